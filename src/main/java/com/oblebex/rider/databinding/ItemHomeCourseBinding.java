/*
 * Wraps item_home_course, whose root view is itself the single ImageView. bind therefore needs no
 * child lookup and stores the same view as both root and imgCourse.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblebex.rider.R;

/**
 * Binds item_home_course, one course picture of the home page's course row; the root is the
 * picture (imgCourse).
 */
public final class ItemHomeCourseBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  /**
   * Same object as rootView; changes made through either field act on one view.
   */
  @NonNull
  public final ImageView imgCourse;

  private ItemHomeCourseBinding(@NonNull ImageView rootView, @NonNull ImageView imgCourse) {
    this.rootView = rootView;
    this.imgCourse = imgCourse;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeCourseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent used only for layout params; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_home_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeCourseBinding bind(@NonNull View rootView) {
    // A null view fails here at once with message "rootView"; the cast alone would let null
    // through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException unless the view is an ImageView.
    ImageView imgCourse = (ImageView) rootView;
    return new ItemHomeCourseBinding(imgCourse, imgCourse);
  }
}
