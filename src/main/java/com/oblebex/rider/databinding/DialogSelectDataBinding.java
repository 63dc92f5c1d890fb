/*
 * Exposes the views of the data-selection dialog: a close icon, two RecyclerViews for the first
 * and second menu levels, and a confirm button. bind checks ivClose, menu1RecyclerView,
 * menu2RecyclerView and btnConfirm in that order. It returns a binding only when all four exist
 * under the ConstraintLayout root; otherwise it throws a NullPointerException with the missing
 * id's resource name. The binding only holds references, and filling the lists is left to the
 * caller.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.oblebex.rider.R;

/**
 * Binds dialog_select_data: the data groups (menu 1) and the data fields of the chosen group (menu 2), with close and confirm.
 */
public final class DialogSelectDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView menu1RecyclerView;

  /**
   * Separate from menu1RecyclerView. Each list needs its own adapter, since the binding sets none.
   */
  @NonNull
  public final RecyclerView menu2RecyclerView;

  @NonNull
  public final TextView btnConfirm;

  private DialogSelectDataBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose, @NonNull RecyclerView menu1RecyclerView, @NonNull RecyclerView menu2RecyclerView, @NonNull TextView btnConfirm) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.menu1RecyclerView = menu1RecyclerView;
    this.menu2RecyclerView = menu2RecyclerView;
    this.btnConfirm = btnConfirm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the inflater returns the dialog's root. When attachToParent is
    // true, the root is then added to parent, which must be non-null.
    View root = inflater.inflate(R.layout.dialog_select_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectDataBinding bind(@NonNull View rootView) {
    int id;
    // Example: with both lists missing, the break happens at menu1RecyclerView, so only
    // R.id.menu1RecyclerView is named.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.menu1RecyclerView;
      RecyclerView menu1RecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (menu1RecyclerView == null) {
        break missingId;
      }

      id = R.id.menu2RecyclerView;
      RecyclerView menu2RecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (menu2RecyclerView == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      return new DialogSelectDataBinding((ConstraintLayout) rootView, ivClose, menu1RecyclerView, menu2RecyclerView, btnConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
