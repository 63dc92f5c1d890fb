/*
 * Holds typed references to the views of the dialog_sync_app layout: a LinearLayout root, five
 * ImageViews, three TextViews and tvConfirm, an RTextView. inflate builds the layout and passes
 * its root to bind, and bind can also be called on a tree inflated elsewhere. Either way, an
 * instance exists only after all nine children are found, so no field needs a null check.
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
import com.oblebex.rider.widget.RTextView;

public final class DialogSyncAppBinding implements ViewBinding {
  /**
   * bind casts the given root to LinearLayout, so a layout whose top element is another type
   * throws ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivApp;

  @NonNull
  public final ImageView ivBtnLoading;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivUpdateFail;

  @NonNull
  public final ImageView ivUpdateSucceed;

  /**
   * Typed as RTextView, so the lookup in bind depends on the layout declaring that class for
   * tvConfirm; a plain TextView under that id would fail the assignment with ClassCastException.
   */
  @NonNull
  public final RTextView tvConfirm;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvTitle;

  private DialogSyncAppBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivApp,
      @NonNull ImageView ivBtnLoading, @NonNull ImageView ivLoading, @NonNull ImageView ivUpdateFail,
      @NonNull ImageView ivUpdateSucceed, @NonNull RTextView tvConfirm, @NonNull TextView tvDesc,
      @NonNull TextView tvProgress, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivApp = ivApp;
    this.ivBtnLoading = ivBtnLoading;
    this.ivLoading = ivLoading;
    this.ivUpdateFail = ivUpdateFail;
    this.ivUpdateSucceed = ivUpdateSucceed;
    this.tvConfirm = tvConfirm;
    this.tvDesc = tvDesc;
    this.tvProgress = tvProgress;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSyncAppBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned unattached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSyncAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens through addView below, and only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_sync_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSyncAppBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id for the error.
    int id;
    // The nine lookups run in this order, and each one sets id first; on the first miss, for
    // example no iv_loading view, id still holds R.id.iv_loading when control jumps past the
    // return to the throw.
    missingId: {
      id = R.id.ivApp;
      ImageView ivApp = ViewBindings.findChildViewById(rootView, id);
      if (ivApp == null) {
        break missingId;
      }

      id = R.id.iv_btn_loading;
      ImageView ivBtnLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnLoading == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.ivUpdateFail;
      ImageView ivUpdateFail = ViewBindings.findChildViewById(rootView, id);
      if (ivUpdateFail == null) {
        break missingId;
      }

      id = R.id.ivUpdateSucceed;
      ImageView ivUpdateSucceed = ViewBindings.findChildViewById(rootView, id);
      if (ivUpdateSucceed == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      RTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogSyncAppBinding((LinearLayout) rootView, ivApp, ivBtnLoading, ivLoading,
          ivUpdateFail, ivUpdateSucceed, tvConfirm, tvDesc, tvProgress, tvTitle);
    }
    // Reached only through a break; the message carries the resource name rather than the raw int,
    // so the missing view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
