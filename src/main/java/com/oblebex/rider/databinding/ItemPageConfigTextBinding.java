/*
 * Wraps the item_page_config_text layout, whose root must be a ConstraintLayout with four required
 * children: editView, ivEdit, tvNameUnit and tvValue. Each inflate overload inflates the layout
 * and passes the result to bind. bind looks up each child by id and keeps the results in final
 * fields, so callers can reach the children without further lookups.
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

public final class ItemPageConfigTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so callers get View methods on it without a cast, whatever concrete widget
   * the layout uses.
   */
  @NonNull
  public final View editView;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final TextView tvNameUnit;

  @NonNull
  public final TextView tvValue;

  private ItemPageConfigTextBinding(@NonNull ConstraintLayout rootView, @NonNull View editView,
      @NonNull ImageView ivEdit, @NonNull TextView tvNameUnit, @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.editView = editView;
    this.ivEdit = ivEdit;
    this.tvNameUnit = tvNameUnit;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPageConfigTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPageConfigTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while false keeps the inflater from attaching. If
    // attachToParent is true, the view is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_page_config_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPageConfigTextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in the order editView, ivEdit, tvNameUnit, tvValue. If ivEdit and tvValue were
    // both missing, id would still hold ivEdit when the block is left, so only ivEdit is named in
    // the error.
    missingId: {
      id = R.id.editView;
      View editView = ViewBindings.findChildViewById(rootView, id);
      if (editView == null) {
        break missingId;
      }

      id = R.id.ivEdit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.tvNameUnit;
      TextView tvNameUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvNameUnit == null) {
        break missingId;
      }

      id = R.id.tvValue;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      return new ItemPageConfigTextBinding((ConstraintLayout) rootView, editView, ivEdit,
          tvNameUnit, tvValue);
    }
    // getResourceName turns the numeric id into a "package:id/entry" string, for example ending in
    // ":id/tvNameUnit". It throws Resources.NotFoundException if these resources do not know the
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
