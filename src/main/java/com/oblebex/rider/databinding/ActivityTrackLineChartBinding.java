/*
 * Wraps the activity_track_line_chart layout, exposing a ConstraintLayout root and nine children
 * as typed final fields: a line chart, two images, five checkable text views and a title. Callers
 * get an instance from inflate, which inflates the layout and delegates to bind, or call bind
 * directly on an existing tree. bind looks each child up in a fixed order and builds the object
 * only when all nine are present. Otherwise it throws a NullPointerException naming the first
 * missing id.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;
import com.github.mikephil.charting.charts.LineChart;

public final class ActivityTrackLineChartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LineChart chartView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final CheckedTextView tvAltitude;

  @NonNull
  public final CheckedTextView tvCadence;

  @NonNull
  public final CheckedTextView tvHeartRate;

  @NonNull
  public final CheckedTextView tvPower;

  @NonNull
  public final CheckedTextView tvSpeed;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so the only path to an instance is bind after every lookup succeeded.
   */
  private ActivityTrackLineChartBinding(@NonNull ConstraintLayout rootView,
      @NonNull LineChart chartView, @NonNull ImageView ivBack, @NonNull ImageView ivLoading,
      @NonNull CheckedTextView tvAltitude, @NonNull CheckedTextView tvCadence,
      @NonNull CheckedTextView tvHeartRate, @NonNull CheckedTextView tvPower,
      @NonNull CheckedTextView tvSpeed, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.chartView = chartView;
    this.ivBack = ivBack;
    this.ivLoading = ivLoading;
    this.tvAltitude = tvAltitude;
    this.tvCadence = tvCadence;
    this.tvHeartRate = tvHeartRate;
    this.tvPower = tvPower;
    this.tvSpeed = tvSpeed;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the returned root carries no container layout params and is not attached
   * anywhere.
   */
  @NonNull
  public static ActivityTrackLineChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, since the root is added to it with
   * addView.
   */
  @NonNull
  public static ActivityTrackLineChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the inflater returns the layout root itself and the
    // single attach is done explicitly afterwards.
    View root = inflater.inflate(R.layout.activity_track_line_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrackLineChartBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break from any check jumps past the constructor to the error code, where id holds the id
    // that failed.
    missingId: {
      // Order matters for the report. For example, if chartView and ivBack exist but ivLoading
      // does not, the loop stops at R.id.ivLoading and never checks the five checkable views.
      id = R.id.chartView;
      LineChart chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.tvAltitude;
      CheckedTextView tvAltitude = ViewBindings.findChildViewById(rootView, id);
      if (tvAltitude == null) {
        break missingId;
      }

      id = R.id.tvCadence;
      CheckedTextView tvCadence = ViewBindings.findChildViewById(rootView, id);
      if (tvCadence == null) {
        break missingId;
      }

      id = R.id.tvHeartRate;
      CheckedTextView tvHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (tvHeartRate == null) {
        break missingId;
      }

      id = R.id.tvPower;
      CheckedTextView tvPower = ViewBindings.findChildViewById(rootView, id);
      if (tvPower == null) {
        break missingId;
      }

      id = R.id.tvSpeed;
      CheckedTextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Only reached after all nine views were found, so every final field is non-null.
      return new ActivityTrackLineChartBinding((ConstraintLayout) rootView, chartView, ivBack,
          ivLoading, tvAltitude, tvCadence, tvHeartRate, tvPower, tvSpeed, tvTitle);
    }
    // Converts the numeric id into its "package:type/entry" resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
