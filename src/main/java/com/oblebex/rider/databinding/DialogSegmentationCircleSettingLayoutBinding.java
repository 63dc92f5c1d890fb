/*
 * Collects the views of the auto-lap setting dialog: an on/off switch, a radio group choosing the
 * lap method, a value field with its unit, and an error line. bind resolves six child ids in a
 * fixed order, casts the root to LinearLayout and passes them all to the private constructor. Any
 * absent id ends the lookup with a NullPointerException carrying that id's resource name. Both
 * inflate overloads go through bind, so a binding built either way has the same non-null fields.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;

/**
 * Binds dialog_segmentation_circle_setting_layout: the auto-lap setting (SegCircleSettingDialog): switch, distance or time, the value.
 */
public final class DialogSegmentationCircleSettingLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etValue;

  @NonNull
  public final LinearLayout methodGroup;

  @NonNull
  public final RadioGroup methodRadioGroup;

  @NonNull
  public final SwitchCompat switchBtn;

  @NonNull
  public final TextView tvErrorTips;

  @NonNull
  public final TextView tvUnit;

  private DialogSegmentationCircleSettingLayoutBinding(@NonNull LinearLayout rootView, @NonNull EditText etValue, @NonNull LinearLayout methodGroup, @NonNull RadioGroup methodRadioGroup, @NonNull SwitchCompat switchBtn, @NonNull TextView tvErrorTips, @NonNull TextView tvUnit) {
    this.rootView = rootView;
    this.etValue = etValue;
    this.methodGroup = methodGroup;
    this.methodRadioGroup = methodRadioGroup;
    this.switchBtn = switchBtn;
    this.tvErrorTips = tvErrorTips;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSegmentationCircleSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSegmentationCircleSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attaching is done by addView below so the
    // returned binding is always rooted at the inflated view. An attachToParent of true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_segmentation_circle_setting_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSegmentationCircleSettingLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // These ids use underscore names such as et_value while the fields use camel case. The
      // lookup goes by the resource id, not by the field name.
      id = R.id.et_value;
      EditText etValue = ViewBindings.findChildViewById(rootView, id);
      if (etValue == null) {
        break missingId;
      }

      id = R.id.method_group;
      LinearLayout methodGroup = ViewBindings.findChildViewById(rootView, id);
      if (methodGroup == null) {
        break missingId;
      }

      id = R.id.method_radio_group;
      RadioGroup methodRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (methodRadioGroup == null) {
        break missingId;
      }

      id = R.id.switch_btn;
      // Declared as SwitchCompat, so a view of another class under this id fails here with a
      // ClassCastException rather than with the missing-view exception.
      SwitchCompat switchBtn = ViewBindings.findChildViewById(rootView, id);
      if (switchBtn == null) {
        break missingId;
      }

      id = R.id.tv_error_tips;
      TextView tvErrorTips = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorTips == null) {
        break missingId;
      }

      id = R.id.tv_unit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      return new DialogSegmentationCircleSettingLayoutBinding((LinearLayout) rootView, etValue, methodGroup, methodRadioGroup, switchBtn, tvErrorTips, tvUnit);
    }
    // Example: if the switch is missing, id is R.id.switch_btn, and the three views found before
    // it are discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
