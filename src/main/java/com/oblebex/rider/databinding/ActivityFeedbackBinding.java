/*
 * Gives typed access to the nine child views of the feedback layout, plus its LinearLayout root.
 * Callers get an instance from one of the two inflate methods, which inflate the layout and pass
 * the root on to bind, or from bind with a root they inflated themselves. bind resolves every
 * required child by ID before calling the private constructor, so a constructed binding never
 * holds a null view. The first ID that cannot be resolved ends the lookups and is thrown by name.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;
import com.oblebex.rider.widget.RTextView;
import com.oblebex.rider.widget.Toolbar;

public final class ActivityFeedbackBinding implements ViewBinding {
  /**
   * getRoot returns this with its LinearLayout type, and bind casts whatever root it receives to
   * that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edtMailBox;

  @NonNull
  public final EditText edtMsg;

  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvImgCount;

  @NonNull
  public final TextView tvImgNum;

  @NonNull
  public final TextView tvMsgCount;

  @NonNull
  public final TextView tvShareLog;

  @NonNull
  public final RTextView tvSubmit;

  private ActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull EditText edtMailBox,
      @NonNull EditText edtMsg, @NonNull RecyclerView rvImages, @NonNull Toolbar toolbar,
      @NonNull TextView tvImgCount, @NonNull TextView tvImgNum, @NonNull TextView tvMsgCount,
      @NonNull TextView tvShareLog, @NonNull RTextView tvSubmit) {
    this.rootView = rootView;
    this.edtMailBox = edtMailBox;
    this.edtMsg = edtMsg;
    this.rvImages = rvImages;
    this.toolbar = toolbar;
    this.tvImgCount = tvImgCount;
    this.tvImgNum = tvImgNum;
    this.tvMsgCount = tvMsgCount;
    this.tvShareLog = tvShareLog;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root: no parent supplies layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always done by addView below rather than by the inflater, so a null parent
    // works only while attachToParent is false.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      // Each lookup is assigned straight to its declared type. A view that carries the right ID
      // but is not an EditText (or, further down, a RecyclerView, Toolbar or RTextView) throws a
      // ClassCastException here instead of reaching the missing-view path.
      id = R.id.edtMailBox;
      EditText edtMailBox = ViewBindings.findChildViewById(rootView, id);
      if (edtMailBox == null) {
        break missingId;
      }

      id = R.id.edtMsg;
      EditText edtMsg = ViewBindings.findChildViewById(rootView, id);
      if (edtMsg == null) {
        break missingId;
      }

      id = R.id.rvImages;
      RecyclerView rvImages = ViewBindings.findChildViewById(rootView, id);
      if (rvImages == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvImgCount;
      TextView tvImgCount = ViewBindings.findChildViewById(rootView, id);
      if (tvImgCount == null) {
        break missingId;
      }

      id = R.id.tvImgNum;
      TextView tvImgNum = ViewBindings.findChildViewById(rootView, id);
      if (tvImgNum == null) {
        break missingId;
      }

      id = R.id.tvMsgCount;
      TextView tvMsgCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgCount == null) {
        break missingId;
      }

      id = R.id.tv_share_log;
      TextView tvShareLog = ViewBindings.findChildViewById(rootView, id);
      if (tvShareLog == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      RTextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      // Only reached after all nine lookups have returned a view; the root cast to LinearLayout is
      // the last check.
      return new ActivityFeedbackBinding((LinearLayout) rootView, edtMailBox, edtMsg, rvImages,
          toolbar, tvImgCount, tvImgNum, tvMsgCount, tvShareLog, tvSubmit);
    }
    // After a break, id names the failed lookup. For example, a layout without tvImgNum produces a
    // message with that resource's full name, even if later views such as tvSubmit are also
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
