/*
 * Wraps the item_four_power_view layout, whose LinearLayout root holds two required TextViews,
 * tvInter and tvPower. Both inflate overloads end in bind, which fails with a NullPointerException
 * naming the first absent id.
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
 * Binding for R.layout.item_four_power_view: one peak-power row, its interval and its power.
 */
public final class ItemFourPowerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvInter;

  @NonNull
  public final TextView tvPower;

  /**
   * Called only from bind once both children are found, so no field is null.
   */
  private ItemFourPowerViewBinding(@NonNull LinearLayout rootView, @NonNull TextView tvInter, @NonNull TextView tvPower) {
    this.rootView = rootView;
    this.tvInter = tvInter;
    this.tvPower = tvPower;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFourPowerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form for building a detached row; with no parent, the root's layout_* attributes are
    // not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFourPowerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build fitting layout params. addView runs separately and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_four_power_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFourPowerViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id for the error.
    int id;
    // Order matters: tvInter is checked before tvPower, so if both are absent the error names
    // tvInter.
    missingId: {
      id = R.id.tvInter;
      TextView tvInter = ViewBindings.findChildViewById(rootView, id);
      if (tvInter == null) {
        break missingId;
      }

      id = R.id.tvPower;
      TextView tvPower = ViewBindings.findChildViewById(rootView, id);
      if (tvPower == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a LinearLayout, that is, not
      // this layout's root.
      return new ItemFourPowerViewBinding((LinearLayout) rootView, tvInter, tvPower);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
