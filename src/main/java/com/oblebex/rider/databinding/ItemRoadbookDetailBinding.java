/*
 * Wraps item_roadbook_detail, a LinearLayout root with a required ImageView ivPoint and TextView
 * tvName. inflate builds the tree, and bind fetches both by id, throwing a NullPointerException
 * naming the first absent one.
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

/**
 * Binds item_roadbook_detail: one point of a road book's way (a name, or the count of the points folded away).
 */
public final class ItemRoadbookDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPoint;

  @NonNull
  public final TextView tvName;

  /**
   * Private; bind calls it only after both children are found.
   */
  private ItemRoadbookDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPoint, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivPoint = ivPoint;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoadbookDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout_* attributes give no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoadbookDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, shapes layout params. attach false returns the row itself, and
    // attachToParent true requires parent non-null.
    View root = inflater.inflate(R.layout.item_roadbook_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoadbookDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked first, so when both views are absent the error names ivPoint.
      id = R.id.ivPoint;
      ImageView ivPoint = ViewBindings.findChildViewById(rootView, id);
      if (ivPoint == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Throws ClassCastException unless rootView is a LinearLayout.
      return new ItemRoadbookDetailBinding((LinearLayout) rootView, ivPoint, tvName);
    }
    // getResourceName maps the int id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
