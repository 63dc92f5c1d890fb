/*
 * Holds typed references to the device settings layout: a back button, three text fields, two
 * radio groups with two buttons each, and a Save button, all under a LinearLayout root. Both
 * inflate overloads end in bind, which finds the eleven views in a fixed order and throws for the
 * first absent one, so a binding only exists with every field set. The radio buttons get fields of
 * their own besides their groups, so callers can reach a button without going through its group.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;


import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;

/**
 * Typed references to the views of R.layout.activity_device_setting: the back button, the M1's
 * settings (wheel size, time zone, speed and temperature units, odometer) and Save.
 */
public final class ActivityDeviceSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final EditText etWheelSize;

  @NonNull
  public final EditText etTimeZone;

  @NonNull
  public final RadioGroup rgSpeedUnit;

  @NonNull
  public final RadioButton rbSpeedMetric;

  @NonNull
  public final RadioButton rbSpeedImperial;

  @NonNull
  public final RadioGroup rgTempUnit;

  @NonNull
  public final RadioButton rbTempCelsius;

  @NonNull
  public final RadioButton rbTempFahrenheit;

  @NonNull
  public final EditText etTotalMileage;

  @NonNull
  public final Button btnSave;

  /**
   * Private: only bind calls it, after every lookup has succeeded, which is how the non-null
   * annotations hold.
   */
  private ActivityDeviceSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgBack, @NonNull EditText etWheelSize, @NonNull EditText etTimeZone, @NonNull RadioGroup rgSpeedUnit, @NonNull RadioButton rbSpeedMetric, @NonNull RadioButton rbSpeedImperial, @NonNull RadioGroup rgTempUnit, @NonNull RadioButton rbTempCelsius, @NonNull RadioButton rbTempFahrenheit, @NonNull EditText etTotalMileage, @NonNull Button btnSave) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.etWheelSize = etWheelSize;
    this.etTimeZone = etTimeZone;
    this.rgSpeedUnit = rgSpeedUnit;
    this.rbSpeedMetric = rbSpeedMetric;
    this.rbSpeedImperial = rbSpeedImperial;
    this.rgTempUnit = rgTempUnit;
    this.rbTempCelsius = rbTempCelsius;
    this.rbTempFahrenheit = rbTempFahrenheit;
    this.etTotalMileage = etTotalMileage;
    this.btnSave = btnSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent for layout params but never attaches through the inflater; the addView
    // below does that when asked, so bind always receives the layout root.
    View root = inflater.inflate(R.layout.activity_device_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceSettingBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still names the view that was not found.
    int id;
    missingId: {
      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.etWheelSize;
      EditText etWheelSize = ViewBindings.findChildViewById(rootView, id);
      if (etWheelSize == null) {
        break missingId;
      }

      id = R.id.etTimeZone;
      EditText etTimeZone = ViewBindings.findChildViewById(rootView, id);
      if (etTimeZone == null) {
        break missingId;
      }

      // The groups are looked up as views of their own; a layout that keeps the buttons but drops
      // a group id still fails here.
      id = R.id.rgSpeedUnit;
      RadioGroup rgSpeedUnit = ViewBindings.findChildViewById(rootView, id);
      if (rgSpeedUnit == null) {
        break missingId;
      }

      // Each radio button is found from the root, not from its group, so the button only needs to
      // sit somewhere under the root.
      id = R.id.rbSpeedMetric;
      RadioButton rbSpeedMetric = ViewBindings.findChildViewById(rootView, id);
      if (rbSpeedMetric == null) {
        break missingId;
      }

      id = R.id.rbSpeedImperial;
      RadioButton rbSpeedImperial = ViewBindings.findChildViewById(rootView, id);
      if (rbSpeedImperial == null) {
        break missingId;
      }

      id = R.id.rgTempUnit;
      RadioGroup rgTempUnit = ViewBindings.findChildViewById(rootView, id);
      if (rgTempUnit == null) {
        break missingId;
      }

      id = R.id.rbTempCelsius;
      RadioButton rbTempCelsius = ViewBindings.findChildViewById(rootView, id);
      if (rbTempCelsius == null) {
        break missingId;
      }

      id = R.id.rbTempFahrenheit;
      RadioButton rbTempFahrenheit = ViewBindings.findChildViewById(rootView, id);
      if (rbTempFahrenheit == null) {
        break missingId;
      }

      id = R.id.etTotalMileage;
      EditText etTotalMileage = ViewBindings.findChildViewById(rootView, id);
      if (etTotalMileage == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }
      // All eleven found; the cast requires the layout root to be a LinearLayout, otherwise
      // ClassCastException is thrown.
      return new ActivityDeviceSettingBinding((LinearLayout) rootView, imgBack, etWheelSize, etTimeZone, rgSpeedUnit, rbSpeedMetric, rbSpeedImperial, rgTempUnit, rbTempCelsius, rbTempFahrenheit, etTotalMileage, btnSave);
    }
    // Reached only on a break; reports the missing view by resource name, e.g. etTotalMileage when
    // every earlier view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
