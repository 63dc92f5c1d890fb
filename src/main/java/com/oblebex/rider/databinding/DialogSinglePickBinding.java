/*
 * Provides the views of a single-wheel picker dialog: title, label, a WheelView from the
 * contrarywind wheel library, and cancel and complete buttons, in a LinearLayout root. bind looks
 * up five ids in a fixed order (cancel, complete, label, title, wheel). It builds the binding only
 * if all are found, and otherwise throws a NullPointerException naming the first absent id. Both
 * inflate overloads reach bind, so every field is non-null on any returned binding.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.contrarywind.view.WheelView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;

/**
 * Binds dialog_single_pick: the one-wheel picker (SinglePickDialog).
 */
public final class DialogSinglePickBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvComplete;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvTitle;

  /**
   * The wheel's items and selection are not set here; the binding only holds the reference.
   */
  @NonNull
  public final WheelView wheel;

  private DialogSinglePickBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel, @NonNull TextView tvComplete, @NonNull TextView tvLabel, @NonNull TextView tvTitle, @NonNull WheelView wheel) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvComplete = tvComplete;
    this.tvLabel = tvLabel;
    this.tvTitle = tvTitle;
    this.wheel = wheel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSinglePickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSinglePickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout parameters. Attaching by addView afterwards keeps the
    // returned root as the inflated view, and it needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_single_pick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSinglePickBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_complete;
      TextView tvComplete = ViewBindings.findChildViewById(rootView, id);
      if (tvComplete == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Checked last, so a layout missing only the wheel fails after the four text views are
      // found, with R.id.wheel in the message.
      id = R.id.wheel;
      WheelView wheel = ViewBindings.findChildViewById(rootView, id);
      if (wheel == null) {
        break missingId;
      }

      return new DialogSinglePickBinding((LinearLayout) rootView, tvCancel, tvComplete, tvLabel, tvTitle, wheel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
