/*
 * Binds a table header layout with a LinearLayout root to four required TextView children: tvAvg,
 * tvMax, tvTab0 and tvTab3. bind looks up only these four ids, in that order, so any other
 * children of the layout are left unbound. Both inflate methods finish in bind, which throws on
 * the first missing id.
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

public final class ItemDetailInfoTableTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAvg;

  @NonNull
  public final TextView tvMax;

  @NonNull
  public final TextView tvTab0;

  @NonNull
  public final TextView tvTab3;

  private ItemDetailInfoTableTitleBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAvg,
      @NonNull TextView tvMax, @NonNull TextView tvTab0, @NonNull TextView tvTab3) {
    this.rootView = rootView;
    this.tvAvg = tvAvg;
    this.tvMax = tvMax;
    this.tvTab0 = tvTab0;
    this.tvTab3 = tvTab3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailInfoTableTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDetailInfoTableTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the header itself, with a non-null parent
    // supplying LayoutParams. Attaching is done by hand only when attachToParent is true, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.item_detail_info_table_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetailInfoTableTitleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks each lookup in turn. Example: tvAvg and tvMax are found but tvTab0 is not, so the
    // break leaves id at R.id.tvTab0, the exception names it, and tvTab3 is never checked.
    missingId: {
      id = R.id.tvAvg;
      TextView tvAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvAvg == null) {
        break missingId;
      }

      id = R.id.tvMax;
      TextView tvMax = ViewBindings.findChildViewById(rootView, id);
      if (tvMax == null) {
        break missingId;
      }

      id = R.id.tvTab0;
      TextView tvTab0 = ViewBindings.findChildViewById(rootView, id);
      if (tvTab0 == null) {
        break missingId;
      }

      id = R.id.tvTab3;
      TextView tvTab3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTab3 == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemDetailInfoTableTitleBinding((LinearLayout) rootView, tvAvg, tvMax, tvTab0,
          tvTab3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
