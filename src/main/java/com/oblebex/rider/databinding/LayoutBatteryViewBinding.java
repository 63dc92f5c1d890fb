/*
 * Binds the layout_battery_view layout, which is inflated straight into a given parent, so the
 * parent itself serves as the root. The binding keeps the parent together with the BatteryView and
 * the RTextView found beneath it. bind throws if either of them is absent.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;
import com.oblebex.rider.widget.BatteryView;
import com.oblebex.rider.widget.RTextView;

public final class LayoutBatteryViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final BatteryView imgBattery;

  @NonNull
  public final RTextView tvBattery;

  private LayoutBatteryViewBinding(@NonNull View rootView, @NonNull BatteryView imgBattery,
      @NonNull RTextView tvBattery) {
    this.rootView = rootView;
    this.imgBattery = imgBattery;
    this.tvBattery = tvBattery;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBatteryViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not stop a null argument at run time, so the null check is made
    // explicitly. Unlike the item bindings, there is no detached variant.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout to parent and its return value is ignored. bind
    // is given the parent, so lookups search all of its children, including any that were there
    // before.
    inflater.inflate(R.layout.layout_battery_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutBatteryViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      id = R.id.img_battery;
      BatteryView imgBattery = ViewBindings.findChildViewById(rootView, id);
      if (imgBattery == null) {
        break missingId;
      }

      id = R.id.tv_battery;
      RTextView tvBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery == null) {
        break missingId;
      }

      // No cast is needed because the root is kept as a plain View.
      return new LayoutBatteryViewBinding(rootView, imgBattery, tvBattery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
