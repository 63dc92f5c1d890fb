/*
 * Wraps one M5 data-page layout: a ConstraintLayout root with a single RecyclerView. inflate
 * builds the layout and passes it to bind, which finds recyclerView or throws a
 * NullPointerException with its resource name.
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

/**
 * Binds fragment_m5_page_config: one data page of the M5 as a grid of its fields.
 */
public final class FragmentM5PageConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The binding sets no adapter on it; filling the list is up to the caller.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private FragmentM5PageConfigBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentM5PageConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentM5PageConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns this layout's root. When attachToParent is true,
    // the root is added to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.fragment_m5_page_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentM5PageConfigBinding bind(@NonNull View rootView) {
    int id;
    // Keeps the labeled-block shape of the multi-view bindings even with one lookup. A null
    // recyclerView breaks out to the error lines.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentM5PageConfigBinding((ConstraintLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
