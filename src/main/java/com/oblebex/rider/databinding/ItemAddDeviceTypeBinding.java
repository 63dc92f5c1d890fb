/*
 * Binds a layout whose root is itself a TextView, so there are no children to look up. bind casts
 * the root and stores the same object as both the root and the title. Both inflate overloads end
 * in bind.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblebex.rider.R;

/**
 * Binds item_add_device_type: a section title of the device-type grid; the root is the title.
 */
public final class ItemAddDeviceTypeBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvTitle;

  /**
   * When built by bind, rootView and tvTitle are one and the same view.
   */
  private ItemAddDeviceTypeBinding(@NonNull TextView rootView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddDeviceTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddDeviceTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_add_device_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddDeviceTypeBinding bind(@NonNull View rootView) {
    // This explicit check exists because there is no child lookup that could fail here. A null
    // view gives an NPE naming rootView at once.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the layout's root is anything other than a TextView.
    TextView tvTitle = (TextView) rootView;
    return new ItemAddDeviceTypeBinding(tvTitle, tvTitle);
  }
}
