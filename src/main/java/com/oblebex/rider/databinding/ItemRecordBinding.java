/*
 * Wraps item_record, a LinearLayout root with eight required descendants, plus the root exposed
 * again as rootRecord. inflate builds the tree and hands it to bind, which looks up the children
 * in a fixed order and throws a NullPointerException with the first missing id. A returned binding
 * has all nine view fields set.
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
 * Typed references to the views of R.layout.item_record, a ride card of the home page: the time of
 * day's picture and name, the distance (or power) with its unit and average tag, the average speed,
 * the duration and the date. The root (rootRecord) takes the time of day's background.
 */
public final class ItemRecordBinding implements ViewBinding {
  /**
   * Same object as rootRecord; bind stores the one cast view in both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgTime;

  @NonNull
  public final ImageView ivAvgTag;

  /**
   * Not found by lookup but taken from the root, since findChildViewById searches only the views
   * below rootView.
   */
  @NonNull
  public final LinearLayout rootRecord;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSpeed;

  @NonNull
  public final TextView tvUnit;

  /**
   * Private; only bind creates instances, after all eight lookups.
   */
  private ItemRecordBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgTime,
      @NonNull ImageView ivAvgTag, @NonNull LinearLayout rootRecord, @NonNull TextView tvDate,
      @NonNull TextView tvDistance, @NonNull TextView tvDuration, @NonNull TextView tvName,
      @NonNull TextView tvSpeed, @NonNull TextView tvUnit) {
    this.rootView = rootView;
    this.imgTime = imgTime;
    this.ivAvgTag = ivAvgTag;
    this.rootRecord = rootRecord;
    this.tvDate = tvDate;
    this.tvDistance = tvDistance;
    this.tvDuration = tvDuration;
    this.tvName = tvName;
    this.tvSpeed = tvSpeed;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_* attributes produce no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, gives the root matching layout params. attach is false, so root is
    // the card itself, and attachToParent true needs parent non-null.
    View root = inflater.inflate(R.layout.item_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordBinding bind(@NonNull View rootView) {
    // id follows each lookup. For example, with imgTime, ivAvgTag, tvDate and tvDistance found but
    // tvDuration absent, the break leaves id at R.id.tvDuration and the later lookups never run.
    int id;
    missingId: {
      id = R.id.imgTime;
      ImageView imgTime = ViewBindings.findChildViewById(rootView, id);
      if (imgTime == null) {
        break missingId;
      }

      id = R.id.ivAvgTag;
      ImageView ivAvgTag = ViewBindings.findChildViewById(rootView, id);
      if (ivAvgTag == null) {
        break missingId;
      }

      // The root itself carries the id rootRecord.
      LinearLayout rootRecord = (LinearLayout) rootView;

      // Lookups resume after rootRecord; its id is never tried, so the error can never name it.
      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvSpeed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      // rootView is cast again here; both casts refer to the same LinearLayout.
      return new ItemRecordBinding((LinearLayout) rootView, imgTime, ivAvgTag, rootRecord, tvDate,
          tvDistance, tvDuration, tvName, tvSpeed, tvUnit);
    }
    // getResourceName turns the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
