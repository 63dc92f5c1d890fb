/*
 * Holds typed references to the privacy tip dialog's imgCancel icon, OK text and the two policy
 * link texts. inflate inflates R.layout.dialog_privacy_tip detached, optionally adds it to parent,
 * and passes the root to bind. bind resolves each child by id in a fixed order and throws if any
 * is missing. So a constructed binding always has all four views.
 */
package com.oblebex.rider.lib_sdk_china.databinding;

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

import com.oblebex.rider.lib_sdk_china.R;

/**
 * Binding for dialog_privacy_tip, the layout of AuthPrivacyPolicyDialog.
 */
public final class DialogPrivacyTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgCancel;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvUserAgreement;

  private DialogPrivacyTipBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgCancel,
      @NonNull TextView tvOk, @NonNull TextView tvPrivacyPolicy,
      @NonNull TextView tvUserAgreement) {
    this.rootView = rootView;
    this.imgCancel = imgCancel;
    this.tvOk = tvOk;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvUserAgreement = tvUserAgreement;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then adding manually keeps root as the layout itself.
    // Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_privacy_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyTipBinding bind(@NonNull View rootView) {
    // Lookup order is imgCancel, tvOk, tvPrivacyPolicy, then tvUserAgreement. id holds the id
    // being tried, so the message names the first absent view.
    int id = R.id.img_cancel;
    ImageView imgCancel = ViewBindings.findChildViewById(rootView, id);
    if (imgCancel != null) {
      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk != null) {
        id = R.id.tv_privacy_policy;
        TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
        if (tvPrivacyPolicy != null) {
          // This view's id is camel-case tvUserAgreement, unlike the snake-case ids above, so
          // renaming it in the layout means changing it here.
          id = R.id.tvUserAgreement;
          TextView tvUserAgreement = ViewBindings.findChildViewById(rootView, id);
          if (tvUserAgreement != null) {
            // Casts the root to LinearLayout, so a different root type in the layout throws
            // ClassCastException.
            return new DialogPrivacyTipBinding((LinearLayout) rootView, imgCancel, tvOk,
                tvPrivacyPolicy, tvUserAgreement);
          }
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
