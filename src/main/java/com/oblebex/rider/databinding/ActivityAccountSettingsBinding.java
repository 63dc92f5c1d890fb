/*
 * Gives typed access to the account settings layout: its root LinearLayout, the logout and
 * remove-account rows, and the toolbar. Both inflate overloads end in bind, which looks the three
 * children up in order and throws for the first one not found, so every public field is non-null
 * once a binding exists. Callers set getRoot() as the content view and attach listeners through
 * the fields.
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
import com.oblebex.rider.widget.Toolbar;

/**
 * Binding for activity_account_settings, the layout of AccountSettingsActivity; the account
 * fragment goes into its fragment_container.
 */
public final class ActivityAccountSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView logout;

  @NonNull
  public final TextView removeAccount;

  @NonNull
  public final Toolbar toolbar;

  private ActivityAccountSettingsBinding(@NonNull LinearLayout rootView, @NonNull TextView logout,
      @NonNull TextView removeAccount, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.logout = logout;
    this.removeAccount = removeAccount;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_account_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountSettingsBinding bind(@NonNull View rootView) {
    // Nested checks do the work of a labeled break: id always holds the last id tried, so on a
    // failed lookup the code falls through with the missing view's id, e.g. remove_account when
    // logout was found but it was not.
    int id = R.id.logout;
    TextView logout = ViewBindings.findChildViewById(rootView, id);
    if (logout != null) {
      id = R.id.remove_account;
      TextView removeAccount = ViewBindings.findChildViewById(rootView, id);
      if (removeAccount != null) {
        id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {
          return new ActivityAccountSettingsBinding((LinearLayout) rootView, logout, removeAccount,
              toolbar);
        }
      }
    }
    // Reached only through a failed lookup; the message names the resource, not the bare numeric
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
