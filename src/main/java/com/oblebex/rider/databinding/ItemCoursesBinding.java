/*
 * Binds one course row: a LinearLayout root with three TextViews and the app's CourseDetailView.
 * inflate builds the row and hands its root to bind. Unlike the labelled-block style, bind checks
 * each view and throws at once. The throw goes through the missing helper, which builds the
 * exception from the resource name. The constructor is private, so bind is the only way to get an
 * instance.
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
import com.oblebex.rider.widget.CourseDetailView;

/**
 * Typed references to the views of R.layout.item_courses: one course row (name, length, TSS and its steps drawn).
 */
public final class ItemCoursesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCourseName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTss;

  /**
   * An app widget that is looked up and cast like the TextViews. The layout's view at
   * course_detail_view must be of this class, or the assignment in bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final CourseDetailView courseDetailView;

  private ItemCoursesBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCourseName, @NonNull TextView tvTime, @NonNull TextView tvTss, @NonNull CourseDetailView courseDetailView) {
    this.rootView = rootView;
    this.tvCourseName = tvCourseName;
    this.tvTime = tvTime;
    this.tvTss = tvTss;
    this.courseDetailView = courseDetailView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCoursesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCoursesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the row root comes back for bind. attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_courses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCoursesBinding bind(@NonNull View rootView) {
    // The lookups run in the order tv_course_name, tv_time, tv_tss, course_detail_view. Each
    // failure throws at once, so only the first absent id is reported.
    int id;
    id = R.id.tv_course_name;
    TextView tvCourseName = ViewBindings.findChildViewById(rootView, id);
    if (tvCourseName == null) {
      throw missing(rootView, id);
    }
    id = R.id.tv_time;
    TextView tvTime = ViewBindings.findChildViewById(rootView, id);
    if (tvTime == null) {
      throw missing(rootView, id);
    }
    id = R.id.tv_tss;
    TextView tvTss = ViewBindings.findChildViewById(rootView, id);
    if (tvTss == null) {
      throw missing(rootView, id);
    }
    id = R.id.course_detail_view;
    CourseDetailView courseDetailView = ViewBindings.findChildViewById(rootView, id);
    if (courseDetailView == null) {
      throw missing(rootView, id);
    }
    // tvCourseName, tvTime and tvTss are all TextViews, so this argument order must match the
    // constructor's order by hand.
    return new ItemCoursesBinding((LinearLayout) rootView, tvCourseName, tvTime, tvTss, courseDetailView);
  }

  /**
   * Builds the exception but does not throw it. Callers write throw missing(...), so the compiler
   * knows bind ends there. The stack trace is filled in when the exception is created, so its top
   * frame is this method, not bind.
   */
  private static NullPointerException missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    return new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
