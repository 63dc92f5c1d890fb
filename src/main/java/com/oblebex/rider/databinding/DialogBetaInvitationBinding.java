/*
 * Wraps the dialog_beta_invitation layout, giving typed access to its ConstraintLayout root and
 * nine children, among them a plain View, a NestedScrollView and two RTextView instances. inflate
 * builds the tree and passes it to bind. bind finds each child in a fixed order and constructs the
 * object only after all nine are present. Otherwise it throws a NullPointerException naming the
 * first absent id. The class holds nothing but these references.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;
import com.oblebex.rider.widget.RTextView;

public final class DialogBetaInvitationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final RTextView tvCancelBg;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final RTextView tvConfirmBg;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances exist only once bind has found every view.
   */
  private DialogBetaInvitationBinding(@NonNull ConstraintLayout rootView, @NonNull View bgView,
      @NonNull ImageView ivIcon, @NonNull NestedScrollView scrollContent,
      @NonNull TextView tvCancel, @NonNull RTextView tvCancelBg, @NonNull TextView tvConfirm,
      @NonNull RTextView tvConfirmBg, @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.ivIcon = ivIcon;
    this.scrollContent = scrollContent;
    this.tvCancel = tvCancel;
    this.tvCancelBg = tvCancelBg;
    this.tvConfirm = tvConfirm;
    this.tvConfirmBg = tvConfirmBg;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the returned root is detached and has no layout params from a
   * container.
   */
  @NonNull
  public static DialogBetaInvitationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because addView is then called on it.
   */
  @NonNull
  public static DialogBetaInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the inflater from attaching, so it returns the layout root and the explicit
    // addView below is the only attach.
    View root = inflater.inflate(R.layout.dialog_beta_invitation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBetaInvitationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any break exits this block and skips the constructor, leaving id at the lookup that failed.
    missingId: {
      // Checked in declaration order, so only the first gap is reported. For example, with bgView
      // and ivIcon present but scrollContent absent, the message names scrollContent and the later
      // six are never looked up.
      id = R.id.bgView;
      View bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvCancelBg;
      RTextView tvCancelBg = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelBg == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvConfirmBg;
      RTextView tvConfirmBg = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmBg == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned views, so no field is null.
      return new DialogBetaInvitationBinding((ConstraintLayout) rootView, bgView, ivIcon,
          scrollContent, tvCancel, tvCancelBg, tvConfirm, tvConfirmBg, tvContent, tvTitle);
    }
    // getResourceName gives the "package:type/entry" form of the failing id for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
