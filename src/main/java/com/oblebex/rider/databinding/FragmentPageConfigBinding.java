/*
 * Holds typed references to a page-config layout: its root LinearLayout and five TextViews, found
 * once so callers never call findViewById themselves. Both inflate overloads build the view tree
 * and pass its root to bind. bind checks that every child exists and is the only place an instance
 * is created, because the constructor is private. bind can also wrap a tree that was inflated
 * elsewhere. All fields are final and set once, so a binding always describes the tree it was
 * built from.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;


import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;

/**
 * Typed references to the views of R.layout.fragment_page_config: the page's number and its four
 * sections.
 */
public final class FragmentPageConfigBinding implements ViewBinding {
  /**
   * The layout's root view. bind casts whatever view it receives, so a root of any other type
   * fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvSectionOne;

  @NonNull
  public final TextView tvSectionTwo;

  @NonNull
  public final TextView tvSectionThree;

  @NonNull
  public final TextView tvSectionFour;

  private FragmentPageConfigBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvPageTitle, @NonNull TextView tvSectionOne, @NonNull TextView tvSectionTwo, @NonNull TextView tvSectionThree, @NonNull TextView tvSectionFour) {
    this.rootView = rootView;
    this.tvPageTitle = tvPageTitle;
    this.tvSectionOne = tvSectionOne;
    this.tvSectionTwo = tvSectionTwo;
    this.tvSectionThree = tvSectionThree;
    this.tvSectionFour = tvSectionFour;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPageConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the layout's own root rather than
    // parent, while parent still supplies layout params. Attaching by hand afterwards keeps that
    // root for bind. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_page_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPageConfigBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first missing
    // view. For example, if tvSectionTwo is absent, the first two lookups pass and the message
    // names tvSectionTwo.
    missingId: {
      id = R.id.tvPageTitle;
      TextView tvPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPageTitle == null) {
        break missingId;
      }

      id = R.id.tvSectionOne;
      TextView tvSectionOne = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionOne == null) {
        break missingId;
      }

      id = R.id.tvSectionTwo;
      TextView tvSectionTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTwo == null) {
        break missingId;
      }

      id = R.id.tvSectionThree;
      TextView tvSectionThree = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionThree == null) {
        break missingId;
      }

      id = R.id.tvSectionFour;
      TextView tvSectionFour = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionFour == null) {
        break missingId;
      }
      // Reached only after all five lookups returned a view.
      return new FragmentPageConfigBinding((LinearLayout) rootView, tvPageTitle, tvSectionOne, tvSectionTwo, tvSectionThree, tvSectionFour);
    }
    // getResourceName returns the package:type/entry form, such as something ending in
    // id/tvSectionTwo, so the message shows which id was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
