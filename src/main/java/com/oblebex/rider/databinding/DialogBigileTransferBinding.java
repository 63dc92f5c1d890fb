/*
 * Wraps the inflated dialog_bigile_transfer tree in typed, non-null references to four of its
 * views plus the root. Callers can use either of the two inflate methods, which both end in bind,
 * or they can pass a root inflated elsewhere straight to bind. bind checks each required id in
 * turn and either builds the binding or throws, naming the first id it could not find.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;

/**
 * Binds dialog_bigile_transfer: the big-file choice of the firmware upgrade, close, the Wi-Fi way
 * (its title and its button area) and the Bluetooth way.
 */
public final class DialogBigileTransferBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  /**
   * Typed only as View, so callers get plain View methods such as click listeners and visibility,
   * not the API of any subclass.
   */
  @NonNull
  public final View tvBleBg;

  @NonNull
  public final TextView tvWifi;

  @NonNull
  public final View tvWifiBg;

  private DialogBigileTransferBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull View tvBleBg, @NonNull TextView tvWifi, @NonNull View tvWifiBg) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvBleBg = tvBleBg;
    this.tvWifi = tvWifi;
    this.tvWifiBg = tvWifiBg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBigileTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBigileTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater use parent only to build layout
    // params. The root is then added by hand below, so the returned view is always the inflated
    // root. When attachToParent is true, parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_bigile_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBigileTransferBinding bind(@NonNull View rootView) {
    int id = R.id.iv_close;
    ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
    if (ivClose != null) {
      id = R.id.tv_ble_bg;
      View tvBleBg = ViewBindings.findChildViewById(rootView, id);
      if (tvBleBg != null) {
        id = R.id.tv_wifi;
        TextView tvWifi = ViewBindings.findChildViewById(rootView, id);
        if (tvWifi != null) {
          id = R.id.tv_wifi_bg;
          View tvWifiBg = ViewBindings.findChildViewById(rootView, id);
          if (tvWifiBg != null) {
            return new DialogBigileTransferBinding((LinearLayout) rootView, ivClose, tvBleBg,
                tvWifi, tvWifiBg);
          }
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
