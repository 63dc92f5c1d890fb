/*
 * Holds typed references to the views of the dialog_record_detail_menu layout: a FrameLayout root,
 * three divider Views and five TextViews. Callers get an instance from inflate, which builds the
 * layout from resources and hands its root to bind, or by calling bind directly on a tree that is
 * already inflated. bind looks up every child by resource id and either returns a fully populated
 * binding or throws, so every public field is non-null once an instance exists.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;

/**
 * Its fields never change after construction, and the private constructor is reached only from
 * bind after all eight lookups succeed.
 */
public final class DialogRecordDetailMenuBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it is given to FrameLayout, so a layout whose top
   * element is another type fails there with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The dividers are kept as plain View, so without a cast only View methods such as setVisibility
   * are available on them.
   */
  @NonNull
  public final View convertRoadBookDivider;

  @NonNull
  public final View editNameDivider;

  @NonNull
  public final View stravaDivider;

  @NonNull
  public final TextView tvConvertRoadBook;

  @NonNull
  public final TextView tvDeleteRecord;

  @NonNull
  public final TextView tvEditName;

  @NonNull
  public final TextView tvExportFit;

  @NonNull
  public final TextView tvUploadToStrava;

  private DialogRecordDetailMenuBinding(@NonNull FrameLayout rootView,
      @NonNull View convertRoadBookDivider, @NonNull View editNameDivider,
      @NonNull View stravaDivider, @NonNull TextView tvConvertRoadBook,
      @NonNull TextView tvDeleteRecord, @NonNull TextView tvEditName, @NonNull TextView tvExportFit,
      @NonNull TextView tvUploadToStrava) {
    this.rootView = rootView;
    this.convertRoadBookDivider = convertRoadBookDivider;
    this.editNameDivider = editNameDivider;
    this.stravaDivider = stravaDivider;
    this.tvConvertRoadBook = tvConvertRoadBook;
    this.tvDeleteRecord = tvDeleteRecord;
    this.tvEditName = tvEditName;
    this.tvExportFit = tvExportFit;
    this.tvUploadToStrava = tvUploadToStrava;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRecordDetailMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRecordDetailMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it, while false holds off
    // attaching, so attachment happens only through addView below; bind then runs on the same root
    // either way.
    View root = inflater.inflate(R.layout.dialog_record_detail_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRecordDetailMenuBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id for the error.
    int id;
    // The labelled block is left either by the return with a full binding or by a break, and id
    // then holds the first id in this order whose view was not found; for example, if
    // editNameDivider is absent, the convertRoadBookDivider lookup succeeds and the error names
    // editNameDivider.
    missingId: {
      id = R.id.convertRoadBookDivider;
      View convertRoadBookDivider = ViewBindings.findChildViewById(rootView, id);
      if (convertRoadBookDivider == null) {
        break missingId;
      }

      id = R.id.editNameDivider;
      View editNameDivider = ViewBindings.findChildViewById(rootView, id);
      if (editNameDivider == null) {
        break missingId;
      }

      id = R.id.strava_divider;
      View stravaDivider = ViewBindings.findChildViewById(rootView, id);
      if (stravaDivider == null) {
        break missingId;
      }

      id = R.id.tvConvertRoadBook;
      TextView tvConvertRoadBook = ViewBindings.findChildViewById(rootView, id);
      if (tvConvertRoadBook == null) {
        break missingId;
      }

      id = R.id.tv_delete_record;
      TextView tvDeleteRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteRecord == null) {
        break missingId;
      }

      id = R.id.tvEditName;
      TextView tvEditName = ViewBindings.findChildViewById(rootView, id);
      if (tvEditName == null) {
        break missingId;
      }

      id = R.id.tv_export_fit;
      TextView tvExportFit = ViewBindings.findChildViewById(rootView, id);
      if (tvExportFit == null) {
        break missingId;
      }

      id = R.id.tv_upload_to_strava;
      TextView tvUploadToStrava = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadToStrava == null) {
        break missingId;
      }

      return new DialogRecordDetailMenuBinding((FrameLayout) rootView, convertRoadBookDivider,
          editNameDivider, stravaDivider, tvConvertRoadBook, tvDeleteRecord, tvEditName,
          tvExportFit, tvUploadToStrava);
    }
    // getResourceName turns the int id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
