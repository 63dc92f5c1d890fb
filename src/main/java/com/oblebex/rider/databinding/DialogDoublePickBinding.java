/*
 * Gives typed access to a two-wheel picker layout under a LinearLayout root: a title, cancel and
 * complete texts, one label per wheel, and the two WheelView wheels. Both inflate overloads end in
 * bind. bind finds the seven ids in a fixed order and returns a binding only when every one was
 * found; otherwise it throws with the resource name of the first absent id.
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
 * Binds dialog_double_pick: the two-wheel picker (DoublePickDialog).
 */
public final class DialogDoublePickBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvComplete;

  /**
   * tvLabelOne and tvLabelTwo pair with wheelOne and wheelTwo by their suffix; the binding does
   * not tie them together in any other way.
   */
  @NonNull
  public final TextView tvLabelOne;

  @NonNull
  public final TextView tvLabelTwo;

  @NonNull
  public final TextView tvTitle;

  /**
   * These are library WheelView instances; the binding sets no adapter or listener on them.
   */
  @NonNull
  public final WheelView wheelOne;

  @NonNull
  public final WheelView wheelTwo;

  private DialogDoublePickBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel, @NonNull TextView tvComplete, @NonNull TextView tvLabelOne, @NonNull TextView tvLabelTwo, @NonNull TextView tvTitle, @NonNull WheelView wheelOne, @NonNull WheelView wheelTwo) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvComplete = tvComplete;
    this.tvLabelOne = tvLabelOne;
    this.tvLabelTwo = tvLabelTwo;
    this.tvTitle = tvTitle;
    this.wheelOne = wheelOne;
    this.wheelTwo = wheelTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDoublePickBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument overload with a null parent, so attachToParent must be false here,
    // and no layout params come from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDoublePickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Even when attachToParent is true, the inflater is told false and the root is then added to
    // parent. This keeps the return value the inflated root rather than parent.
    View root = inflater.inflate(R.layout.dialog_double_pick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDoublePickBinding bind(@NonNull View rootView) {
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

      id = R.id.tv_label_one;
      TextView tvLabelOne = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelOne == null) {
        break missingId;
      }

      id = R.id.tv_label_two;
      TextView tvLabelTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelTwo == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The two wheels are looked up last, so a missing wheel_one is reported only after all five
      // texts were found. The message then names R.id.wheel_one, and wheel_two is never searched.
      id = R.id.wheel_one;
      WheelView wheelOne = ViewBindings.findChildViewById(rootView, id);
      if (wheelOne == null) {
        break missingId;
      }

      id = R.id.wheel_two;
      WheelView wheelTwo = ViewBindings.findChildViewById(rootView, id);
      if (wheelTwo == null) {
        break missingId;
      }

      return new DialogDoublePickBinding((LinearLayout) rootView, tvCancel, tvComplete, tvLabelOne, tvLabelTwo, tvTitle, wheelOne, wheelTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
