/*
 * Gives typed access to a layout with a toolbar, a RecyclerTabLayout, a ViewPager2 and a
 * SmartRefreshLayout under a LinearLayout root. Both inflate overloads end in bind, which requires
 * all four children and throws for the first it cannot find, so the public fields are never null.
 * The binding only finds the views and does no wiring between the tabs, the pager and the refresh
 * layout.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.oblebex.rider.widget.RecyclerTabLayout;
import com.oblebex.rider.widget.Toolbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.oblebex.rider.R;

/**
 * Binding for activity_device_route_segment, the layout of PagerActivity: toolbar, tabs, and the pages under pull-to-refresh.
 */
public final class ActivityDeviceRouteSegmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final RecyclerTabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityDeviceRouteSegmentBinding(@NonNull LinearLayout rootView, @NonNull SmartRefreshLayout smartRefreshLayout, @NonNull RecyclerTabLayout tabLayout, @NonNull Toolbar toolbar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.smartRefreshLayout = smartRefreshLayout;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceRouteSegmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceRouteSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; attaching happens in the addView below, so the
    // returned root is the layout's own.
    View root = inflater.inflate(R.layout.activity_device_route_segment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceRouteSegmentBinding bind(@NonNull View rootView) {
    // The lookups run in a fixed order, smart_refresh_layout, tab_layout, toolbar, view_pager, and
    // id keeps the last one tried; if tab_layout is missing, the fall-through reports tab_layout,
    // not a later id.
    int id = R.id.smart_refresh_layout;
    SmartRefreshLayout smartRefreshLayout = ViewBindings.findChildViewById(rootView, id);
    if (smartRefreshLayout != null) {
      id = R.id.tab_layout;
      RecyclerTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout != null) {
        id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {
          id = R.id.view_pager;
          ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
          if (viewPager != null) {
            return new ActivityDeviceRouteSegmentBinding((LinearLayout) rootView, smartRefreshLayout, tabLayout, toolbar, viewPager);
          }
        }
      }
    }
    // Reached only when one of the nested checks failed; getResourceName turns the numeric id into
    // its readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
