/*
 * Inflates or wraps the item_fit_record layout and holds its four required child views as final
 * fields. inflate builds the view tree and hands it to bind. bind looks up each child by id and
 * throws on the first one it does not find, so a returned binding always has every field set.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.oblebex.rider.R;

/**
 * Typed references to the views of R.layout.item_fit_record, a row of the bike computer's ride
 * list: the file's name and size, its sync state and the upload animation.
 */
public final class ItemFitRecordBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot. bind casts the given view to LinearLayout, so the view
   * must be this layout's root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final TextView tvFitRecord;

  @NonNull
  public final TextView tvFitRecordSize;

  @NonNull
  public final TextView tvState;

  /**
   * Private: instances come only from bind, after all four lookups succeed.
   */
  private ItemFitRecordBinding(@NonNull LinearLayout rootView, @NonNull LottieAnimationView animationView,
      @NonNull TextView tvFitRecord, @NonNull TextView tvFitRecordSize, @NonNull TextView tvState) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.tvFitRecord = tvFitRecord;
    this.tvFitRecordSize = tvFitRecordSize;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFitRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_* attributes produce no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFitRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the root's layout attributes become params for that
    // parent. Adding to the parent happens below, and attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_fit_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFitRecordBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so when a lookup fails it names the missing view. For
    // example, if tv_fit_record_size is absent, id stays R.id.tv_fit_record_size and the exception
    // names it.
    int id = R.id.animation_view;
    LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
    if (animationView != null) {
      id = R.id.tv_fit_record;
      TextView tvFitRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvFitRecord != null) {
        id = R.id.tv_fit_record_size;
        TextView tvFitRecordSize = ViewBindings.findChildViewById(rootView, id);
        if (tvFitRecordSize != null) {
          id = R.id.tv_state;
          TextView tvState = ViewBindings.findChildViewById(rootView, id);
          if (tvState != null) {
            return new ItemFitRecordBinding((LinearLayout) rootView, animationView, tvFitRecord,
                tvFitRecordSize, tvState);
          }
        }
      }
    }
    // getResourceName turns the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
