/*
 * Binds the item_empty_roadbook_my_app layout, a ConstraintLayout root with four required
 * children: bgView and bottomLine as plain View, ivEmpty as ImageView and tvBind as RTextView.
 * Both inflate methods end in bind, which checks those ids in that order and throws naming the
 * first one that is missing.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;
import com.oblebex.rider.widget.RTextView;

public final class ItemEmptyRoadbookMyAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View like bottomLine below, so any view class with this id satisfies bind.
   */
  @NonNull
  public final View bgView;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final RTextView tvBind;

  private ItemEmptyRoadbookMyAppBinding(@NonNull ConstraintLayout rootView, @NonNull View bgView,
      @NonNull View bottomLine, @NonNull ImageView ivEmpty, @NonNull RTextView tvBind) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.bottomLine = bottomLine;
    this.ivEmpty = ivEmpty;
    this.tvBind = tvBind;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmptyRoadbookMyAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmptyRoadbookMyAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the inflated item instead of the parent depends on attachToRoot being false. A
    // non-null parent only contributes LayoutParams, and attaching follows manually.
    View root = inflater.inflate(R.layout.item_empty_roadbook_my_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmptyRoadbookMyAppBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup. Example: bgView and bottomLine are found but ivEmpty is not,
    // so the break leaves id at R.id.ivEmpty, and tvBind is never looked up.
    missingId: {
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

      id = R.id.ivEmpty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.tvBind;
      RTextView tvBind = ViewBindings.findChildViewById(rootView, id);
      if (tvBind == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this throws ClassCastException after every child
      // was found.
      return new ItemEmptyRoadbookMyAppBinding((ConstraintLayout) rootView, bgView, bottomLine,
          ivEmpty, tvBind);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
