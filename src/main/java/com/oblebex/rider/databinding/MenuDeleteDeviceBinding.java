/*
 * Binds menu_delete_device, a LinearLayout holding a divider View and three TextViews. inflate
 * creates the tree and passes it to bind, which checks disconnect_divider, tv_delete,
 * tv_disconnect and tv_edit_name in turn with nested ifs and returns the binding from the
 * innermost one. Falling out at any level reaches the error code with id still set to the view
 * that failed.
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
 * Binds menu_delete_device: the device page's pop-up menu, disconnect (with its divider), rename
 * and delete.
 */
public final class MenuDeleteDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * disconnectDivider is typed as a plain View, so a view of any class with that id satisfies the
   * lookup.
   */
  @NonNull
  public final View disconnectDivider;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvDisconnect;

  @NonNull
  public final TextView tvEditName;

  private MenuDeleteDeviceBinding(@NonNull LinearLayout rootView, @NonNull View disconnectDivider,
      @NonNull TextView tvDelete, @NonNull TextView tvDisconnect, @NonNull TextView tvEditName) {
    this.rootView = rootView;
    this.disconnectDivider = disconnectDivider;
    this.tvDelete = tvDelete;
    this.tvDisconnect = tvDisconnect;
    this.tvEditName = tvEditName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuDeleteDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuDeleteDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.menu_delete_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuDeleteDeviceBinding bind(@NonNull View rootView) {
    int id = R.id.disconnect_divider;
    View disconnectDivider = ViewBindings.findChildViewById(rootView, id);
    if (disconnectDivider != null) {
      // id is reassigned before each lookup so that, when the matching if fails, the error code
      // reads the id of the view just found missing.
      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete != null) {
        id = R.id.tv_disconnect;
        TextView tvDisconnect = ViewBindings.findChildViewById(rootView, id);
        if (tvDisconnect != null) {
          id = R.id.tv_edit_name;
          TextView tvEditName = ViewBindings.findChildViewById(rootView, id);
          if (tvEditName != null) {
            return new MenuDeleteDeviceBinding((LinearLayout) rootView, disconnectDivider,
                tvDelete, tvDisconnect, tvEditName);
          }
        }
      }
    }
    // Reached only when some lookup returned null: with tv_disconnect missing, id is tv_disconnect
    // and tv_edit_name has not been looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
