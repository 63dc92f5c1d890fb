/*
 * Wraps item_page_config_status_bar and exposes only its ConstraintLayout root. No child views are
 * looked up, so bind just casts the given view.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.oblebex.rider.R;

/**
 * Binds item_page_config_status_bar: the unit's status bar row at the top of a data page.
 */
public final class ItemPageConfigStatusBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only the root is kept; any child must be found on getRoot() directly.
   */
  private ItemPageConfigStatusBarBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPageConfigStatusBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPageConfigStatusBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the root's layout params only; addView below requires parent non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_page_config_status_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPageConfigStatusBarBinding bind(@NonNull View rootView) {
    // Does no lookup: any ConstraintLayout is accepted, and another view type throws
    // ClassCastException.
    return new ItemPageConfigStatusBarBinding((ConstraintLayout) rootView);
  }
}
