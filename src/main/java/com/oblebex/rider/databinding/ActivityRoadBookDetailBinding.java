/*
 * Binds the road book detail layout to typed fields: 36 required child views plus a
 * ConstraintLayout root. Callers obtain an instance through the inflate overloads or through bind
 * on a root they already hold. bind resolves the children one at a time in the same order as the
 * constructor parameters, and it constructs the binding only if every lookup succeeds. Because of
 * this, each public field is set once and is never null. The first failed lookup ends the
 * sequence, and its resource name is reported in a NullPointerException.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;
import com.oblebex.rider.widget.RTextView;
import com.oblebex.rider.widget.Toolbar;
import com.oblebex.rider.widget.chart.CustomLineChart;

public final class ActivityRoadBookDetailBinding implements ViewBinding {
  /**
   * bind casts the received root to ConstraintLayout, and getRoot returns it with that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as plain View, so the layout may put any view class under this ID without breaking
   * bind. The same holds for the other fields typed View.
   */
  @NonNull
  public final View KOMDivider;

  /**
   * A ConstraintLayout Group is itself a View, so it is found by ID like any other child. It still
   * needs its own entry here and must be present in the layout.
   */
  @NonNull
  public final Group bottomActionBar;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final View bottomDivider2;

  @NonNull
  public final View carrotDivider;

  @NonNull
  public final CustomLineChart chartView;

  @NonNull
  public final View divider;

  /**
   * Guidelines are also Views, so a guideline missing from the layout fails bind just as a missing
   * text field would.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final ImageView imgMore;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llScore;

  @NonNull
  public final View loadingView;

  /**
   * Typed as FrameLayout rather than View, so the view under this ID must be a FrameLayout or one
   * of its subclasses.
   */
  @NonNull
  public final FrameLayout mapViewContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RecyclerView slopRecyclerView;

  @NonNull
  public final Toolbar topBar;

  @NonNull
  public final View topDivider;

  @NonNull
  public final TextView tvAvgSlop;

  @NonNull
  public final TextView tvAvgSlopTitle;

  @NonNull
  public final TextView tvCarrotScore;

  @NonNull
  public final TextView tvCarrotTitle;

  @NonNull
  public final TextView tvCreateBy;

  @NonNull
  public final TextView tvFavorite;

  @NonNull
  public final TextView tvKOMScore;

  @NonNull
  public final TextView tvKOMTitle;

  @NonNull
  public final TextView tvPRScore;

  @NonNull
  public final TextView tvPRTitle;

  @NonNull
  public final TextView tvRoadBookName;

  /**
   * The lookup for this ID checks that the view is an RTextView, a stricter type than the TextView
   * used by the neighbouring fields.
   */
  @NonNull
  public final RTextView tvSend;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvTotalClimb;

  @NonNull
  public final TextView tvTotalClimbTitle;

  @NonNull
  public final TextView tvTotalDistance;

  @NonNull
  public final TextView tvTotalDistanceTitle;

  /**
   * Private, so bind is the only way to create an instance. The positional order of the 36 view
   * parameters must match the argument list in bind, since many parameters share a type and a swap
   * would compile.
   */
  private ActivityRoadBookDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull View KOMDivider, @NonNull Group bottomActionBar, @NonNull View bottomDivider,
      @NonNull View bottomDivider2, @NonNull View carrotDivider,
      @NonNull CustomLineChart chartView, @NonNull View divider, @NonNull Guideline guideline1,
      @NonNull Guideline guideline2, @NonNull ImageView imgMore, @NonNull ImageView ivClose,
      @NonNull LinearLayout llScore, @NonNull View loadingView,
      @NonNull FrameLayout mapViewContainer, @NonNull RecyclerView recyclerView,
      @NonNull NestedScrollView scrollView, @NonNull RecyclerView slopRecyclerView,
      @NonNull Toolbar topBar, @NonNull View topDivider, @NonNull TextView tvAvgSlop,
      @NonNull TextView tvAvgSlopTitle, @NonNull TextView tvCarrotScore,
      @NonNull TextView tvCarrotTitle, @NonNull TextView tvCreateBy, @NonNull TextView tvFavorite,
      @NonNull TextView tvKOMScore, @NonNull TextView tvKOMTitle, @NonNull TextView tvPRScore,
      @NonNull TextView tvPRTitle, @NonNull TextView tvRoadBookName, @NonNull RTextView tvSend,
      @NonNull TextView tvShare, @NonNull TextView tvTotalClimb,
      @NonNull TextView tvTotalClimbTitle, @NonNull TextView tvTotalDistance,
      @NonNull TextView tvTotalDistanceTitle) {
    this.rootView = rootView;
    this.KOMDivider = KOMDivider;
    this.bottomActionBar = bottomActionBar;
    this.bottomDivider = bottomDivider;
    this.bottomDivider2 = bottomDivider2;
    this.carrotDivider = carrotDivider;
    this.chartView = chartView;
    this.divider = divider;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.imgMore = imgMore;
    this.ivClose = ivClose;
    this.llScore = llScore;
    this.loadingView = loadingView;
    this.mapViewContainer = mapViewContainer;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.slopRecyclerView = slopRecyclerView;
    this.topBar = topBar;
    this.topDivider = topDivider;
    this.tvAvgSlop = tvAvgSlop;
    this.tvAvgSlopTitle = tvAvgSlopTitle;
    this.tvCarrotScore = tvCarrotScore;
    this.tvCarrotTitle = tvCarrotTitle;
    this.tvCreateBy = tvCreateBy;
    this.tvFavorite = tvFavorite;
    this.tvKOMScore = tvKOMScore;
    this.tvKOMTitle = tvKOMTitle;
    this.tvPRScore = tvPRScore;
    this.tvPRTitle = tvPRTitle;
    this.tvRoadBookName = tvRoadBookName;
    this.tvSend = tvSend;
    this.tvShare = tvShare;
    this.tvTotalClimb = tvTotalClimb;
    this.tvTotalClimbTitle = tvTotalClimbTitle;
    this.tvTotalDistance = tvTotalDistance;
    this.tvTotalDistanceTitle = tvTotalDistanceTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout that bind received; inflate(inflater) leaves it detached.
    return rootView;
  }

  @NonNull
  public static ActivityRoadBookDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoadBookDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, because addView below does that. Passing the parent lets the
    // inflater derive layout params for the root, and a true attachToParent with a null parent
    // throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_road_book_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoadBookDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      // The lookups start here and run in constructor order. The first null result breaks out of
      // the labelled block with id still set to that view's ID, so at most one missing view is
      // ever reported.
      id = R.id.KOMDivider;
      View KOMDivider = ViewBindings.findChildViewById(rootView, id);
      if (KOMDivider == null) {
        break missingId;
      }

      // The ID names differ in style from the field names, for example bottom_action_bar here, so
      // a search for the field name will not find the layout ID.
      id = R.id.bottom_action_bar;
      Group bottomActionBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionBar == null) {
        break missingId;
      }

      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.bottomDivider2;
      View bottomDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider2 == null) {
        break missingId;
      }

      id = R.id.carrotDivider;
      View carrotDivider = ViewBindings.findChildViewById(rootView, id);
      if (carrotDivider == null) {
        break missingId;
      }

      // The found view is cast to CustomLineChart when assigned. A different view class with this
      // ID throws a ClassCastException here, not the missing-view exception.
      id = R.id.chartView;
      CustomLineChart chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Both guidelines are required even though they only position other views. Removing one from
      // the layout makes every bind of this layout throw.
      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.img_more;
      ImageView imgMore = ViewBindings.findChildViewById(rootView, id);
      if (imgMore == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llScore;
      LinearLayout llScore = ViewBindings.findChildViewById(rootView, id);
      if (llScore == null) {
        break missingId;
      }

      // loadingView is typed as plain View, so only its presence is checked, not its class.
      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.mapViewContainer;
      FrameLayout mapViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapViewContainer == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // This is the second RecyclerView lookup. Each one is keyed by its own ID, so the two fields
      // cannot be confused even though they share a type.
      id = R.id.slopRecyclerView;
      RecyclerView slopRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (slopRecyclerView == null) {
        break missingId;
      }

      id = R.id.topBar;
      Toolbar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.tvAvgSlop;
      TextView tvAvgSlop = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgSlop == null) {
        break missingId;
      }

      id = R.id.tvAvgSlopTitle;
      TextView tvAvgSlopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgSlopTitle == null) {
        break missingId;
      }

      id = R.id.tvCarrotScore;
      TextView tvCarrotScore = ViewBindings.findChildViewById(rootView, id);
      if (tvCarrotScore == null) {
        break missingId;
      }

      id = R.id.tvCarrotTitle;
      TextView tvCarrotTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCarrotTitle == null) {
        break missingId;
      }

      id = R.id.tvCreateBy;
      TextView tvCreateBy = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateBy == null) {
        break missingId;
      }

      id = R.id.tvFavorite;
      TextView tvFavorite = ViewBindings.findChildViewById(rootView, id);
      if (tvFavorite == null) {
        break missingId;
      }

      id = R.id.tvKOMScore;
      TextView tvKOMScore = ViewBindings.findChildViewById(rootView, id);
      if (tvKOMScore == null) {
        break missingId;
      }

      id = R.id.tvKOMTitle;
      TextView tvKOMTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvKOMTitle == null) {
        break missingId;
      }

      id = R.id.tvPRScore;
      TextView tvPRScore = ViewBindings.findChildViewById(rootView, id);
      if (tvPRScore == null) {
        break missingId;
      }

      id = R.id.tvPRTitle;
      TextView tvPRTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPRTitle == null) {
        break missingId;
      }

      id = R.id.tvRoadBookName;
      TextView tvRoadBookName = ViewBindings.findChildViewById(rootView, id);
      if (tvRoadBookName == null) {
        break missingId;
      }

      // The message on failure uses the full resource name that getResourceName gives, which
      // includes the package and type as well as the ID itself.
      id = R.id.tvSend;
      RTextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      id = R.id.tvShare;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tvTotalClimb;
      TextView tvTotalClimb = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalClimb == null) {
        break missingId;
      }

      id = R.id.tvTotalClimbTitle;
      TextView tvTotalClimbTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalClimbTitle == null) {
        break missingId;
      }

      id = R.id.tvTotalDistance;
      TextView tvTotalDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDistance == null) {
        break missingId;
      }

      // This is the last of the 36 lookups. Reaching the constructor call below means every child
      // was found with a compatible type.
      id = R.id.tvTotalDistanceTitle;
      TextView tvTotalDistanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDistanceTitle == null) {
        break missingId;
      }

      // Arguments are listed in the constructor's order. Because many of them are TextViews,
      // swapping two would compile and still wire the wrong views to the fields.
      return new ActivityRoadBookDetailBinding((ConstraintLayout) rootView, KOMDivider,
          bottomActionBar, bottomDivider, bottomDivider2, carrotDivider, chartView, divider,
          guideline1, guideline2, imgMore, ivClose, llScore, loadingView, mapViewContainer,
          recyclerView, scrollView, slopRecyclerView, topBar, topDivider, tvAvgSlop,
          tvAvgSlopTitle, tvCarrotScore, tvCarrotTitle, tvCreateBy, tvFavorite, tvKOMScore,
          tvKOMTitle, tvPRScore, tvPRTitle, tvRoadBookName, tvSend, tvShare, tvTotalClimb,
          tvTotalClimbTitle, tvTotalDistance, tvTotalDistanceTitle);
    }
    // id holds the ID of the failed lookup. For example, if tvCreateBy is absent, the lookups
    // before it have already succeeded, the later ones never run, and only tvCreateBy's name is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
