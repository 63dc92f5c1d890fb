/*
 * Binds the phone quick-login layout, a ConstraintLayout containing a wechat button and a video
 * player view, to typed fields. inflate expands the layout and passes the root to bind. bind
 * requires both views and throws, naming the missing id, if either is absent.
 */
package com.oblebex.rider.lib_sdk_china.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.lib_sdk_china.R;
import com.google.android.exoplayer2.ui.PlayerView;

public final class LayoutPhoneQuickLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibWechat;

  @NonNull
  public final PlayerView videoView;

  private LayoutPhoneQuickLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton ibWechat, @NonNull PlayerView videoView) {
    this.rootView = rootView;
    this.ibWechat = ibWechat;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPhoneQuickLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPhoneQuickLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here. Attaching happens through
    // addView afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_phone_quick_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPhoneQuickLoginBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, button first and then player, and the first null jumps to the
    // error path.
    missingId: {
      id = R.id.ibWechat;
      ImageButton ibWechat = ViewBindings.findChildViewById(rootView, id);
      if (ibWechat == null) {
        break missingId;
      }

      id = R.id.videoView;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with a different root type fails here.
      return new LayoutPhoneQuickLoginBinding((ConstraintLayout) rootView, ibWechat, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
