/*
 * Wraps item_page_config_menu2, a ConstraintLayout root with four required views: tvTitle,
 * ivSelected, ivImg and the ConstraintLayout Group groupImg. inflate builds the tree, and bind
 * resolves the views in that order, throwing with the first missing id. A returned binding has all
 * four set.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.oblebex.rider.R;

/**
 * Binds item_page_config_menu2: one data field, with its picture for picture fields.
 */
public final class ItemPageConfigMenu2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final ImageView ivImg;

  /**
   * A Group sets visibility for its referenced views together, so hiding it hides the views it
   * lists rather than one view.
   */
  @NonNull
  public final Group groupImg;

  /**
   * Called only from bind, after all four lookups.
   */
  private ItemPageConfigMenu2Binding(@NonNull ConstraintLayout rootView, @NonNull TextView tvTitle, @NonNull ImageView ivSelected, @NonNull ImageView ivImg, @NonNull Group groupImg) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.ivSelected = ivSelected;
    this.ivImg = ivImg;
    this.groupImg = groupImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPageConfigMenu2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPageConfigMenu2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_page_config_menu2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPageConfigMenu2Binding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. For example, if tvTitle and ivSelected are found but
    // ivImg is not, the break leaves id at R.id.ivImg and groupImg is never checked.
    int id;
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.ivSelected;
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.ivImg;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.groupImg;
      Group groupImg = ViewBindings.findChildViewById(rootView, id);
      if (groupImg == null) {
        break missingId;
      }

      // Throws ClassCastException unless rootView is a ConstraintLayout.
      return new ItemPageConfigMenu2Binding((ConstraintLayout) rootView, tvTitle, ivSelected, ivImg, groupImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
