/*
 * Holds typed references to every view the course detail dialog fills: a close icon, four action
 * texts, the name, time, TSS and IF texts, seven progress bars with seven matching percent texts,
 * and one CourseDetailView. bind looks up the 24 ids one after another and throws through the
 * missing helper at the first absent one, so a binding only exists when all of them were found.
 * The inflate methods produce the root and hand it to bind, and callers may also call bind
 * directly on a root inflated elsewhere.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.oblebex.rider.R;
import com.oblebex.rider.widget.CourseDetailView;

/**
 * Typed references to the views of R.layout.dialog_course_detail: a course's sheet (name, length, TSS, IF, its steps, the share of each power zone and the actions).
 */
public final class DialogCourseDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills it with the same view it searched, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvStart;

  @NonNull
  public final TextView tvSend;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTss;

  @NonNull
  public final TextView tvIf;

  /**
   * progressBarZ1 to progressBarZ7 pair by number with tvZ1Percent to tvZ7Percent. bind fetches
   * all the bars first, then all the percent texts, each in ascending zone order.
   */
  @NonNull
  public final ProgressBar progressBarZ1;

  @NonNull
  public final ProgressBar progressBarZ2;

  @NonNull
  public final ProgressBar progressBarZ3;

  @NonNull
  public final ProgressBar progressBarZ4;

  @NonNull
  public final ProgressBar progressBarZ5;

  @NonNull
  public final ProgressBar progressBarZ6;

  @NonNull
  public final ProgressBar progressBarZ7;

  @NonNull
  public final TextView tvZ1Percent;

  @NonNull
  public final TextView tvZ2Percent;

  @NonNull
  public final TextView tvZ3Percent;

  @NonNull
  public final TextView tvZ4Percent;

  @NonNull
  public final TextView tvZ5Percent;

  @NonNull
  public final TextView tvZ6Percent;

  @NonNull
  public final TextView tvZ7Percent;

  /**
   * The element with id course_detail_view must be a CourseDetailView or a subclass; any other
   * class fails with ClassCastException at the lookup, before the null check is reached.
   */
  @NonNull
  public final CourseDetailView courseDetailView;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked that
   * every argument is non-null.
   */
  private DialogCourseDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgClose, @NonNull TextView tvEdit, @NonNull TextView tvDelete, @NonNull TextView tvStart, @NonNull TextView tvSend, @NonNull TextView tvName, @NonNull TextView tvTime, @NonNull TextView tvTss, @NonNull TextView tvIf, @NonNull ProgressBar progressBarZ1, @NonNull ProgressBar progressBarZ2, @NonNull ProgressBar progressBarZ3, @NonNull ProgressBar progressBarZ4, @NonNull ProgressBar progressBarZ5, @NonNull ProgressBar progressBarZ6, @NonNull ProgressBar progressBarZ7, @NonNull TextView tvZ1Percent, @NonNull TextView tvZ2Percent, @NonNull TextView tvZ3Percent, @NonNull TextView tvZ4Percent, @NonNull TextView tvZ5Percent, @NonNull TextView tvZ6Percent, @NonNull TextView tvZ7Percent, @NonNull CourseDetailView courseDetailView) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.tvEdit = tvEdit;
    this.tvDelete = tvDelete;
    this.tvStart = tvStart;
    this.tvSend = tvSend;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.tvTss = tvTss;
    this.tvIf = tvIf;
    this.progressBarZ1 = progressBarZ1;
    this.progressBarZ2 = progressBarZ2;
    this.progressBarZ3 = progressBarZ3;
    this.progressBarZ4 = progressBarZ4;
    this.progressBarZ5 = progressBarZ5;
    this.progressBarZ6 = progressBarZ6;
    this.progressBarZ7 = progressBarZ7;
    this.tvZ1Percent = tvZ1Percent;
    this.tvZ2Percent = tvZ2Percent;
    this.tvZ3Percent = tvZ3Percent;
    this.tvZ4Percent = tvZ4Percent;
    this.tvZ5Percent = tvZ5Percent;
    this.tvZ6Percent = tvZ6Percent;
    this.tvZ7Percent = tvZ7Percent;
    this.courseDetailView = courseDetailView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCourseDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is
    // attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCourseDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told false, so parent only supplies layout params and the return
    // value is the inflated root, not parent. A true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_course_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCourseDetailBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so the thrown message always names the view that was
    // just sought. For example, if tv_tss is absent, the exception carries the resource name of
    // R.id.tv_tss, and no later id, such as the zone bars, is looked up.
    int id;
    id = R.id.img_close;
    ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
    if (imgClose == null) {
      throw missing(rootView, id);
    }
    id = R.id.tv_edit;
    TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
    if (tvEdit == null) {
      throw missing(rootView, id);
    }
    id = R.id.tv_delete;
    TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
    if (tvDelete == null) {
      throw missing(rootView, id);
    }
    id = R.id.tv_start;
    TextView tvStart = ViewBindings.findChildViewById(rootView, id);
    if (tvStart == null) {
      throw missing(rootView, id);
    }
    id = R.id.tv_send;
    TextView tvSend = ViewBindings.findChildViewById(rootView, id);
    if (tvSend == null) {
      throw missing(rootView, id);
    }
    id = R.id.tv_name;
    TextView tvName = ViewBindings.findChildViewById(rootView, id);
    if (tvName == null) {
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
    id = R.id.tv_if;
    TextView tvIf = ViewBindings.findChildViewById(rootView, id);
    if (tvIf == null) {
      throw missing(rootView, id);
    }
    // The zone bars are looked up in order from z1 to z7; the first absent one stops bind, and the
    // percent texts are then never searched.
    id = R.id.progressBar_z1;
    ProgressBar progressBarZ1 = ViewBindings.findChildViewById(rootView, id);
    if (progressBarZ1 == null) {
      throw missing(rootView, id);
    }
    id = R.id.progressBar_z2;
    ProgressBar progressBarZ2 = ViewBindings.findChildViewById(rootView, id);
    if (progressBarZ2 == null) {
      throw missing(rootView, id);
    }
    id = R.id.progressBar_z3;
    ProgressBar progressBarZ3 = ViewBindings.findChildViewById(rootView, id);
    if (progressBarZ3 == null) {
      throw missing(rootView, id);
    }
    id = R.id.progressBar_z4;
    ProgressBar progressBarZ4 = ViewBindings.findChildViewById(rootView, id);
    if (progressBarZ4 == null) {
      throw missing(rootView, id);
    }
    id = R.id.progressBar_z5;
    ProgressBar progressBarZ5 = ViewBindings.findChildViewById(rootView, id);
    if (progressBarZ5 == null) {
      throw missing(rootView, id);
    }
    id = R.id.progressBar_z6;
    ProgressBar progressBarZ6 = ViewBindings.findChildViewById(rootView, id);
    if (progressBarZ6 == null) {
      throw missing(rootView, id);
    }
    id = R.id.progressBar_z7;
    ProgressBar progressBarZ7 = ViewBindings.findChildViewById(rootView, id);
    if (progressBarZ7 == null) {
      throw missing(rootView, id);
    }
    id = R.id.tv_z1_percent;
    TextView tvZ1Percent = ViewBindings.findChildViewById(rootView, id);
    if (tvZ1Percent == null) {
      throw missing(rootView, id);
    }
    id = R.id.tv_z2_percent;
    TextView tvZ2Percent = ViewBindings.findChildViewById(rootView, id);
    if (tvZ2Percent == null) {
      throw missing(rootView, id);
    }
    id = R.id.tv_z3_percent;
    TextView tvZ3Percent = ViewBindings.findChildViewById(rootView, id);
    if (tvZ3Percent == null) {
      throw missing(rootView, id);
    }
    id = R.id.tv_z4_percent;
    TextView tvZ4Percent = ViewBindings.findChildViewById(rootView, id);
    if (tvZ4Percent == null) {
      throw missing(rootView, id);
    }
    id = R.id.tv_z5_percent;
    TextView tvZ5Percent = ViewBindings.findChildViewById(rootView, id);
    if (tvZ5Percent == null) {
      throw missing(rootView, id);
    }
    id = R.id.tv_z6_percent;
    TextView tvZ6Percent = ViewBindings.findChildViewById(rootView, id);
    if (tvZ6Percent == null) {
      throw missing(rootView, id);
    }
    id = R.id.tv_z7_percent;
    TextView tvZ7Percent = ViewBindings.findChildViewById(rootView, id);
    if (tvZ7Percent == null) {
      throw missing(rootView, id);
    }
    // Looked up last, so a missing course_detail_view is reported only if all 23 earlier views
    // exist.
    id = R.id.course_detail_view;
    CourseDetailView courseDetailView = ViewBindings.findChildViewById(rootView, id);
    if (courseDetailView == null) {
      throw missing(rootView, id);
    }
    // The argument order must match the constructor's parameter list exactly. Many arguments are
    // TextView or ProgressBar, so swapping two would still compile and silently bind the wrong
    // view.
    return new DialogCourseDetailBinding((LinearLayout) rootView, imgClose, tvEdit, tvDelete, tvStart, tvSend, tvName, tvTime, tvTss, tvIf, progressBarZ1, progressBarZ2, progressBarZ3, progressBarZ4, progressBarZ5, progressBarZ6, progressBarZ7, tvZ1Percent, tvZ2Percent, tvZ3Percent, tvZ4Percent, tvZ5Percent, tvZ6Percent, tvZ7Percent, courseDetailView);
  }

  /**
   * Returns the exception rather than throwing it, so each caller writes throw missing(...) and
   * the branch visibly ends at the call site. The stack trace is filled in when the exception is
   * built here, so its top frame is this helper. getResourceName turns the int id into its full
   * package, type and entry name for the message.
   */
  private static NullPointerException missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    return new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
