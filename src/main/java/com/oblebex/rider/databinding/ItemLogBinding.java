/*
 * Wraps item_log, whose root is a single TextView with no child views, so bind only checks for
 * null and casts. getRoot returns that TextView.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblebex.rider.R;

/**
 * Binding for item_log, a row of LogSelectDialog: the log file's name.
 */
public final class ItemLogBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemLogBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, shapes the root's layout params. With attachToParent true it must be
    // non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.item_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLogBinding bind(@NonNull View rootView) {
    // A null view fails here with message "rootView"; the cast alone would let null through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemLogBinding((TextView) rootView);
  }
}
