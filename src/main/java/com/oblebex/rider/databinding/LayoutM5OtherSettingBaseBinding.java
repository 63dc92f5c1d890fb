/*
 * Binds layout_m5_other_setting_base, a LinearLayout holding six DeviceSettingItemView rows for
 * birthday, ftp, gender, height, hr and weight. inflate builds the tree from the layout and
 * forwards it to bind. bind finds the six rows by id in that order and throws on the first one not
 * found, so a binding exists only when all six are present. The class only keeps references to the
 * rows and sets none of their values.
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
 * Binds layout_m5_other_setting_base: the rider's settings the M5 keeps.
 */
public final class LayoutM5OtherSettingBaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each item field is a DeviceSettingItemView from the app's widget package; the binding reads
   * none of its state.
   */
  @NonNull
  public final DeviceSettingItemView birthdayItem;

  @NonNull
  public final DeviceSettingItemView ftpItem;

  @NonNull
  public final DeviceSettingItemView genderItem;

  @NonNull
  public final DeviceSettingItemView heightItem;

  @NonNull
  public final DeviceSettingItemView hrItem;

  @NonNull
  public final DeviceSettingItemView weightItem;

  private LayoutM5OtherSettingBaseBinding(@NonNull LinearLayout rootView, @NonNull DeviceSettingItemView birthdayItem, @NonNull DeviceSettingItemView ftpItem, @NonNull DeviceSettingItemView genderItem, @NonNull DeviceSettingItemView heightItem, @NonNull DeviceSettingItemView hrItem, @NonNull DeviceSettingItemView weightItem) {
    this.rootView = rootView;
    this.birthdayItem = birthdayItem;
    this.ftpItem = ftpItem;
    this.genderItem = genderItem;
    this.heightItem = heightItem;
    this.hrItem = hrItem;
    this.weightItem = weightItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutM5OtherSettingBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutM5OtherSettingBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_m5_other_setting_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutM5OtherSettingBaseBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.birthday_item;
      // findChildViewById returns the view cast to DeviceSettingItemView, so a view with this id
      // but of another type throws ClassCastException instead of breaking out as missing.
      DeviceSettingItemView birthdayItem = ViewBindings.findChildViewById(rootView, id);
      if (birthdayItem == null) {
        break missingId;
      }

      id = R.id.ftp_item;
      DeviceSettingItemView ftpItem = ViewBindings.findChildViewById(rootView, id);
      if (ftpItem == null) {
        break missingId;
      }

      id = R.id.gender_item;
      DeviceSettingItemView genderItem = ViewBindings.findChildViewById(rootView, id);
      if (genderItem == null) {
        break missingId;
      }

      id = R.id.height_item;
      DeviceSettingItemView heightItem = ViewBindings.findChildViewById(rootView, id);
      if (heightItem == null) {
        break missingId;
      }

      id = R.id.hr_item;
      DeviceSettingItemView hrItem = ViewBindings.findChildViewById(rootView, id);
      if (hrItem == null) {
        break missingId;
      }

      id = R.id.weight_item;
      DeviceSettingItemView weightItem = ViewBindings.findChildViewById(rootView, id);
      if (weightItem == null) {
        break missingId;
      }

      // Every lookup succeeded; the root cast expects the layout's top element to be a
      // LinearLayout.
      return new LayoutM5OtherSettingBaseBinding((LinearLayout) rootView, birthdayItem, ftpItem, genderItem, heightItem, hrItem, weightItem);
    }
    // If, say, hr_item is absent while the four ids before it are found, id is hr_item here and
    // the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
