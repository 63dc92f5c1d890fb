/*
 * Wraps the views of the item_software_version_item layout: inflate builds the layout and hands
 * its root to bind, which finds the image and the two text children by ID and keeps them in final
 * fields. The root must be a LinearLayout, because bind casts it. If any child is missing, bind
 * fails with a NullPointerException that names that ID.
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

public final class ItemSoftwareVersionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgView;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvVersion;

  private ItemSoftwareVersionItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgView,
      @NonNull TextView tvTime, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.imgView = imgView;
    this.tvTime = tvTime;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSoftwareVersionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSoftwareVersionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached, so the returned root is the item itself rather than
    // the parent. Passing parent still lets the root's layout attributes become layout params.
    // Attaching is done afterwards, so a true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_software_version_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSoftwareVersionItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      id = R.id.img_view;
      ImageView imgView = ViewBindings.findChildViewById(rootView, id);
      if (imgView == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      return new ItemSoftwareVersionItemBinding((LinearLayout) rootView, imgView, tvTime,
          tvVersion);
    }
    // This point is reached only through a break, so id still holds the lookup that came back
    // null. getResourceName turns that ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
