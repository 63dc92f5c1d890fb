/*
 * Wraps item_wifi_title, whose only view is its root TextView. inflate creates it from the layout
 * and bind turns it into a binding after a null check, so getRoot returns that TextView directly.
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
 * Binds item_wifi_title: the heading of a group of the Wi-Fi list (the root is the text).
 */
public final class ItemWifiTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemWifiTitleBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWifiTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWifiTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_wifi_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWifiTitleBinding bind(@NonNull View rootView) {
    // The null check throws before the cast, because casting null would succeed and leave the
    // binding holding a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of another view type throws ClassCastException here.
    return new ItemWifiTitleBinding((TextView) rootView);
  }
}
