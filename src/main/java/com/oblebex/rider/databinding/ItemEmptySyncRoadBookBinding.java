/*
 * Binds the empty-list placeholder: a FrameLayout root with one sync TextView. inflate builds it
 * and passes the root to bind. bind finds the sync view, builds the binding, and throws naming the
 * id if the view is absent.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;

/**
 * Typed references to the views of R.layout.item_empty_sync_road_book: the empty list with its sync button.
 */
public final class ItemEmptySyncRoadBookBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A TextView, so a click on it is handled as on any View.
   */
  @NonNull
  public final TextView tvSync;

  private ItemEmptySyncRoadBookBinding(@NonNull FrameLayout rootView, @NonNull TextView tvSync) {
    this.rootView = rootView;
    this.tvSync = tvSync;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmptySyncRoadBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmptySyncRoadBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the placeholder's own root. A true attachToParent adds it by hand and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_empty_sync_road_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmptySyncRoadBookBinding bind(@NonNull View rootView) {
    // With a single required child one check is enough. If it is absent, id still holds
    // R.id.tv_sync for the message.
    int id = R.id.tv_sync;
    TextView tvSync = ViewBindings.findChildViewById(rootView, id);
    if (tvSync != null) {
      // The cast expects the layout's root to be a FrameLayout.
      return new ItemEmptySyncRoadBookBinding((FrameLayout) rootView, tvSync);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
