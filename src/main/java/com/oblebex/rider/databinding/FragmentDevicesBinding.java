/*
 * Holds the single RecyclerView of the devices screen, which lists device types, inside a
 * FrameLayout root. Both inflate overloads end in bind. bind looks up rv_device_type once and
 * either builds the binding or throws a NullPointerException with that id's resource name.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;

/**
 * Binds fragment_devices: the device page's grid of device types.
 */
public final class FragmentDevicesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvDeviceType;

  private FragmentDevicesBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvDeviceType) {
    this.rootView = rootView;
    this.rvDeviceType = rvDeviceType;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the root returned is this layout's own. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDevicesBinding bind(@NonNull View rootView) {
    int id = R.id.rv_device_type;
    RecyclerView rvDeviceType = ViewBindings.findChildViewById(rootView, id);
    if (rvDeviceType != null) {
      // The cast requires the layout's root to be a FrameLayout; any other root type throws a
      // ClassCastException here.
      return new FragmentDevicesBinding((FrameLayout) rootView, rvDeviceType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
