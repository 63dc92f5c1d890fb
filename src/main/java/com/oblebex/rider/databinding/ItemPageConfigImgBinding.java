/*
 * Binds an image item layout, a ConstraintLayout root with three required children: editView as a
 * plain View, and ivEdit and ivImg as ImageView. Both inflate methods delegate to bind, which
 * looks the ids up in that order and throws naming the first one not found. Otherwise it returns a
 * binding whose fields stay fixed to that tree.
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

public final class ItemPageConfigImgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so only the presence of the id is checked, not the view's class.
   */
  @NonNull
  public final View editView;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivImg;

  private ItemPageConfigImgBinding(@NonNull ConstraintLayout rootView, @NonNull View editView,
      @NonNull ImageView ivEdit, @NonNull ImageView ivImg) {
    this.rootView = rootView;
    this.editView = editView;
    this.ivEdit = ivEdit;
    this.ivImg = ivImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPageConfigImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPageConfigImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the item view is returned and not the parent. When attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_page_config_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPageConfigImgBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example: editView is found but ivEdit is not, so id stays R.id.ivEdit and ivImg is not
    // looked up.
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

      id = R.id.ivImg;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemPageConfigImgBinding((ConstraintLayout) rootView, editView, ivEdit, ivImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
