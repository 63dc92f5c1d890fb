/*
 * Wraps the activity_third_app_info layout so callers reach its MotionLayout root and eleven child
 * views through typed final fields instead of repeated id lookups. Both inflate methods build the
 * view tree and pass it to bind. bind resolves every required child in a fixed order and only then
 * calls the private constructor, so any instance it returns has every field set. The first absent
 * child stops binding with a NullPointerException that names it. Beyond these view references the
 * object keeps no state.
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
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.oblebex.rider.R;
import com.oblebex.rider.widget.RTextView;
import com.oblebex.rider.widget.RecyclerTabLayout;

public final class ActivityThirdAppInfoBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final ImageView imgMore;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RTextView sendBtn;

  @NonNull
  public final RecyclerTabLayout tabLayout;

  @NonNull
  public final TextView tvEditTips;

  @NonNull
  public final TextView tvMultiChoice;

  @NonNull
  public final TextView tvNotReadyTips;

  @NonNull
  public final TextView tvSelectAll;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so instances come only from bind and only after all eleven lookups have succeeded.
   */
  private ActivityThirdAppInfoBinding(@NonNull MotionLayout rootView,
      @NonNull FrameLayout bottomContainer, @NonNull ImageView imgMore, @NonNull ImageView ivBack,
      @NonNull RTextView sendBtn, @NonNull RecyclerTabLayout tabLayout,
      @NonNull TextView tvEditTips, @NonNull TextView tvMultiChoice,
      @NonNull TextView tvNotReadyTips, @NonNull TextView tvSelectAll, @NonNull TextView tvTitle,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.imgMore = imgMore;
    this.ivBack = ivBack;
    this.sendBtn = sendBtn;
    this.tabLayout = tabLayout;
    this.tvEditTips = tvEditTips;
    this.tvMultiChoice = tvMultiChoice;
    this.tvNotReadyTips = tvNotReadyTips;
    this.tvSelectAll = tvSelectAll;
    this.tvTitle = tvTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is returned
   * detached for the caller to place.
   */
  @NonNull
  public static ActivityThirdAppInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is needed when attachToParent is true, because addView is then called on it;
   * with false, parent may be null.
   */
  @NonNull
  public static ActivityThirdAppInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so the attach happens once below and the
    // value returned is the layout root, not the parent.
    View root = inflater.inflate(R.layout.activity_third_app_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches below rootView for each id, and rootView itself must be a MotionLayout for the final
   * cast to work.
   */
  @NonNull
  public static ActivityThirdAppInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each break leaves the labelled block and skips the constructor call, landing on the error
    // path with id still holding the last id tried.
    missingId: {
      id = R.id.bottom_container;
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      // Lookups run in this order, so only the first gap is reported. For example, if
      // bottom_container is found but img_more is not, id equals R.id.img_more at the break and
      // the message names img_more.
      id = R.id.img_more;
      ImageView imgMore = ViewBindings.findChildViewById(rootView, id);
      if (imgMore == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.send_btn;
      RTextView sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      RecyclerTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_edit_tips;
      TextView tvEditTips = ViewBindings.findChildViewById(rootView, id);
      if (tvEditTips == null) {
        break missingId;
      }

      id = R.id.tv_multi_choice;
      TextView tvMultiChoice = ViewBindings.findChildViewById(rootView, id);
      if (tvMultiChoice == null) {
        break missingId;
      }

      id = R.id.tv_not_ready_tips;
      TextView tvNotReadyTips = ViewBindings.findChildViewById(rootView, id);
      if (tvNotReadyTips == null) {
        break missingId;
      }

      id = R.id.tv_select_all;
      TextView tvSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null views.
      return new ActivityThirdAppInfoBinding((MotionLayout) rootView, bottomContainer, imgMore,
          ivBack, sendBtn, tabLayout, tvEditTips, tvMultiChoice, tvNotReadyTips, tvSelectAll,
          tvTitle, viewPager);
    }
    // getResourceName turns the int id into its "package:type/entry" form, so the message shows a
    // readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
