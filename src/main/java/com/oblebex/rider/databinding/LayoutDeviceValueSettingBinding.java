/*
 * Binds layout_device_value_setting into one object with seven child views: an EditText for the
 * value, a SwitchCompat, four TextViews for label, unit, tips and error tips, and a LinearLayout
 * value group. inflate produces the view tree and passes it to bind, which finds each child by id
 * in a fixed order and throws on the first one absent. The binding is built only after all seven
 * are found. It holds references only, so toggling, validating or showing error text is left to
 * the caller.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;

/**
 * Binds layout_device_value_setting: an on/off setting with its value (SingleSwitchDialog, AutoStartStopSettingDialog).
 */
public final class LayoutDeviceValueSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etValue;

  @NonNull
  public final SwitchCompat switchBtn;

  @NonNull
  public final TextView tvErrorTips;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvUnit;

  /**
   * valueGroup is a nested LinearLayout, distinct from the root, and is looked up by value_group
   * like the other children.
   */
  @NonNull
  public final LinearLayout valueGroup;

  private LayoutDeviceValueSettingBinding(@NonNull LinearLayout rootView, @NonNull EditText etValue, @NonNull SwitchCompat switchBtn, @NonNull TextView tvErrorTips, @NonNull TextView tvLabel, @NonNull TextView tvTips, @NonNull TextView tvUnit, @NonNull LinearLayout valueGroup) {
    this.rootView = rootView;
    this.etValue = etValue;
    this.switchBtn = switchBtn;
    this.tvErrorTips = tvErrorTips;
    this.tvLabel = tvLabel;
    this.tvTips = tvTips;
    this.tvUnit = tvUnit;
    this.valueGroup = valueGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceValueSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceValueSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_device_value_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceValueSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.et_value;
      EditText etValue = ViewBindings.findChildViewById(rootView, id);
      if (etValue == null) {
        break missingId;
      }

      id = R.id.switch_btn;
      // The lookup result is cast to the local variable's type, so a switch_btn view that is not a
      // SwitchCompat fails here with ClassCastException rather than being reported as missing.
      SwitchCompat switchBtn = ViewBindings.findChildViewById(rootView, id);
      if (switchBtn == null) {
        break missingId;
      }

      id = R.id.tv_error_tips;
      TextView tvErrorTips = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorTips == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_unit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.value_group;
      LinearLayout valueGroup = ViewBindings.findChildViewById(rootView, id);
      if (valueGroup == null) {
        break missingId;
      }

      // The seven children go to the constructor in the same order in which they were looked up.
      return new LayoutDeviceValueSettingBinding((LinearLayout) rootView, etValue, switchBtn, tvErrorTips, tvLabel, tvTips, tvUnit, valueGroup);
    }
    // For example, a layout that lacks tv_unit but holds the four ids before it breaks out with id
    // set to tv_unit, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
