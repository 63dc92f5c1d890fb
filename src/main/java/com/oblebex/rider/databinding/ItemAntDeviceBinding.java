/*
 * Binds one sensor row: a LinearLayout root with six TextViews, two of which serve as buttons.
 * inflate builds the row and passes its root to bind. bind looks up the six children in a fixed
 * order and builds the binding only when all are present. Otherwise it throws naming the first
 * missing id. The constructor is private, so bind is the only way to get an instance.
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
 * Typed references to the views of R.layout.item_ant_device: a sensor's number, type, signal and
 * state, its connect (or disconnect) and forget buttons.
 */
public final class ItemAntDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final TextView tvSignal;

  @NonNull
  public final TextView tvState;

  /**
   * Declared as a TextView, so through this field only TextView and View methods, such as click
   * listeners, are reachable without a cast.
   */
  @NonNull
  public final TextView btnConnect;

  /**
   * Also a TextView, in the same way as btnConnect.
   */
  @NonNull
  public final TextView btnForget;

  private ItemAntDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvName, @NonNull TextView tvType, @NonNull TextView tvSignal, @NonNull TextView tvState, @NonNull TextView btnConnect, @NonNull TextView btnForget) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.tvType = tvType;
    this.tvSignal = tvSignal;
    this.tvState = tvState;
    this.btnConnect = btnConnect;
    this.btnForget = btnForget;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAntDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAntDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the row root is returned for bind. If attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.item_ant_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAntDeviceBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is tvName, tvType, tvSignal, tvState, btnConnect, btnForget. If both
    // tvState and btnForget are missing, the break comes at tvState, so only that id is reported.
    missingId: {
      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.tvSignal;
      TextView tvSignal = ViewBindings.findChildViewById(rootView, id);
      if (tvSignal == null) {
        break missingId;
      }

      id = R.id.tvState;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.btnConnect;
      TextView btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btnForget;
      TextView btnForget = ViewBindings.findChildViewById(rootView, id);
      if (btnForget == null) {
        break missingId;
      }
      // The six TextViews share one type, so the compiler cannot catch a swapped argument. Their
      // order here must match the constructor's parameter order.
      return new ItemAntDeviceBinding((LinearLayout) rootView, tvName, tvType, tvSignal, tvState, btnConnect, btnForget);
    }
    // id still holds the value assigned just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
