/*
 * Gives typed handles to the activity_offline_map layout: five child views, one nested binding for
 * the ll_bottom_edit subtree, and the ConstraintLayout root. bind resolves them in a fixed order
 * inside a labelled block. The ll_bottom_edit view is not stored directly; it is handed to
 * LayoutOfflineMapLocationBinding.bind and that result is kept instead. Only when every lookup
 * succeeds is the binding built; otherwise the id of the failed lookup is turned into its resource
 * name for the thrown message.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.oblebex.rider.R;

/**
 * Binds activity_offline_map: the map's container, the centre mark (Lottie), the drag tip and its
 * group, the back button and the bar below (llBottomEdit, a nested binding).
 */
public final class ActivityOfflineMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group groupTip;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LottieAnimationView ivCenterLottie;

  /**
   * Holds a binding, not a View; the views inside ll_bottom_edit are reached through that binding.
   */
  @NonNull
  public final LayoutOfflineMapLocationBinding llBottomEdit;

  @NonNull
  public final FrameLayout mapViewContainer;

  @NonNull
  public final TextView tvTip;

  /**
   * Private; bind supplies every argument after its lookup has succeeded.
   */
  private ActivityOfflineMapBinding(@NonNull ConstraintLayout rootView, @NonNull Group groupTip,
      @NonNull ImageView ivBack, @NonNull LottieAnimationView ivCenterLottie,
      @NonNull LayoutOfflineMapLocationBinding llBottomEdit, @NonNull FrameLayout mapViewContainer,
      @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.groupTip = groupTip;
    this.ivBack = ivBack;
    this.ivCenterLottie = ivCenterLottie;
    this.llBottomEdit = llBottomEdit;
    this.mapViewContainer = mapViewContainer;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOfflineMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOfflineMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return this layout's root instead of the parent.
    View root = inflater.inflate(R.layout.activity_offline_map, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOfflineMapBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.group_tip;
      Group groupTip = ViewBindings.findChildViewById(rootView, id);
      if (groupTip == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_center_lottie;
      LottieAnimationView ivCenterLottie = ViewBindings.findChildViewById(rootView, id);
      if (ivCenterLottie == null) {
        break missingId;
      }

      id = R.id.ll_bottom_edit;
      // Fetched as a plain View because only the nested binding needs its type.
      View llBottomEdit = ViewBindings.findChildViewById(rootView, id);
      if (llBottomEdit == null) {
        break missingId;
      }
      // Runs before map_view_container and tv_tip are looked up, so the nested subtree is bound
      // even if one of those later lookups then fails.
      LayoutOfflineMapLocationBinding binding_llBottomEdit = LayoutOfflineMapLocationBinding.bind(llBottomEdit);

      id = R.id.map_view_container;
      FrameLayout mapViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapViewContainer == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new ActivityOfflineMapBinding((ConstraintLayout) rootView, groupTip, ivBack,
          ivCenterLottie, binding_llBottomEdit, mapViewContainer, tvTip);
    }
    // For example, if everything up to iv_center_lottie is found but ll_bottom_edit is not, id
    // holds R.id.ll_bottom_edit and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
