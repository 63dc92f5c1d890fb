/*
 * Wraps the passed-stages layout: a root LinearLayout holding a RecyclerView and the app's own
 * Toolbar widget. The inflate overloads build the tree and always finish in bind. bind finds both
 * children and creates the binding. bind alone can wrap a tree inflated elsewhere, and it throws
 * if either child is missing.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;
import com.oblebex.rider.widget.Toolbar;

/**
 * Typed references to the views of R.layout.fragment_passed_stages: the title bar and the list of the stages a ride passed.
 */
public final class FragmentPassedStagesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This is the app's Toolbar widget class, not the platform or androidx toolbar, so the layout
   * must use that class at this id.
   */
  @NonNull
  public final Toolbar toolbar;

  private FragmentPassedStagesBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPassedStagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPassedStagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the layout root itself. Attaching is done by hand,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_passed_stages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPassedStagesBinding bind(@NonNull View rootView) {
    // Uses nested ifs instead of a labelled block. id is reassigned just before each lookup, so
    // after falling through it names the view that was not found. For example, with recycler_view
    // present but toolbar absent, id is R.id.toolbar.
    int id = R.id.recycler_view;
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
    if (recyclerView != null) {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar != null) {
        // The cast expects the layout's root to be a LinearLayout.
        return new FragmentPassedStagesBinding((LinearLayout) rootView, recyclerView, toolbar);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
