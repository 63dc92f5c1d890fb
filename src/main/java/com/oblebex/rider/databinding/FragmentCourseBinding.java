/*
 * Gives the course list screen its views under a LinearLayout root: an empty-state container, the
 * course RecyclerView, a SmartRefreshLayout for pull-to-refresh and a create-course button. Unlike
 * the labeled-block bindings, bind throws as soon as a lookup returns null, using the missing
 * helper to build the exception. Lookups run in field order, so the first absent id is the one
 * reported.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.oblebex.rider.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Typed references to the views of R.layout.fragment_course: the course list (or its empty view) under pull-to-refresh and the create-course button.
 */
public final class FragmentCourseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Switching between this and rvCourse is up to the caller; the binding sets no visibility.
   */
  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final RecyclerView rvCourse;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final TextView tvCreateCourse;

  private FragmentCourseBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout emptyView, @NonNull RecyclerView rvCourse, @NonNull SmartRefreshLayout smartRefreshLayout, @NonNull TextView tvCreateCourse) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.rvCourse = rvCourse;
    this.smartRefreshLayout = smartRefreshLayout;
    this.tvCreateCourse = tvCreateCourse;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCourseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes attach as false so the inflater returns the fragment's own root. When attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCourseBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so the helper gets the id that failed. Example: if
    // smartRefreshLayout is missing, missing receives R.id.smartRefreshLayout after emptyView and
    // rvCourse were found.
    int id;
    id = R.id.emptyView;
    LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
    if (emptyView == null) {
      throw missing(rootView, id);
    }
    id = R.id.rv_course;
    RecyclerView rvCourse = ViewBindings.findChildViewById(rootView, id);
    if (rvCourse == null) {
      throw missing(rootView, id);
    }
    id = R.id.smartRefreshLayout;
    SmartRefreshLayout smartRefreshLayout = ViewBindings.findChildViewById(rootView, id);
    if (smartRefreshLayout == null) {
      throw missing(rootView, id);
    }
    id = R.id.tv_create_course;
    TextView tvCreateCourse = ViewBindings.findChildViewById(rootView, id);
    if (tvCreateCourse == null) {
      throw missing(rootView, id);
    }
    return new FragmentCourseBinding((LinearLayout) rootView, emptyView, rvCourse, smartRefreshLayout, tvCreateCourse);
  }

  /**
   * Returns the exception rather than throwing it, so each null branch in bind visibly ends with
   * throw. Turns the id into its resource name for the message.
   */
  private static NullPointerException missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    return new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
