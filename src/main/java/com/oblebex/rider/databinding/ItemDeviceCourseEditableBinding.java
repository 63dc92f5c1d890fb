/*
 * Binds a swipeable course row: a SwipeRevealLayout root with a delete TextView and an included
 * course row. inflate builds the tree and passes its root to bind. bind finds the delete button
 * and the include's root, then hands that root to ItemDeviceCourseBinding.bind so the inner row's
 * views are checked too. The result holds the nested binding rather than the inner views directly.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;
import com.oblebex.rider.widget.SwipeRevealLayout;

/**
 * Binds item_device_course_editable: a course row (item_device_course, included as itemContainer)
 * that swipes aside to show its delete button.
 */
public final class ItemDeviceCourseEditableBinding implements ViewBinding {
  @NonNull
  private final SwipeRevealLayout rootView;

  /**
   * A TextView, so it is used through View and TextView methods such as click listeners.
   */
  @NonNull
  public final TextView deleteBtn;

  /**
   * A nested binding for the included row. Its views are reached through this field, for example
   * itemContainer.tvTitle.
   */
  @NonNull
  public final ItemDeviceCourseBinding itemContainer;

  private ItemDeviceCourseEditableBinding(@NonNull SwipeRevealLayout rootView,
      @NonNull TextView deleteBtn, @NonNull ItemDeviceCourseBinding itemContainer) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.itemContainer = itemContainer;
  }

  @Override
  @NonNull
  public SwipeRevealLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceCourseEditableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceCourseEditableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the SwipeRevealLayout root as the inflated view. Attaching by hand
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_device_course_editable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceCourseEditableBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.delete_btn;
      TextView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.item_container;
      // Fetched as a plain View because it is the root of an included layout. Its children are
      // checked by the nested bind, not here.
      View itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }
      // This call can throw for a view missing inside the included row. That message names the
      // inner id, such as tv_title, not item_container, because the throw happens before this
      // block's break path.
      ItemDeviceCourseBinding binding_itemContainer = ItemDeviceCourseBinding.bind(itemContainer);

      // The cast expects the layout's root to be a SwipeRevealLayout.
      return new ItemDeviceCourseEditableBinding((SwipeRevealLayout) rootView, deleteBtn,
          binding_itemContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
