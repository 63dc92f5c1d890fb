/*
 * Binds popwindow_my_stage_filter, a LinearLayout with three TextViews: tvAll, tvCreated and
 * tvThirdApp. inflate builds the tree and forwards it to bind. bind uses nested ifs to look up
 * tv_all, tv_created and tv_third_app in order, builds the binding only when all three exist, and
 * otherwise throws with the id that failed.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;

/**
 * Binding for popwindow_my_stage_filter, the stage list's filter pop-up of StageIntroViewBinder.
 */
public final class PopwindowMyStageFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvCreated;

  @NonNull
  public final TextView tvThirdApp;

  private PopwindowMyStageFilterBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAll,
      @NonNull TextView tvCreated, @NonNull TextView tvThirdApp) {
    this.rootView = rootView;
    this.tvAll = tvAll;
    this.tvCreated = tvCreated;
    this.tvThirdApp = tvThirdApp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopwindowMyStageFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopwindowMyStageFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popwindow_my_stage_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopwindowMyStageFilterBinding bind(@NonNull View rootView) {
    // Each nested if advances only on a found view, so id always holds the last id tried, which is
    // the one the error message reports.
    int id = R.id.tv_all;
    TextView tvAll = ViewBindings.findChildViewById(rootView, id);
    if (tvAll != null) {
      id = R.id.tv_created;
      TextView tvCreated = ViewBindings.findChildViewById(rootView, id);
      if (tvCreated != null) {
        id = R.id.tv_third_app;
        TextView tvThirdApp = ViewBindings.findChildViewById(rootView, id);
        if (tvThirdApp != null) {
          // The root must be a LinearLayout for this cast; the three text views are passed in
          // lookup order.
          return new PopwindowMyStageFilterBinding((LinearLayout) rootView, tvAll, tvCreated,
              tvThirdApp);
        }
      }
    }
    // If tv_created is missing, id is tv_created when control falls out of the ifs, and
    // tv_third_app was never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
