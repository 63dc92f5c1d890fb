/*
 * Gives typed, non-null handles to the back button, pager, indicator row and save button of the
 * activity_page_config layout and to its LinearLayout root. inflate builds the tree, and bind
 * checks the four children in order. It constructs the binding only when all are present and
 * otherwise throws with the first missing id.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;

/**
 * Typed references to the views of R.layout.activity_page_config: the back button, the pager of
 * the M1's pages, the page indicator and Save.
 */
public final class ActivityPageConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final LinearLayout llIndicator;

  @NonNull
  public final Button btnSave;

  /**
   * Private; only bind constructs it, with views already checked for null.
   */
  private ActivityPageConfigBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgBack, @NonNull ViewPager2 viewPager, @NonNull LinearLayout llIndicator, @NonNull Button btnSave) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.viewPager = viewPager;
    this.llIndicator = llIndicator;
    this.btnSave = btnSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPageConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPageConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left out here so inflate returns the layout root; it is added to parent below
    // if requested.
    View root = inflater.inflate(R.layout.activity_page_config, parent, false);
    if (attachToParent) {
      // NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPageConfigBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id set to that view. For example, if imgBack and viewPager are
    // found but llIndicator is not, the message names llIndicator.
    missingId: {
      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.llIndicator;
      LinearLayout llIndicator = ViewBindings.findChildViewById(rootView, id);
      if (llIndicator == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }
      // Requires a LinearLayout root; any other type throws ClassCastException.
      return new ActivityPageConfigBinding((LinearLayout) rootView, imgBack, viewPager, llIndicator, btnSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
