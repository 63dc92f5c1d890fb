/*
 * Wraps the item_record_lap_table_desc layout: a LinearLayout root with four TextViews whose ids
 * are tv_avg_speed, tv_distance, tv_number and tv_time. Every inflate path ends in bind. bind
 * finds the four views in that order and stores them in final fields, so later access to them is
 * just a field read. A missing child makes bind throw instead of returning a partial binding.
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

public final class ItemRecordLapTableDescBinding implements ViewBinding {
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

  private ItemRecordLapTableDescBinding(@NonNull LinearLayout rootView,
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
  public static ItemRecordLapTableDescBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root keeps whatever layout params inflation alone provides and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordLapTableDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view below keeps the root from being attached twice. It
    // also means attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_record_lap_table_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordLapTableDescBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The ids are checked in the order tv_avg_speed, tv_distance, tv_number, tv_time. If the
    // layout lacks tv_number and tv_time, id ends up as tv_number and only that id is reported.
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

      // A root that is not a LinearLayout fails this cast with ClassCastException after all four
      // lookups have succeeded.
      return new ItemRecordLapTableDescBinding((LinearLayout) rootView, tvAvgSpeed, tvDistance,
          tvNumber, tvTime);
    }
    // getResourceName gives the "package:id/entry" form, for example ending in ":id/tv_distance".
    // An id these resources do not know raises Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
