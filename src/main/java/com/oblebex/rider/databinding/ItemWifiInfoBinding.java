/*
 * Gives typed access to the item_wifi_info row. inflate builds the tree from the layout and passes
 * it to bind, which looks up tvDelete and then tvWifiName under the root and stores both with the
 * root. A caller reads the name text from tvWifiName and reaches the delete control through
 * tvDelete.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;

/**
 * Binds item_wifi_info: a network of the Wi-Fi list, its name and, for a saved one, its delete button.
 */
public final class ItemWifiInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvWifiName;

  private ItemWifiInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDelete, @NonNull TextView tvWifiName) {
    this.rootView = rootView;
    this.tvDelete = tvDelete;
    this.tvWifiName = tvWifiName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWifiInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWifiInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_wifi_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWifiInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tvDelete;
      // Lookups run in field order, so the error names the first absent view: with both tvDelete
      // and tvWifiName missing, the message reports tvDelete's resource name.
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvWifiName;
      TextView tvWifiName = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiName == null) {
        break missingId;
      }

      return new ItemWifiInfoBinding((LinearLayout) rootView, tvDelete, tvWifiName);
    }
    // Reached only through break. id still holds the last id tried, and getResourceName turns it
    // into a full name of the form package:id/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
