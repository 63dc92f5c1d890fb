/*
 * Gives typed, non-null handles to ten child views of the activity_m5_page_config layout and to
 * its ConstraintLayout root. The inflate overloads build the tree and pass its root to bind. bind
 * checks the children one by one inside a labelled block and builds the binding only after all ten
 * are found. A failed lookup jumps past the return to a shared throw that names the missing id.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.oblebex.rider.R;
import com.oblebex.rider.widget.Toolbar;

/**
 * Binds activity_m5_page_config: the M5 data-page editor: the unit's frame (ivBg) around the pages (viewPager), the page indicators and the add, delete, sort and change buttons.
 */
public final class ActivityM5PageConfigBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final RecyclerView rvIndicator;

  @NonNull
  public final Group groupCenter;

  @NonNull
  public final Group groupBottom;

  @NonNull
  public final TextView tvPageAdd;

  @NonNull
  public final TextView tvPageDelete;

  @NonNull
  public final TextView tvPageSort;

  @NonNull
  public final TextView tvPageChange;

  /**
   * Private, so instances only come from bind, after every argument has been found non-null.
   */
  private ActivityM5PageConfigBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar toolbar, @NonNull ImageView ivBg, @NonNull ViewPager2 viewPager, @NonNull RecyclerView rvIndicator, @NonNull Group groupCenter, @NonNull Group groupBottom, @NonNull TextView tvPageAdd, @NonNull TextView tvPageDelete, @NonNull TextView tvPageSort, @NonNull TextView tvPageChange) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.ivBg = ivBg;
    this.viewPager = viewPager;
    this.rvIndicator = rvIndicator;
    this.groupCenter = groupCenter;
    this.groupBottom = groupBottom;
    this.tvPageAdd = tvPageAdd;
    this.tvPageDelete = tvPageDelete;
    this.tvPageSort = tvPageSort;
    this.tvPageChange = tvPageChange;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityM5PageConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityM5PageConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root rather than the parent; the addView below
    // attaches it when asked.
    View root = inflater.inflate(R.layout.activity_m5_page_config, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityM5PageConfigBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the view it was looking
    // for, skipping the return. For example, if toolbar through groupBottom are found but
    // tvPageAdd is not, the throw reports tvPageAdd.
    missingId: {
      id = R.id.toolbar;
      // The lookup casts without a check; if the view under this id is of another class, this
      // assignment throws ClassCastException instead of reaching the missing-view error.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.rvIndicator;
      RecyclerView rvIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rvIndicator == null) {
        break missingId;
      }

      id = R.id.groupCenter;
      // Group is a ConstraintLayout helper view, so it must exist under its id like any other
      // child.
      Group groupCenter = ViewBindings.findChildViewById(rootView, id);
      if (groupCenter == null) {
        break missingId;
      }

      id = R.id.groupBottom;
      Group groupBottom = ViewBindings.findChildViewById(rootView, id);
      if (groupBottom == null) {
        break missingId;
      }

      id = R.id.tvPageAdd;
      TextView tvPageAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvPageAdd == null) {
        break missingId;
      }

      id = R.id.tvPageDelete;
      TextView tvPageDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvPageDelete == null) {
        break missingId;
      }

      id = R.id.tvPageSort;
      TextView tvPageSort = ViewBindings.findChildViewById(rootView, id);
      if (tvPageSort == null) {
        break missingId;
      }

      id = R.id.tvPageChange;
      TextView tvPageChange = ViewBindings.findChildViewById(rootView, id);
      if (tvPageChange == null) {
        break missingId;
      }

      // The cast throws ClassCastException when bind is handed a root that is not a
      // ConstraintLayout.
      return new ActivityM5PageConfigBinding((ConstraintLayout) rootView, toolbar, ivBg, viewPager, rvIndicator, groupCenter, groupBottom, tvPageAdd, tvPageDelete, tvPageSort, tvPageChange);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message reads as
    // text rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
