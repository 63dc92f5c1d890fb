/*
 * Wraps the item_record_lap_table_title layout, a LinearLayout root with TextViews tv_avg_speed,
 * tv_distance, tv_number and tv_time. It has the same ids, field names and lookup order as the
 * binding for item_record_lap_table_desc, but inflates a different layout resource. Both inflate
 * overloads hand the inflated root to bind. bind fails on the first missing child.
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

public final class ItemRecordLapTableTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAvgSpeed;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvTime;

  private ItemRecordLapTableTitleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAvgSpeed, @NonNull TextView tvDistance, @NonNull TextView tvNumber,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.tvAvgSpeed = tvAvgSpeed;
    this.tvDistance = tvDistance;
    this.tvNumber = tvNumber;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordLapTableTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, which is the same as calling the longer overload
    // with null and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordLapTableTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching is done afterwards by hand, and only if
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_record_lap_table_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordLapTableTitleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Because id is reassigned before each lookup, the break always leaves the id of the view that
    // failed. For example, a missing tv_avg_speed stops the search at once, and the later ids are
    // never checked.
    missingId: {
      id = R.id.tv_avg_speed;
      TextView tvAvgSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgSpeed == null) {
        break missingId;
      }

      id = R.id.tv_distance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tv_number;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout. Any other type throws ClassCastException here.
      return new ItemRecordLapTableTitleBinding((LinearLayout) rootView, tvAvgSpeed, tvDistance,
          tvNumber, tvTime);
    }
    // The message ends with the resource name, for example ":id/tv_time".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
