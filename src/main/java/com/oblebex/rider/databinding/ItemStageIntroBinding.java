/*
 * Binds the item_stage_intro layout, whose ConstraintLayout root holds two rounded images, three
 * plain images and five text views. inflate creates the layout detached, adds it to the parent if
 * asked, and then calls bind. bind can also be used on a view that was inflated elsewhere. Lookups
 * run in a fixed order, and the first absent ID ends binding with a NullPointerException, so none
 * of the public fields is null on a returned object.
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
import com.makeramen.roundedimageview.RoundedImageView;

public final class ItemStageIntroBinding implements ViewBinding {
  /**
   * This is the view returned by getRoot. bind casts its argument to ConstraintLayout only after
   * all ten children are found, so a root of another type fails with ClassCastException rather
   * than the missing-view error.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView bgView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivDesc1;

  @NonNull
  public final ImageView ivDesc2;

  @NonNull
  public final RoundedImageView ivDescBg;

  @NonNull
  public final TextView tvDesc1;

  @NonNull
  public final TextView tvDesc2;

  @NonNull
  public final TextView tvFilter;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotal;

  private ItemStageIntroBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView bgView, @NonNull ImageView ivArrow, @NonNull ImageView ivDesc1,
      @NonNull ImageView ivDesc2, @NonNull RoundedImageView ivDescBg, @NonNull TextView tvDesc1,
      @NonNull TextView tvDesc2, @NonNull TextView tvFilter, @NonNull TextView tvTitle,
      @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.ivArrow = ivArrow;
    this.ivDesc1 = ivDesc1;
    this.ivDesc2 = ivDesc2;
    this.ivDescBg = ivDescBg;
    this.tvDesc1 = tvDesc1;
    this.tvDesc2 = tvDesc2;
    this.tvFilter = tvFilter;
    this.tvTitle = tvTitle;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStageIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes are not turned into layout params
    // until some container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStageIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_stage_intro, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStageIntroBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      id = R.id.bgView;
      // findChildViewById searches the views under the root, not the root itself, and returns null
      // when no view has the ID. Its generic return is cast on assignment, so a view of another
      // class with this ID throws ClassCastException here.
      RoundedImageView bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivDesc1;
      ImageView ivDesc1 = ViewBindings.findChildViewById(rootView, id);
      if (ivDesc1 == null) {
        break missingId;
      }

      id = R.id.ivDesc2;
      ImageView ivDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (ivDesc2 == null) {
        break missingId;
      }

      id = R.id.ivDescBg;
      RoundedImageView ivDescBg = ViewBindings.findChildViewById(rootView, id);
      if (ivDescBg == null) {
        break missingId;
      }

      id = R.id.tvDesc1;
      TextView tvDesc1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc1 == null) {
        break missingId;
      }

      id = R.id.tvDesc2;
      TextView tvDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc2 == null) {
        break missingId;
      }

      id = R.id.tvFilter;
      TextView tvFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvFilter == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      return new ItemStageIntroBinding((ConstraintLayout) rootView, bgView, ivArrow, ivDesc1,
          ivDesc2, ivDescBg, tvDesc1, tvDesc2, tvFilter, tvTitle, tvTotal);
    }
    // id still holds the failed lookup. For example, if bgView through tvTitle are all found but
    // tvTotal is not, the message names tvTotal.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
