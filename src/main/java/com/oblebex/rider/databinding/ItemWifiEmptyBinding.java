/*
 * Wraps the item_wifi_empty layout, whose root is a single TextView with no child views to look
 * up, so bind only checks and casts the root; inflate builds the view and passes it to bind.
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
 * Binds item_wifi_empty: the Wi-Fi list's placeholder when the unit lists no network (the root is the text; tapping it reads the list again).
 */
public final class ItemWifiEmptyBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemWifiEmptyBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWifiEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWifiEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_wifi_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWifiEmptyBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException naming rootView, rather than producing a
    // binding that holds a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Any root that is not a TextView throws ClassCastException.
    return new ItemWifiEmptyBinding((TextView) rootView);
  }
}
