/*
 * Binds the view_version_list layout, inflated into the given parent, to a RecyclerView and a
 * nested empty-state binding. bind looks up the empty_layout view, binds it with
 * LayoutEmptyViewBinding.bind, and only then looks for the recycler view. The parent is kept as
 * the root.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;

public final class ViewVersionListBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Wraps the included empty-state view instead of a plain View, so its image and text are reached
   * as emptyLayout.imageView and emptyLayout.textView.
   */
  @NonNull
  public final LayoutEmptyViewBinding emptyLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private ViewVersionListBinding(@NonNull View rootView, @NonNull LayoutEmptyViewBinding emptyLayout,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVersionListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected explicitly, since the layout has to be merged into an existing
    // container.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_version_list, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewVersionListBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      id = R.id.empty_layout;
      View emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }
      // A failure inside the nested bind propagates as that binding's own NullPointerException,
      // naming the inner ID, before recycler_view is checked.
      LayoutEmptyViewBinding binding_emptyLayout = LayoutEmptyViewBinding.bind(emptyLayout);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ViewVersionListBinding(rootView, binding_emptyLayout, recyclerView);
    }
    // Only the outer IDs reach this point: empty_layout or recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
