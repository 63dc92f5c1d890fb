/*
 * Wraps item_slop_header, a LinearLayout root with three required TextViews that use the same ids
 * as the item_slop_data row. inflate builds the tree, and bind resolves tvDistance, tvClimb and
 * tvSlop in turn, throwing with the first missing id.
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

import com.oblebex.rider.R;

/**
 * Binds item_slop_header: the column titles of a slope table.
 */
public final class ItemSlopHeaderBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind must receive this layout's LinearLayout root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvClimb;

  @NonNull
  public final TextView tvSlop;

  /**
   * Private; bind calls it only when all three children exist.
   */
  private ItemSlopHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDistance, @NonNull TextView tvClimb, @NonNull TextView tvSlop) {
    this.rootView = rootView;
    this.tvDistance = tvDistance;
    this.tvClimb = tvClimb;
    this.tvSlop = tvSlop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSlopHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached header: with no parent, its layout_* attributes give no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSlopHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false returns the header itself; addView needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.item_slop_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSlopHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvClimb;
      TextView tvClimb = ViewBindings.findChildViewById(rootView, id);
      if (tvClimb == null) {
        break missingId;
      }

      // Last lookup, reached only when tvDistance and tvClimb were both found, so a missing tvSlop
      // leaves id at R.id.tvSlop.
      id = R.id.tvSlop;
      TextView tvSlop = ViewBindings.findChildViewById(rootView, id);
      if (tvSlop == null) {
        break missingId;
      }

      return new ItemSlopHeaderBinding((LinearLayout) rootView, tvDistance, tvClimb, tvSlop);
    }
    // Maps the int id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
