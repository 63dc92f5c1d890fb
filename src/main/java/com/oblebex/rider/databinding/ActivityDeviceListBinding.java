/*
 * Holds the device list layout's root LinearLayout and its three required children: the back
 * button, the empty-state text and the RecyclerView. Both inflate overloads route through bind,
 * which checks imgBack, tvEmpty and recyclerView in that order and throws on the first absent one,
 * naming its resource. The fields are final and set once in the private constructor, so a binding
 * always refers to the same view instances.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;

/**
 * Typed references to the views of R.layout.activity_device_list: the back button, the line shown
 * when the M1 has no sensor, and the list of its ANT+ sensors.
 */
public final class ActivityDeviceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityDeviceListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgBack, @NonNull TextView tvEmpty, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.tvEmpty = tvEmpty;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the layout's own width and height params apply; attachToParent is
    // handled by the addView below instead, so inflate returns the layout root itself.
    View root = inflater.inflate(R.layout.activity_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceListBinding bind(@NonNull View rootView) {
    // On a break, id is the id of the view that was not found; the code after the block runs only
    // then.
    int id;
    missingId: {
      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      // Every lookup succeeded; the root is cast to LinearLayout, so a layout with a different
      // root type throws ClassCastException here.
      return new ActivityDeviceListBinding((LinearLayout) rootView, imgBack, tvEmpty, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
