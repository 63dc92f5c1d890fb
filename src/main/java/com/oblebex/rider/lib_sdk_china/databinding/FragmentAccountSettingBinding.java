/*
 * Binds the account settings layout, a LinearLayout holding three list-item views, to typed
 * fields. The inflate overloads expand the layout and hand the root to bind. bind looks up the
 * number, password and wechat items in that order and fails on the first one that is absent. The
 * result is built only when all three exist.
 */
package com.oblebex.rider.lib_sdk_china.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.lib_sdk_china.R;
import com.oblebex.rider.ui.components.CycListItemView;

public final class FragmentAccountSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CycListItemView numberItem;

  @NonNull
  public final CycListItemView passwordItem;

  @NonNull
  public final CycListItemView wechatItem;

  private FragmentAccountSettingBinding(@NonNull LinearLayout rootView,
      @NonNull CycListItemView numberItem, @NonNull CycListItemView passwordItem,
      @NonNull CycListItemView wechatItem) {
    this.rootView = rootView;
    this.numberItem = numberItem;
    this.passwordItem = passwordItem;
    this.wechatItem = wechatItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below rather than by the inflater, so when a parent is given it
    // only contributes layout parameters. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_account_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountSettingBinding bind(@NonNull View rootView) {
    int id;
    // The id variable tracks the current lookup, so if, for example, the password item is absent,
    // the error names password_item, not the number item checked before it.
    missingId: {
      id = R.id.number_item;
      CycListItemView numberItem = ViewBindings.findChildViewById(rootView, id);
      if (numberItem == null) {
        break missingId;
      }

      id = R.id.password_item;
      CycListItemView passwordItem = ViewBindings.findChildViewById(rootView, id);
      if (passwordItem == null) {
        break missingId;
      }

      id = R.id.wechat_item;
      CycListItemView wechatItem = ViewBindings.findChildViewById(rootView, id);
      if (wechatItem == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws.
      return new FragmentAccountSettingBinding((LinearLayout) rootView, numberItem, passwordItem,
          wechatItem);
    }
    // Only the first missing view is reported, because the lookup stops at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
