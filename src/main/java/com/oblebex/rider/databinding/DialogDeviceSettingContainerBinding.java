/*
 * Binds the setting dialog shell under a LinearLayout root: a title text, a FrameLayout content
 * container, a FrameLayout confirm area and a confirm text. The inflate overloads produce the root
 * and hand it to bind, which finds the four views in order and throws naming the first one
 * missing.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;

/**
 * Binds dialog_device_setting_container: a setting dialog (SettingActionDialog): title, content, confirm.
 */
public final class DialogDeviceSettingContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnConfirm;

  /**
   * Typed as FrameLayout, so content is placed into it through ViewGroup methods such as addView;
   * this binding adds nothing to it.
   */
  @NonNull
  public final FrameLayout contentContainer;

  /**
   * btnConfirm and tvConfirm are distinct fields, so label text goes through tvConfirm, while
   * btnConfirm offers only FrameLayout methods.
   */
  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvTitle;

  private DialogDeviceSettingContainerBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnConfirm, @NonNull FrameLayout contentContainer, @NonNull TextView tvConfirm, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.contentContainer = contentContainer;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceSettingContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceSettingContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false even when the caller wants the root attached, so this method always
    // returns the inflated root. The root is added to parent just after, which requires parent to
    // be non-null.
    View root = inflater.inflate(R.layout.dialog_device_setting_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceSettingContainerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_confirm;
      FrameLayout btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null; the root must be a LinearLayout, or
      // the cast fails.
      return new DialogDeviceSettingContainerBinding((LinearLayout) rootView, btnConfirm, contentContainer, tvConfirm, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
