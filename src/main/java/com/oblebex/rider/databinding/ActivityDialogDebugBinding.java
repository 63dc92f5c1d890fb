/*
 * Holds typed references to a scrollable debug screen: seven check boxes named after parts of a
 * dialog, three text fields for its title, subtitle and content, and twelve buttons, all under a
 * ScrollView root. Both inflate overloads end in bind, which looks up the twenty-two views in a
 * fixed order and throws for the first one missing. The constructor is private and called only
 * from bind after every lookup, so a binding never carries a null field. Callers set getRoot() as
 * the content view and read or listen to the fields from then on.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;

/**
 * Binds activity_dialog_debug: the debug gallery's choices for the common dialog and its buttons.
 */
public final class ActivityDialogDebugBinding implements ViewBinding {
  /**
   * A ScrollView root, unlike the LinearLayout and FrameLayout roots of the other bindings, so
   * getRoot() returns ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The seven check boxes sit under ids named after dialog parts such as title and content; bind
   * looks each up by that exact id.
   */
  @NonNull
  public final CheckBox icon;

  @NonNull
  public final CheckBox iconLottie;

  @NonNull
  public final CheckBox title;

  @NonNull
  public final CheckBox subTitle;

  @NonNull
  public final CheckBox content;

  @NonNull
  public final CheckBox negativeBtn;

  @NonNull
  public final CheckBox positiveBtn;

  /**
   * The text fields' ids carry an et_ prefix, so et_title and title are two different views.
   */
  @NonNull
  public final EditText etTitle;

  @NonNull
  public final EditText etSubTitle;

  @NonNull
  public final EditText etContent;

  /**
   * Button ids mix styles, firmwareUpdate in camelCase and toast_success in snake_case, while the
   * field names are camelCase throughout.
   */
  @NonNull
  public final Button button;

  @NonNull
  public final Button firmwareUpdate;

  @NonNull
  public final Button ephemerics;

  @NonNull
  public final Button upgrading;

  @NonNull
  public final Button noteSend;

  @NonNull
  public final Button recovery;

  @NonNull
  public final Button privacy;

  @NonNull
  public final Button loading;

  @NonNull
  public final Button toastSuccess;

  @NonNull
  public final Button toastWarning;

  @NonNull
  public final Button toastError;

  @NonNull
  public final Button toastLoading;

  /**
   * Private: reached only from bind once all twenty-two views are found.
   */
  private ActivityDialogDebugBinding(@NonNull ScrollView rootView, @NonNull CheckBox icon, @NonNull CheckBox iconLottie, @NonNull CheckBox title, @NonNull CheckBox subTitle, @NonNull CheckBox content, @NonNull CheckBox negativeBtn, @NonNull CheckBox positiveBtn, @NonNull EditText etTitle, @NonNull EditText etSubTitle, @NonNull EditText etContent, @NonNull Button button, @NonNull Button firmwareUpdate, @NonNull Button ephemerics, @NonNull Button upgrading, @NonNull Button noteSend, @NonNull Button recovery, @NonNull Button privacy, @NonNull Button loading, @NonNull Button toastSuccess, @NonNull Button toastWarning, @NonNull Button toastError, @NonNull Button toastLoading) {
    this.rootView = rootView;
    this.icon = icon;
    this.iconLottie = iconLottie;
    this.title = title;
    this.subTitle = subTitle;
    this.content = content;
    this.negativeBtn = negativeBtn;
    this.positiveBtn = positiveBtn;
    this.etTitle = etTitle;
    this.etSubTitle = etSubTitle;
    this.etContent = etContent;
    this.button = button;
    this.firmwareUpdate = firmwareUpdate;
    this.ephemerics = ephemerics;
    this.upgrading = upgrading;
    this.noteSend = noteSend;
    this.recovery = recovery;
    this.privacy = privacy;
    this.loading = loading;
    this.toastSuccess = toastSuccess;
    this.toastWarning = toastWarning;
    this.toastError = toastError;
    this.toastLoading = toastLoading;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDialogDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDialogDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is left to the addView below, so the
    // binding is always built from the inflated root.
    View root = inflater.inflate(R.layout.activity_dialog_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDialogDebugBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Order matters only for the error: the first id in this sequence that cannot be found is
      // the one reported.
      id = R.id.icon;
      // findChildViewById searches the views under the ScrollView, never the ScrollView itself.
      CheckBox icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_lottie;
      CheckBox iconLottie = ViewBindings.findChildViewById(rootView, id);
      if (iconLottie == null) {
        break missingId;
      }

      id = R.id.title;
      CheckBox title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subTitle;
      CheckBox subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.content;
      CheckBox content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.negativeBtn;
      CheckBox negativeBtn = ViewBindings.findChildViewById(rootView, id);
      if (negativeBtn == null) {
        break missingId;
      }

      id = R.id.positiveBtn;
      CheckBox positiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (positiveBtn == null) {
        break missingId;
      }

      // et_title, not title: that word is already the id of a check box above.
      id = R.id.et_title;
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.et_subTitle;
      EditText etSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (etSubTitle == null) {
        break missingId;
      }

      id = R.id.et_content;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // From here on every view is typed Button; if the layout changed one of these ids to an
      // incompatible widget, the assignment from the generic lookup would throw ClassCastException
      // instead of breaking out.
      id = R.id.firmwareUpdate;
      Button firmwareUpdate = ViewBindings.findChildViewById(rootView, id);
      if (firmwareUpdate == null) {
        break missingId;
      }

      id = R.id.ephemerics;
      Button ephemerics = ViewBindings.findChildViewById(rootView, id);
      if (ephemerics == null) {
        break missingId;
      }

      id = R.id.upgrading;
      Button upgrading = ViewBindings.findChildViewById(rootView, id);
      if (upgrading == null) {
        break missingId;
      }

      id = R.id.noteSend;
      Button noteSend = ViewBindings.findChildViewById(rootView, id);
      if (noteSend == null) {
        break missingId;
      }

      id = R.id.recovery;
      Button recovery = ViewBindings.findChildViewById(rootView, id);
      if (recovery == null) {
        break missingId;
      }

      id = R.id.privacy;
      Button privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.loading;
      Button loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.toast_success;
      Button toastSuccess = ViewBindings.findChildViewById(rootView, id);
      if (toastSuccess == null) {
        break missingId;
      }

      id = R.id.toast_warning;
      Button toastWarning = ViewBindings.findChildViewById(rootView, id);
      if (toastWarning == null) {
        break missingId;
      }

      id = R.id.toast_error;
      Button toastError = ViewBindings.findChildViewById(rootView, id);
      if (toastError == null) {
        break missingId;
      }

      id = R.id.toast_loading;
      Button toastLoading = ViewBindings.findChildViewById(rootView, id);
      if (toastLoading == null) {
        break missingId;
      }

      // All twenty-two found; the cast requires the layout root to be a ScrollView, or
      // ClassCastException is thrown.
      return new ActivityDialogDebugBinding((ScrollView) rootView, icon, iconLottie, title, subTitle, content, negativeBtn, positiveBtn, etTitle, etSubTitle, etContent, button, firmwareUpdate, ephemerics, upgrading, noteSend, recovery, privacy, loading, toastSuccess, toastWarning, toastError, toastLoading);
    }
    // Only runs after a break; e.g. if toast_loading alone is missing, every earlier lookup passed
    // and the message names toast_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
