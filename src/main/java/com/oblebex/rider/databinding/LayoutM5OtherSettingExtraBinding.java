/*
 * Binds layout_m5_other_setting_extra, a LinearLayout with four DeviceSettingItemView rows.
 * inflate creates the tree and calls bind. bind resolves auto_shutdown_item,
 * segmentation_circle_item, start_stop_item and unit_item in that order and throws a
 * NullPointerException naming the first one missing. The binding stores the four rows and the root
 * and nothing else.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;
import com.oblebex.rider.widget.DeviceSettingItemView;

/**
 * Binds layout_m5_other_setting_extra: the M5's own settings (lap, units, auto start/stop, auto shutdown).
 */
public final class LayoutM5OtherSettingExtraBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DeviceSettingItemView autoShutdownItem;

  /**
   * segmentationCircleItem is bound from segmentation_circle_item; the field and the id differ
   * only in naming style, and the layout must keep that id for bind to succeed.
   */
  @NonNull
  public final DeviceSettingItemView segmentationCircleItem;

  @NonNull
  public final DeviceSettingItemView startStopItem;

  @NonNull
  public final DeviceSettingItemView unitItem;

  private LayoutM5OtherSettingExtraBinding(@NonNull LinearLayout rootView, @NonNull DeviceSettingItemView autoShutdownItem, @NonNull DeviceSettingItemView segmentationCircleItem, @NonNull DeviceSettingItemView startStopItem, @NonNull DeviceSettingItemView unitItem) {
    this.rootView = rootView;
    this.autoShutdownItem = autoShutdownItem;
    this.segmentationCircleItem = segmentationCircleItem;
    this.startStopItem = startStopItem;
    this.unitItem = unitItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutM5OtherSettingExtraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutM5OtherSettingExtraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout parameters to the inflated root without attaching it;
    // attachToParent true then adds the root with addView and requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_m5_other_setting_extra, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutM5OtherSettingExtraBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookup order here decides which id an error reports: with start_stop_item and
      // unit_item both absent, start_stop_item is named.
      id = R.id.auto_shutdown_item;
      DeviceSettingItemView autoShutdownItem = ViewBindings.findChildViewById(rootView, id);
      if (autoShutdownItem == null) {
        break missingId;
      }

      id = R.id.segmentation_circle_item;
      DeviceSettingItemView segmentationCircleItem = ViewBindings.findChildViewById(rootView, id);
      if (segmentationCircleItem == null) {
        break missingId;
      }

      id = R.id.start_stop_item;
      DeviceSettingItemView startStopItem = ViewBindings.findChildViewById(rootView, id);
      if (startStopItem == null) {
        break missingId;
      }

      id = R.id.unit_item;
      DeviceSettingItemView unitItem = ViewBindings.findChildViewById(rootView, id);
      if (unitItem == null) {
        break missingId;
      }

      // The constructor receives the rows in lookup order; a root that is not a LinearLayout
      // throws ClassCastException at this cast.
      return new LayoutM5OtherSettingExtraBinding((LinearLayout) rootView, autoShutdownItem, segmentationCircleItem, startStopItem, unitItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
