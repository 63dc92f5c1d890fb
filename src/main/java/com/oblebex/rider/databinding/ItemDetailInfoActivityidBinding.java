/*
 * Binds an item layout whose root is a LinearLayout to its single required TextView, tvActivityId.
 * Both inflate methods finish in bind, which throws if that child is missing.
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

public final class ItemDetailInfoActivityidBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvActivityId;

  private ItemDetailInfoActivityidBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvActivityId) {
    this.rootView = rootView;
    this.tvActivityId = tvActivityId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailInfoActivityidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDetailInfoActivityidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false keeps the returned view as the item itself, while a non-null
    // parent still provides LayoutParams. Attaching happens explicitly afterwards, and it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_detail_info_activityid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetailInfoActivityidBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // There is only one lookup, so whenever the block is left by the break, id is
    // R.id.tvActivityId and the exception reports that name.
    missingId: {
      id = R.id.tvActivityId;
      TextView tvActivityId = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityId == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemDetailInfoActivityidBinding((LinearLayout) rootView, tvActivityId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
