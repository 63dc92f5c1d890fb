/*
 * Wraps the item_road_book layout: a ConstraintLayout root with eleven required children, namely a
 * Barrier, two plain Views, an ImageView, a RoundedImageView and six TextViews. Both inflate
 * overloads pass the inflated root to bind. bind looks up every child in a fixed order and keeps
 * each one in a final field. Any missing child stops bind with an exception naming that child's
 * id, so no binding exists with a null field.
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
import com.makeramen.roundedimageview.RoundedImageView;

public final class ItemRoadBookBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Barrier is a ConstraintLayout helper, not a visible widget. It is still found by id like the
   * other children and must be present for bind to succeed.
   */
  @NonNull
  public final Barrier barrierBottom;

  /**
   * Typed as plain View, so code using the binding can call only View methods on it without
   * casting to the concrete type in the layout.
   */
  @NonNull
  public final View bgView;

  /**
   * Also a plain View, so the same limit on methods applies as for bgView.
   */
  @NonNull
  public final View bottomLine;

  @NonNull
  public final ImageView imgCheck;

  /**
   * RoundedImageView comes from the makeramen roundedimageview library, so that library must be on
   * the classpath for this class to load.
   */
  @NonNull
  public final RoundedImageView ivThumbnail;

  @NonNull
  public final TextView tvAltitude;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvKOM;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPR;

  private ItemRoadBookBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrierBottom,
      @NonNull View bgView, @NonNull View bottomLine, @NonNull ImageView imgCheck,
      @NonNull RoundedImageView ivThumbnail, @NonNull TextView tvAltitude,
      @NonNull TextView tvDistance, @NonNull TextView tvKOM, @NonNull TextView tvLocation,
      @NonNull TextView tvName, @NonNull TextView tvPR) {
    this.rootView = rootView;
    this.barrierBottom = barrierBottom;
    this.bgView = bgView;
    this.bottomLine = bottomLine;
    this.imgCheck = imgCheck;
    this.ivThumbnail = ivThumbnail;
    this.tvAltitude = tvAltitude;
    this.tvDistance = tvDistance;
    this.tvKOM = tvKOM;
    this.tvLocation = tvLocation;
    this.tvName = tvName;
    this.tvPR = tvPR;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoadBookBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, by calling the three-argument overload with
    // null and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoadBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false gives the root layout params sized for that parent while
    // leaving it detached. The manual addView below then needs parent to be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_road_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoadBookBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The eleven lookups run in the order barrierBottom, bgView, bottomLine, img_check,
    // ivThumbnail, tvAltitude, tvDistance, tvKOM, tvLocation, tvName, tvPR. Each one reassigns id
    // first, so if both ivThumbnail and tvPR were absent, the break leaves id as ivThumbnail and
    // the error names only that one.
    missingId: {
      id = R.id.barrierBottom;
      Barrier barrierBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom == null) {
        break missingId;
      }

      id = R.id.bgView;
      View bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.bottomLine;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      // img_check is the only snake_case id here. It is stored in the field imgCheck, so a search
      // for the field name will not find the id in the layout.
      id = R.id.img_check;
      ImageView imgCheck = ViewBindings.findChildViewById(rootView, id);
      if (imgCheck == null) {
        break missingId;
      }

      id = R.id.ivThumbnail;
      RoundedImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.tvAltitude;
      TextView tvAltitude = ViewBindings.findChildViewById(rootView, id);
      if (tvAltitude == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvKOM;
      TextView tvKOM = ViewBindings.findChildViewById(rootView, id);
      if (tvKOM == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPR;
      TextView tvPR = ViewBindings.findChildViewById(rootView, id);
      if (tvPR == null) {
        break missingId;
      }

      // All eleven views have been found by this point, but a root that is not a ConstraintLayout
      // still fails this cast with ClassCastException.
      return new ItemRoadBookBinding((ConstraintLayout) rootView, barrierBottom, bgView, bottomLine,
          imgCheck, ivThumbnail, tvAltitude, tvDistance, tvKOM, tvLocation, tvName, tvPR);
    }
    // getResourceName turns the stored id into "package:id/entry", for example a name ending in
    // ":id/tvKOM", which becomes part of the NullPointerException message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
