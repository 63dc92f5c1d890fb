/*
 * Holds typed references to the views of the course screen layout, so callers reach them without
 * repeated ID lookups. Both inflate methods end in bind, and a caller that already has the
 * inflated root can call bind directly. bind looks up eight required children by ID in a fixed
 * order and builds the instance only when all of them are found. Otherwise it throws, naming the
 * first ID it could not find.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.oblebex.rider.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityCourseBinding implements ViewBinding {
  /**
   * Typed as FrameLayout so getRoot hands callers the concrete class; bind casts the passed root
   * to this type, so a root of another class fails with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgAdd;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgTip;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvFtp;

  @NonNull
  public final TextView tvHeartRate;

  @NonNull
  public final TextView tvRideStation;

  @NonNull
  public final ViewPager2 vpCourse;

  private ActivityCourseBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgAdd,
      @NonNull ImageView imgBack, @NonNull ImageView imgTip, @NonNull TabLayout tabLayout,
      @NonNull TextView tvFtp, @NonNull TextView tvHeartRate, @NonNull TextView tvRideStation,
      @NonNull ViewPager2 vpCourse) {
    this.rootView = rootView;
    this.imgAdd = imgAdd;
    this.imgBack = imgBack;
    this.imgTip = imgTip;
    this.tabLayout = tabLayout;
    this.tvFtp = tvFtp;
    this.tvHeartRate = tvHeartRate;
    this.tvRideStation = tvRideStation;
    this.vpCourse = vpCourse;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCourseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can build layout params for the root; attaching
    // is left to the check below, which calls addView itself. When attachToParent is true the
    // parent must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCourseBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      // The order of these lookups decides which ID is reported. If img_add is found but img_back
      // and tv_ftp are both absent, the block exits at img_back and only that name appears in the
      // message.
      id = R.id.img_add;
      ImageView imgAdd = ViewBindings.findChildViewById(rootView, id);
      if (imgAdd == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.img_tip;
      ImageView imgTip = ViewBindings.findChildViewById(rootView, id);
      if (imgTip == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_ftp;
      TextView tvFtp = ViewBindings.findChildViewById(rootView, id);
      if (tvFtp == null) {
        break missingId;
      }

      id = R.id.tvHeartRate;
      TextView tvHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (tvHeartRate == null) {
        break missingId;
      }

      id = R.id.tvRideStation;
      TextView tvRideStation = ViewBindings.findChildViewById(rootView, id);
      if (tvRideStation == null) {
        break missingId;
      }

      id = R.id.vp_course;
      ViewPager2 vpCourse = ViewBindings.findChildViewById(rootView, id);
      if (vpCourse == null) {
        break missingId;
      }

      return new ActivityCourseBinding((FrameLayout) rootView, imgAdd, imgBack, imgTip, tabLayout,
          tvFtp, tvHeartRate, tvRideStation, vpCourse);
    }
    // id still holds the ID whose lookup returned null, and its full resource name makes the
    // message readable instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
