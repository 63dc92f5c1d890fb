/*
 * Wraps item_page_sort, a ConstraintLayout root with three required children: ivPage, tvIndex and
 * ivUp. inflate makes the tree, and bind finds the children in that order, throwing with the first
 * absent id, so each field of a returned binding is non-null.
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

/**
 * Binds item_page_sort: one page in the sort dialog: its picture, its number and the button that moves it up.
 */
public final class ItemPageSortBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPage;

  @NonNull
  public final TextView tvIndex;

  @NonNull
  public final ImageView ivUp;

  /**
   * Private; bind calls it once all three children are found.
   */
  private ItemPageSortBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivPage, @NonNull TextView tvIndex, @NonNull ImageView ivUp) {
    this.rootView = rootView;
    this.ivPage = ivPage;
    this.tvIndex = tvIndex;
    this.ivUp = ivUp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPageSortBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent, so the root's layout_* attributes give no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPageSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false keeps the return value as the row itself; parent must be non-null only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_page_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPageSortBinding bind(@NonNull View rootView) {
    // Set before each lookup. For example, if ivPage is found and tvIndex is not, the break leaves
    // id at R.id.tvIndex and ivUp is never looked up.
    int id;
    missingId: {
      id = R.id.ivPage;
      ImageView ivPage = ViewBindings.findChildViewById(rootView, id);
      if (ivPage == null) {
        break missingId;
      }

      id = R.id.tvIndex;
      TextView tvIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvIndex == null) {
        break missingId;
      }

      id = R.id.ivUp;
      ImageView ivUp = ViewBindings.findChildViewById(rootView, id);
      if (ivUp == null) {
        break missingId;
      }

      // Throws ClassCastException unless rootView is a ConstraintLayout.
      return new ItemPageSortBinding((ConstraintLayout) rootView, ivPage, tvIndex, ivUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
