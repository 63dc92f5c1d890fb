/*
 * Wraps a layout whose root is itself a RecyclerView, so there are no child views to look up and
 * getRoot returns the list directly. Both inflate overloads end in bind, which only checks the
 * root for null and casts it.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.oblebex.rider.R;

/**
 * Binding for dialog_log_select, the list of LogSelectDialog.
 */
public final class DialogLogSelectBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private DialogLogSelectBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLogSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLogSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_log_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLogSelectBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException naming rootView. A non-null root that is
    // not a RecyclerView fails at the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new DialogLogSelectBinding((RecyclerView) rootView);
  }
}
