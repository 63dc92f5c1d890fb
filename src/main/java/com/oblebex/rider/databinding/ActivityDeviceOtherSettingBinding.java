/*
 * Wraps a layout whose root FrameLayout is itself the fragment container, so rootView and
 * fragmentContainer are the same view. bind checks only the root's own id instead of searching its
 * children, and both inflate overloads end there.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblebex.rider.R;

/**
 * Binds activity_device_other_setting: the M5 settings screen (OtherSettingActivity): the container of M5SettingFragment.
 */
public final class ActivityDeviceOtherSettingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  private ActivityDeviceOtherSettingBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceOtherSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceOtherSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_other_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceOtherSettingBinding bind(@NonNull View rootView) {
    // The container is the root, so a lookup among its children would miss it; if the root's id is
    // not fragment_container, bind throws naming that id.
    if (rootView.getId() != R.id.fragment_container) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.fragment_container)));
    }
    FrameLayout root = (FrameLayout) rootView;
    // Passes the same FrameLayout twice, so getRoot() and fragmentContainer return one object.
    return new ActivityDeviceOtherSettingBinding(root, root);
  }
}
