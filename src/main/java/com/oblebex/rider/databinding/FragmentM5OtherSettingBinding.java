/*
 * Binds the M5 settings screen, a ScrollView holding two included sections, each exposed as its
 * own binding rather than as plain views. bind finds the base_setting view and binds it through
 * LayoutM5OtherSettingBaseBinding. It then does the same for extra_setting with
 * LayoutM5OtherSettingExtraBinding, and wraps both. Callers reach the individual settings through
 * baseSetting and extraSetting.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;

/**
 * Binds fragment_m5_other_setting: the M5's settings (M5SettingFragment): the rider's settings and the unit's.
 */
public final class FragmentM5OtherSettingBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LayoutM5OtherSettingBaseBinding baseSetting;

  @NonNull
  public final LayoutM5OtherSettingExtraBinding extraSetting;

  private FragmentM5OtherSettingBinding(@NonNull ScrollView rootView, @NonNull LayoutM5OtherSettingBaseBinding baseSetting, @NonNull LayoutM5OtherSettingExtraBinding extraSetting) {
    this.rootView = rootView;
    this.baseSetting = baseSetting;
    this.extraSetting = extraSetting;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentM5OtherSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentM5OtherSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout parameters. Attaching afterwards needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_m5_other_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentM5OtherSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.base_setting;
      View baseSetting = ViewBindings.findChildViewById(rootView, id);
      if (baseSetting == null) {
        break missingId;
      }
      // The base section is bound before extra_setting is looked up. An exception from this nested
      // bind therefore ends the method before extra_setting is checked at all.
      LayoutM5OtherSettingBaseBinding baseSettingBinding = LayoutM5OtherSettingBaseBinding.bind(baseSetting);

      id = R.id.extra_setting;
      View extraSetting = ViewBindings.findChildViewById(rootView, id);
      if (extraSetting == null) {
        break missingId;
      }
      LayoutM5OtherSettingExtraBinding extraSettingBinding = LayoutM5OtherSettingExtraBinding.bind(extraSetting);

      return new FragmentM5OtherSettingBinding((ScrollView) rootView, baseSettingBinding, extraSettingBinding);
    }
    // Reports only a missing base_setting or extra_setting view. A failure inside either nested
    // bind propagates out of this method unchanged.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
