/*
 * Wraps the item_record_empty layout, whose root must be a RoundLinearLayout and which exposes no
 * child views. bind only checks for null and casts the root.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblebex.rider.R;
import com.oblebex.rider.widget.RoundLinearLayout;

public final class ItemRecordEmptyBinding implements ViewBinding {
  @NonNull
  private final RoundLinearLayout rootView;

  private ItemRecordEmptyBinding(@NonNull RoundLinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the root is added to parent on the next lines, so parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.item_record_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordEmptyBinding bind(@NonNull View rootView) {
    // No children are looked up, so a null root is the only case rejected with a message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails this cast with ClassCastException.
    return new ItemRecordEmptyBinding((RoundLinearLayout) rootView);
  }
}
