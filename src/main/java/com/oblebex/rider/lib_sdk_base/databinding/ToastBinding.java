/*
 * Holds typed references to the toast layout's image, Lottie animation and text views. inflate
 * inflates R.layout.toast detached, optionally adds it to parent, then hands the root to bind.
 * bind finds each required child by id and fails fast if one is absent. Callers use the public
 * view fields and getRoot.
 */
package com.oblebex.rider.lib_sdk_base.databinding;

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

import com.airbnb.lottie.LottieAnimationView;
import com.oblebex.rider.lib_sdk_base.R;

/**
 * Binding for toast, the layout of ToastUtil's messages: an icon or an animation, and the text.
 */
public final class ToastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgToast;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final TextView tvToast;

  private ToastBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgToast,
      @NonNull LottieAnimationView lottieView, @NonNull TextView tvToast) {
    this.rootView = rootView;
    this.imgToast = imgToast;
    this.lottieView = lottieView;
    this.tvToast = tvToast;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating detached and then adding keeps the returned root as the layout itself rather than
    // parent. Passing attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so the exception names the first view not found. Views are
    // checked in image, animation, text order.
    int id = R.id.img_toast;
    ImageView imgToast = ViewBindings.findChildViewById(rootView, id);
    if (imgToast != null) {
      id = R.id.lottie_view;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView != null) {
        id = R.id.tv_toast;
        TextView tvToast = ViewBindings.findChildViewById(rootView, id);
        if (tvToast != null) {
          // Casts the root to LinearLayout; another root type throws ClassCastException.
          return new ToastBinding((LinearLayout) rootView, imgToast, lottieView, tvToast);
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
