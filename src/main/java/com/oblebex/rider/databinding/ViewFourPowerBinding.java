/*
 * Binds view_four_power, a merge layout whose views land directly in a parent the caller supplies,
 * so the binding's root is that parent rather than a view of the layout. inflate adds the layout's
 * children to the parent and then calls bind on the parent. bind looks up twelve views, an
 * interval TextView, a power TextView and an ImageView for each of four slots, plus three
 * ConstraintLayout Groups, and fails on the first id not found. The binding just keeps these
 * fifteen references; setting their text, images or group visibility is up to the caller.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;

/**
 * Binding for R.layout.view_four_power (a merge layout): four peak-power slots, each an interval, its
 * power and a "new best" badge; slots 2 to 4 are grouped so they can be hidden together.
 */
public final class ViewFourPowerBinding implements ViewBinding {
  /**
   * Typed as View rather than a layout class because it is the parent passed to inflate or bind;
   * bind stores it without a narrowing cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvInter1;

  @NonNull
  public final TextView tvPower1;

  @NonNull
  public final ImageView ivNew1;

  @NonNull
  public final TextView tvInter2;

  @NonNull
  public final TextView tvPower2;

  @NonNull
  public final ImageView ivNew2;

  @NonNull
  public final TextView tvInter3;

  @NonNull
  public final TextView tvPower3;

  @NonNull
  public final ImageView ivNew3;

  @NonNull
  public final TextView tvInter4;

  @NonNull
  public final TextView tvPower4;

  @NonNull
  public final ImageView ivNew4;

  /**
   * group2 to group4 are ConstraintLayout Group helpers, and changing a Group's visibility applies
   * to every view it references. There is no group1 field, so slot 1's views are reached only
   * through their own fields.
   */
  @NonNull
  public final Group group2;

  @NonNull
  public final Group group3;

  @NonNull
  public final Group group4;

  private ViewFourPowerBinding(@NonNull View rootView, @NonNull TextView tvInter1, @NonNull TextView tvPower1, @NonNull ImageView ivNew1, @NonNull TextView tvInter2, @NonNull TextView tvPower2, @NonNull ImageView ivNew2, @NonNull TextView tvInter3, @NonNull TextView tvPower3, @NonNull ImageView ivNew3, @NonNull TextView tvInter4, @NonNull TextView tvPower4, @NonNull ImageView ivNew4, @NonNull Group group2, @NonNull Group group3, @NonNull Group group4) {
    this.rootView = rootView;
    this.tvInter1 = tvInter1;
    this.tvPower1 = tvPower1;
    this.ivNew1 = ivNew1;
    this.tvInter2 = tvInter2;
    this.tvPower2 = tvPower2;
    this.ivNew2 = ivNew2;
    this.tvInter3 = tvInter3;
    this.tvPower3 = tvPower3;
    this.ivNew3 = ivNew3;
    this.tvInter4 = tvInter4;
    this.tvPower4 = tvPower4;
    this.ivNew4 = ivNew4;
    this.group2 = group2;
    this.group3 = group3;
    this.group4 = group4;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout's root is a merge tag: its children are added to parent, which becomes the root.
   */
  @NonNull
  public static ViewFourPowerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Rejects a null parent with a NullPointerException naming parent before inflation, since a
    // merge layout cannot be inflated without a parent to receive its views.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to the parent, which a merge layout requires. Calling this
    // twice on one parent adds a second set of views with the same ids.
    inflater.inflate(R.layout.view_four_power, parent);
    // bind receives the parent itself, so the lookups search all of the parent's children,
    // including any views that were already there.
    return bind(parent);
  }

  @NonNull
  public static ViewFourPowerBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id for the error.
    int id;
    missingId: {
      id = R.id.tvInter1;
      TextView tvInter1 = ViewBindings.findChildViewById(rootView, id);
      if (tvInter1 == null) {
        break missingId;
      }

      id = R.id.tvPower1;
      TextView tvPower1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPower1 == null) {
        break missingId;
      }

      id = R.id.ivNew1;
      ImageView ivNew1 = ViewBindings.findChildViewById(rootView, id);
      if (ivNew1 == null) {
        break missingId;
      }

      id = R.id.tvInter2;
      TextView tvInter2 = ViewBindings.findChildViewById(rootView, id);
      if (tvInter2 == null) {
        break missingId;
      }

      id = R.id.tvPower2;
      TextView tvPower2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPower2 == null) {
        break missingId;
      }

      id = R.id.ivNew2;
      ImageView ivNew2 = ViewBindings.findChildViewById(rootView, id);
      if (ivNew2 == null) {
        break missingId;
      }

      id = R.id.tvInter3;
      TextView tvInter3 = ViewBindings.findChildViewById(rootView, id);
      if (tvInter3 == null) {
        break missingId;
      }

      id = R.id.tvPower3;
      TextView tvPower3 = ViewBindings.findChildViewById(rootView, id);
      if (tvPower3 == null) {
        break missingId;
      }

      id = R.id.ivNew3;
      ImageView ivNew3 = ViewBindings.findChildViewById(rootView, id);
      if (ivNew3 == null) {
        break missingId;
      }

      id = R.id.tvInter4;
      TextView tvInter4 = ViewBindings.findChildViewById(rootView, id);
      if (tvInter4 == null) {
        break missingId;
      }

      id = R.id.tvPower4;
      TextView tvPower4 = ViewBindings.findChildViewById(rootView, id);
      if (tvPower4 == null) {
        break missingId;
      }

      id = R.id.ivNew4;
      ImageView ivNew4 = ViewBindings.findChildViewById(rootView, id);
      if (ivNew4 == null) {
        break missingId;
      }

      id = R.id.group2;
      // The Group lookup uses the same generic cast as the views, so a group2 id on a view that is
      // not a Group throws ClassCastException here.
      Group group2 = ViewBindings.findChildViewById(rootView, id);
      if (group2 == null) {
        break missingId;
      }

      id = R.id.group3;
      Group group3 = ViewBindings.findChildViewById(rootView, id);
      if (group3 == null) {
        break missingId;
      }

      id = R.id.group4;
      Group group4 = ViewBindings.findChildViewById(rootView, id);
      if (group4 == null) {
        break missingId;
      }

      return new ViewFourPowerBinding((View) rootView, tvInter1, tvPower1, ivNew1, tvInter2, tvPower2, ivNew2, tvInter3, tvPower3, ivNew3, tvInter4, tvPower4, ivNew4, group2, group3, group4);
    }
    // Ids are tried slot by slot, interval, power and image, and then the groups; if only ivNew3
    // and group4 are absent, the message names ivNew3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
