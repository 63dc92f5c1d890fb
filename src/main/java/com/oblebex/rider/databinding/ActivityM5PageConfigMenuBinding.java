/*
 * Gives typed, non-null handles to the toolbar and list of the activity_m5_page_config_menu layout
 * and to its ConstraintLayout root. inflate builds the tree, and bind resolves both children or
 * throws naming the one not found.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.oblebex.rider.R;
import com.oblebex.rider.widget.Toolbar;

/**
 * Binds activity_m5_page_config_menu: the page groups of the M5 (outdoor ride, indoor rides, stage, climb).
 */
public final class ActivityM5PageConfigMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityM5PageConfigMenuBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar toolbar, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityM5PageConfigMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityM5PageConfigMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_m5_page_config_menu, parent, false);
    // Only valid with a non-null parent; a null parent here throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityM5PageConfigMenuBinding bind(@NonNull View rootView) {
    int id;
    // Toolbar is checked first, so when both children are missing the error names the toolbar id;
    // when only recyclerView is missing, id holds R.id.recyclerView at the break.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Both children are non-null here, so the constructor never receives null; the cast requires
      // the root to be a ConstraintLayout.
      return new ActivityM5PageConfigMenuBinding((ConstraintLayout) rootView, toolbar, recyclerView);
    }
    // Reached only through a break, so id is always the id of a missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
