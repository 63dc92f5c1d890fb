/*
 * Binds the course time-list dialog's title, close icon, TabLayout and RecyclerView under a
 * LinearLayout root. The inflate overloads create the root and pass it to bind. bind resolves the
 * four ids in a fixed order and throws through missing at the first absent one, so callers never
 * get a binding that holds a null view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.tabs.TabLayout;
import com.oblebex.rider.R;

/**
 * Typed references to the views of R.layout.dialog_course_time_list: the course's name, the %FTP/watts tabs and its steps.
 */
public final class DialogCourseTimeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView imgClose;

  /**
   * A Material TabLayout; the binding only holds it, and any tabs or selection handling come from
   * the code that uses this binding.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private DialogCourseTimeListBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull ImageView imgClose, @NonNull TabLayout tabLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.imgClose = imgClose;
    this.tabLayout = tabLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCourseTimeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCourseTimeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than passed to the inflater, so the returned
    // binding's root is always the inflated view itself, never the parent.
    View root = inflater.inflate(R.layout.dialog_course_time_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCourseTimeListBinding bind(@NonNull View rootView) {
    // For example, if img_close is missing while tv_title exists, id is R.id.img_close at the
    // throw, and tab_layout and recyclerView are never searched.
    int id;
    id = R.id.tv_title;
    TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
    if (tvTitle == null) {
      throw missing(rootView, id);
    }
    id = R.id.img_close;
    ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
    if (imgClose == null) {
      throw missing(rootView, id);
    }
    id = R.id.tab_layout;
    TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
    if (tabLayout == null) {
      throw missing(rootView, id);
    }
    id = R.id.recyclerView;
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
    if (recyclerView == null) {
      throw missing(rootView, id);
    }
    return new DialogCourseTimeListBinding((LinearLayout) rootView, tvTitle, imgClose, tabLayout, recyclerView);
  }

  /**
   * Builds and returns the exception rather than throwing it, so bind can write throw
   * missing(rootView, id) and each failing branch visibly ends there.
   */
  private static NullPointerException missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    return new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
