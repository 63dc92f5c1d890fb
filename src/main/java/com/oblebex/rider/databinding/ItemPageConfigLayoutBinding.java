/*
 * Wraps item_page_config_layout: a ConstraintLayout root with a required tvTitle TextView that
 * bind finds by id. inflate builds the tree first, and bind throws a NullPointerException with
 * tvTitle's resource name if the view is absent.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.oblebex.rider.R;

/**
 * Binds item_page_config_layout: one page layout: its picture above its name.
 */
public final class ItemPageConfigLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so every instance passes through bind's lookup.
   */
  private ItemPageConfigLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPageConfigLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached view; without a parent, the root's layout_* attributes yield no layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPageConfigLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps root as the layout's own view. Adding it to parent is a
    // separate step and needs parent non-null.
    View root = inflater.inflate(R.layout.item_page_config_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPageConfigLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvTitle;
      // Searches the views under rootView, not rootView itself.
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemPageConfigLayoutBinding((ConstraintLayout) rootView, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
