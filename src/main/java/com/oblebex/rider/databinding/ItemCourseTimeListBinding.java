/*
 * Binds the views of a course time list item, a ConstraintLayout root with fourteen required
 * children, to typed final fields. The children are one ImageView, five RTextView views, seven
 * TextView views and a Barrier. Both inflate methods end in bind, and a view that is already
 * inflated can be passed to bind directly. bind resolves every child id in a fixed order and
 * builds an instance only when all fourteen are found; otherwise it throws an exception naming the
 * first id it could not find. The private constructor sets each field once, so an instance always
 * refers to exactly one inflated view tree.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;
import com.oblebex.rider.widget.RTextView;

public final class ItemCourseTimeListBinding implements ViewBinding {
  /**
   * Kept private and returned only through getRoot, which gives the ViewBinding contract the root
   * typed as ConstraintLayout rather than plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgMenu;

  @NonNull
  public final RTextView tvBgColorBottom;

  @NonNull
  public final RTextView tvBgColorTop;

  @NonNull
  public final RTextView tvColorBottom;

  @NonNull
  public final RTextView tvColorTop;

  @NonNull
  public final RTextView tvRepeat;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTimeBottom;

  @NonNull
  public final TextView tvTimeTop;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final TextView tvValue;

  @NonNull
  public final TextView tvValueBottom;

  @NonNull
  public final TextView tvValueTop;

  /**
   * A Barrier is a ConstraintLayout helper that draws nothing, yet it is still required: bind
   * fails if value_barrier is not in the layout.
   */
  @NonNull
  public final Barrier valueBarrier;

  /**
   * Private so instances come only from bind, which has already checked every argument for null
   * before calling this.
   */
  private ItemCourseTimeListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgMenu,
      @NonNull RTextView tvBgColorBottom, @NonNull RTextView tvBgColorTop,
      @NonNull RTextView tvColorBottom, @NonNull RTextView tvColorTop, @NonNull RTextView tvRepeat,
      @NonNull TextView tvTime, @NonNull TextView tvTimeBottom, @NonNull TextView tvTimeTop,
      @NonNull TextView tvUnit, @NonNull TextView tvValue, @NonNull TextView tvValueBottom,
      @NonNull TextView tvValueTop, @NonNull Barrier valueBarrier) {
    this.rootView = rootView;
    this.imgMenu = imgMenu;
    this.tvBgColorBottom = tvBgColorBottom;
    this.tvBgColorTop = tvBgColorTop;
    this.tvColorBottom = tvColorBottom;
    this.tvColorTop = tvColorTop;
    this.tvRepeat = tvRepeat;
    this.tvTime = tvTime;
    this.tvTimeBottom = tvTimeBottom;
    this.tvTimeTop = tvTimeTop;
    this.tvUnit = tvUnit;
    this.tvValue = tvValue;
    this.tvValueBottom = tvValueBottom;
    this.tvValueTop = tvValueTop;
    this.valueBarrier = valueBarrier;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no LayoutParams are built from the root's layout attributes, and
   * the returned view is not attached to anything.
   */
  @NonNull
  public static ItemCourseTimeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCourseTimeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so a parent only supplies LayoutParams, and the returned
    // root stays the inflated item rather than the parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_course_time_list, parent, false);
    // With attachToParent true, parent has to be non-null despite its annotation, or addView
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCourseTimeListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup, so after a break it names the view that was missing.
    // Example: img_menu is found but tv_bg_color_bottom is not, so the break leaves id at
    // R.id.tv_bg_color_bottom, and no later id is looked up.
    missingId: {
      id = R.id.img_menu;
      // findChildViewById searches below rootView; null means the inflated tree has no view with
      // this id.
      ImageView imgMenu = ViewBindings.findChildViewById(rootView, id);
      if (imgMenu == null) {
        break missingId;
      }

      id = R.id.tv_bg_color_bottom;
      RTextView tvBgColorBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvBgColorBottom == null) {
        break missingId;
      }

      id = R.id.tv_bg_color_top;
      RTextView tvBgColorTop = ViewBindings.findChildViewById(rootView, id);
      if (tvBgColorTop == null) {
        break missingId;
      }

      id = R.id.tv_color_bottom;
      RTextView tvColorBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvColorBottom == null) {
        break missingId;
      }

      id = R.id.tv_color_top;
      RTextView tvColorTop = ViewBindings.findChildViewById(rootView, id);
      if (tvColorTop == null) {
        break missingId;
      }

      id = R.id.tv_repeat;
      RTextView tvRepeat = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeat == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_time_bottom;
      TextView tvTimeBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeBottom == null) {
        break missingId;
      }

      id = R.id.tv_time_top;
      TextView tvTimeTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeTop == null) {
        break missingId;
      }

      id = R.id.tv_unit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.tv_value_bottom;
      TextView tvValueBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvValueBottom == null) {
        break missingId;
      }

      id = R.id.tv_value_top;
      TextView tvValueTop = ViewBindings.findChildViewById(rootView, id);
      if (tvValueTop == null) {
        break missingId;
      }

      id = R.id.value_barrier;
      Barrier valueBarrier = ViewBindings.findChildViewById(rootView, id);
      if (valueBarrier == null) {
        break missingId;
      }

      // All lookups have succeeded when this line runs, but the cast still throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ItemCourseTimeListBinding((ConstraintLayout) rootView, imgMenu, tvBgColorBottom,
          tvBgColorTop, tvColorBottom, tvColorTop, tvRepeat, tvTime, tvTimeBottom, tvTimeTop,
          tvUnit, tvValue, tvValueBottom, tvValueTop, valueBarrier);
    }
    // Reached only through a break. getResourceName turns the int id into its full name of the
    // form package:id/entry, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
