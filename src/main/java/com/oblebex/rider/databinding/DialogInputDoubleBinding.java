/*
 * Holds references to the views of the dialog_input_double layout, so dialog code can read the two
 * EditText inputs and wire cancel and confirm without its own lookups. Both inflate overloads end
 * in bind, and a caller can also pass an already inflated root to bind directly. bind looks up ten
 * child ids in a fixed order and fails on the first one that is absent. Every field is final and
 * is set once in the private constructor.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.oblebex.rider.R;

/**
 * Binds dialog_input_double: two number inputs (FTP and weight) with their units, a tips line, cancel and confirm.
 */
public final class DialogInputDoubleBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root it is given to ConstraintLayout, so a root of another
   * type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvLabel1;

  @NonNull
  public final EditText etInput1;

  @NonNull
  public final TextView tvUnit1;

  @NonNull
  public final TextView tvLabel2;

  @NonNull
  public final EditText etInput2;

  @NonNull
  public final TextView tvUnit2;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  private DialogInputDoubleBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvTitle, @NonNull TextView tvLabel1, @NonNull EditText etInput1, @NonNull TextView tvUnit1, @NonNull TextView tvLabel2, @NonNull EditText etInput2, @NonNull TextView tvUnit2, @NonNull TextView tvTips, @NonNull TextView tvCancel, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvLabel1 = tvLabel1;
    this.etInput1 = etInput1;
    this.tvUnit1 = tvUnit1;
    this.tvLabel2 = tvLabel2;
    this.etInput2 = etInput2;
    this.tvUnit2 = tvUnit2;
    this.tvTips = tvTips;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputDoubleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputDoubleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the inflater returns the layout's own root rather than
    // the parent; a given parent only supplies layout parameters. Attaching is then done by hand
    // below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_input_double, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputDoubleBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so that when the labeled block is left early it still names
    // the view that was not found.
    int id;
    // The first null breaks out. Example: if etInput1 and tvTips are both absent, id is
    // R.id.etInput1 at the break, so only that name is reported.
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvLabel1;
      TextView tvLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel1 == null) {
        break missingId;
      }

      id = R.id.etInput1;
      EditText etInput1 = ViewBindings.findChildViewById(rootView, id);
      if (etInput1 == null) {
        break missingId;
      }

      id = R.id.tvUnit1;
      TextView tvUnit1 = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit1 == null) {
        break missingId;
      }

      id = R.id.tvLabel2;
      TextView tvLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel2 == null) {
        break missingId;
      }

      id = R.id.etInput2;
      EditText etInput2 = ViewBindings.findChildViewById(rootView, id);
      if (etInput2 == null) {
        break missingId;
      }

      id = R.id.tvUnit2;
      TextView tvUnit2 = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit2 == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      return new DialogInputDoubleBinding((ConstraintLayout) rootView, tvTitle, tvLabel1, etInput1, tvUnit1, tvLabel2, etInput2, tvUnit2, tvTips, tvCancel, tvConfirm);
    }
    // Reached only through a break; turns the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
