/*
 * Gives typed, non-null handles to the icon and four text views of the dialog_base_common layout
 * and to its ConstraintLayout root. bind checks the five children through nested ifs in the order
 * icon, negative, positive, subtitle, title. It builds the binding only from the innermost branch,
 * and any null falls through to one shared throw.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;

/**
 * Binding for dialog_base_common, the layout of BaseCommonDialog.
 */
public final class DialogBaseCommonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvNegative;

  @NonNull
  public final TextView tvPositive;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; bind is the only caller and passes only views found non-null.
   */
  private DialogBaseCommonBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView tvNegative,
      @NonNull TextView tvPositive, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvNegative = tvNegative;
    this.tvPositive = tvPositive;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBaseCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBaseCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the dialog layout root, not the parent; attaching follows only
    // when asked.
    View root = inflater.inflate(R.layout.dialog_base_common, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBaseCommonBinding bind(@NonNull View rootView) {
    // id is updated just before each lookup, so after a miss it names that view. For example, if
    // iv_icon and tv_negative exist but tv_positive does not, the message names tv_positive.
    int id = R.id.iv_icon;
    ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
    if (ivIcon != null) {
      id = R.id.tv_negative;
      TextView tvNegative = ViewBindings.findChildViewById(rootView, id);
      if (tvNegative != null) {
        id = R.id.tv_positive;
        TextView tvPositive = ViewBindings.findChildViewById(rootView, id);
        if (tvPositive != null) {
          id = R.id.tv_sub_title;
          TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
          if (tvSubTitle != null) {
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle != null) {
              // Throws ClassCastException if rootView is not a ConstraintLayout.
              return new DialogBaseCommonBinding((ConstraintLayout) rootView, ivIcon, tvNegative,
                  tvPositive, tvSubTitle, tvTitle);
            }
          }
        }
      }
    }
    // Reached whenever any of the five lookups returns null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
