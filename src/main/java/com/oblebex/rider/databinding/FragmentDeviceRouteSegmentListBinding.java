/*
 * Binds one page of the device segment list inside a FrameLayout root: a RecyclerView, a text
 * shown for an empty list, and a sync area made of a LinearLayout container and an ImageView. bind
 * nests one if per lookup instead of using a labeled block. The binding is returned from the
 * innermost branch only when all four views are found. Any null falls out of the nesting to the
 * shared error code after it.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;

/**
 * Binding for fragment_device_route_segment_list, one page of DeviceSegmentsFragment: the list, its empty text and the sync button.
 */
public final class FragmentDeviceRouteSegmentListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ImageView ivSync;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout syncContainer;

  private FragmentDeviceRouteSegmentListBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyView, @NonNull ImageView ivSync, @NonNull RecyclerView recyclerView, @NonNull LinearLayout syncContainer) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.ivSync = ivSync;
    this.recyclerView = recyclerView;
    this.syncContainer = syncContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceRouteSegmentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceRouteSegmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only provides layout parameters. An attachToParent of true adds the root with
    // addView, so it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_device_route_segment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceRouteSegmentListBinding bind(@NonNull View rootView) {
    // id is overwritten just before each lookup, so when a check fails it still holds that
    // lookup's id. Example: if recycler_view is absent, id is R.id.recycler_view when control
    // leaves the nesting.
    int id = R.id.empty_view;
    TextView emptyView = ViewBindings.findChildViewById(rootView, id);
    if (emptyView != null) {
      id = R.id.iv_sync;
      ImageView ivSync = ViewBindings.findChildViewById(rootView, id);
      if (ivSync != null) {
        id = R.id.recycler_view;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
          id = R.id.sync_container;
          LinearLayout syncContainer = ViewBindings.findChildViewById(rootView, id);
          if (syncContainer != null) {
            return new FragmentDeviceRouteSegmentListBinding((FrameLayout) rootView, emptyView, ivSync, recyclerView, syncContainer);
          }
        }
      }
    }
    // Reached only when some lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
