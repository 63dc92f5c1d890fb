/*
 * Gives typed, non-null handles to seven child views of the activity_fit_record_list layout and to
 * its LinearLayout root. Both inflate overloads build the view tree and pass its root to bind.
 * bind looks the children up by id in a fixed nested order and constructs the binding only when
 * every one is found. If any lookup fails, bind throws with the name of the first id that was not
 * found, so a partly filled binding can never exist.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Typed references to the views of R.layout.activity_fit_record_list: back, clear (power meters),
 * the auto-sync row and its switch, and the ride list (or its empty view) under pull-to-refresh.
 */
public final class ActivityFitRecordListBinding implements ViewBinding {
  /**
   * Private and final; callers reach it through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final LinearLayout llAutoSync;

  @NonNull
  public final RecyclerView rvFitRecord;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final SwitchCompat switchDataSync;

  @NonNull
  public final TextView tvClear;

  /**
   * Private, so bind is the only caller, and it passes only views it has already null-checked.
   */
  private ActivityFitRecordListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout emptyView,
      @NonNull ImageView imgBack, @NonNull LinearLayout llAutoSync, @NonNull RecyclerView rvFitRecord,
      @NonNull SmartRefreshLayout smartRefreshLayout, @NonNull SwitchCompat switchDataSync,
      @NonNull TextView tvClear) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.imgBack = imgBack;
    this.llAutoSync = llAutoSync;
    this.rvFitRecord = rvFitRecord;
    this.smartRefreshLayout = smartRefreshLayout;
    this.switchDataSync = switchDataSync;
    this.tvClear = tvClear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFitRecordListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFitRecordListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root instead of the parent, which is
    // what bind needs; attaching is then done by hand.
    View root = inflater.inflate(R.layout.activity_fit_record_list, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFitRecordListBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup, so on failure it still holds the first missing view's
    // id. For example, if emptyView and img_back are found but llAutoSync is not, the error ends
    // with that id's resource name.
    int id = R.id.emptyView;
    LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
    if (emptyView != null) {
      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack != null) {
        id = R.id.llAutoSync;
        LinearLayout llAutoSync = ViewBindings.findChildViewById(rootView, id);
        if (llAutoSync != null) {
          id = R.id.rv_fit_record;
          RecyclerView rvFitRecord = ViewBindings.findChildViewById(rootView, id);
          if (rvFitRecord != null) {
            id = R.id.smartRefreshLayout;
            SmartRefreshLayout smartRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (smartRefreshLayout != null) {
              id = R.id.switch_data_sync;
              SwitchCompat switchDataSync = ViewBindings.findChildViewById(rootView, id);
              if (switchDataSync != null) {
                id = R.id.tvClear;
                TextView tvClear = ViewBindings.findChildViewById(rootView, id);
                if (tvClear != null) {
                  // Throws ClassCastException if rootView is not a LinearLayout, such as a root
                  // from another layout.
                  return new ActivityFitRecordListBinding((LinearLayout) rootView, emptyView, imgBack,
                      llAutoSync, rvFitRecord, smartRefreshLayout, switchDataSync, tvClear);
                }
              }
            }
          }
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
