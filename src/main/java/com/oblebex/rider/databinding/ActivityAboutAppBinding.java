/*
 * Holds typed references to the about screen's root LinearLayout and its seven required child
 * views, each found once by id so callers need no lookups of their own. Either inflate overload
 * ends in bind, which checks each id in a fixed order and throws on the first view that is
 * missing, so a binding never exists with a null field. Callers take getRoot() as the content view
 * and use the public fields from then on.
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
 * Binding for activity_about_app, the layout of AboutAppActivity: its rows (log, version with the
 * new-version dot, privacy policy, account settings) under the toolbar.
 */
public final class ActivityAboutAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView llAccountSettings;

  @NonNull
  public final TextView llLog;

  @NonNull
  public final TextView llPrivacyPolicy;

  @NonNull
  public final LinearLayout llVersion;

  @NonNull
  public final View newVersionNotice;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvVersion;

  private ActivityAboutAppBinding(@NonNull LinearLayout rootView, @NonNull TextView llAccountSettings, @NonNull TextView llLog, @NonNull TextView llPrivacyPolicy, @NonNull LinearLayout llVersion, @NonNull View newVersionNotice, @NonNull Toolbar toolbar, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.llAccountSettings = llAccountSettings;
    this.llLog = llLog;
    this.llPrivacyPolicy = llPrivacyPolicy;
    this.llVersion = llVersion;
    this.newVersionNotice = newVersionNotice;
    this.toolbar = toolbar;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout's own layout params from XML are not applied and the view stays
   * unattached.
   */
  @NonNull
  public static ActivityAboutAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the parent only supplies layout params and the
    // single addView below does the attaching; passing true would make inflate return the parent
    // instead of the layout root that bind needs.
    View root = inflater.inflate(R.layout.activity_about_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutAppBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names the view that was not found, which is what
    // the error message reports.
    int id;
    missingId: {
      id = R.id.ll_account_settings;
      TextView llAccountSettings = ViewBindings.findChildViewById(rootView, id);
      if (llAccountSettings == null) {
        break missingId;
      }

      id = R.id.ll_log;
      TextView llLog = ViewBindings.findChildViewById(rootView, id);
      if (llLog == null) {
        break missingId;
      }

      id = R.id.ll_privacy_policy;
      TextView llPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.ll_version;
      LinearLayout llVersion = ViewBindings.findChildViewById(rootView, id);
      if (llVersion == null) {
        break missingId;
      }

      id = R.id.new_version_notice;
      View newVersionNotice = ViewBindings.findChildViewById(rootView, id);
      if (newVersionNotice == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The cast holds only if the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityAboutAppBinding((LinearLayout) rootView, llAccountSettings, llLog, llPrivacyPolicy, llVersion, newVersionNotice, toolbar, tvVersion);
    }
    // Reached only when a lookup broke out of the block; getResourceName turns the numeric id into
    // a readable name of the form package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
