/*
 * Binds a route-segment row: a SwipeRevealLayout root holding a delete button, an action image, a
 * Lottie animation, an UploadView and three TextViews. inflate builds the row and passes its root
 * to bind. bind looks up all seven children through nested checks and constructs the binding only
 * when every one exists. If any is missing, it throws naming the first absent id. The private
 * constructor leaves bind as the only way to create an instance.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.oblebex.rider.widget.SwipeRevealLayout;
import com.oblebex.rider.widget.UploadView;

import com.oblebex.rider.R;

/**
 * Binding for item_device_route_segment, a row of DeviceSegmentsBinder: swiped left it shows the delete button.
 */
public final class ItemDeviceRouteSegmentBinding implements ViewBinding {
  @NonNull
  private final SwipeRevealLayout rootView;

  @NonNull
  public final TextView deleteBtn;

  @NonNull
  public final ImageView ivAction;

  /**
   * A LottieAnimationView from the Lottie library, which plays the animation it is given. The view
   * at lottie_action must be of that class.
   */
  @NonNull
  public final LottieAnimationView lottieAction;

  /**
   * Declared as the app's UploadView. The view at lottie_progress must be of that class, or the
   * assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final UploadView lottieProgress;

  @NonNull
  public final TextView tvClimb;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvTitle;

  /**
   * Four of these parameters are TextViews (deleteBtn, tvClimb, tvDistance, tvTitle), so a swapped
   * argument compiles. bind must pass them in this order.
   */
  private ItemDeviceRouteSegmentBinding(@NonNull SwipeRevealLayout rootView, @NonNull TextView deleteBtn, @NonNull ImageView ivAction, @NonNull LottieAnimationView lottieAction, @NonNull UploadView lottieProgress, @NonNull TextView tvClimb, @NonNull TextView tvDistance, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.ivAction = ivAction;
    this.lottieAction = lottieAction;
    this.lottieProgress = lottieProgress;
    this.tvClimb = tvClimb;
    this.tvDistance = tvDistance;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public SwipeRevealLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceRouteSegmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceRouteSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the row root for bind. attachToParent true then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_device_route_segment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceRouteSegmentBinding bind(@NonNull View rootView) {
    // There are seven nested checks, and id is set just before each lookup. Falling out at any
    // depth leaves id naming the missing view. For example, if tv_climb is absent, the first four
    // pass and the message names tv_climb.
    int id = R.id.delete_btn;
    TextView deleteBtn = ViewBindings.findChildViewById(rootView, id);
    if (deleteBtn != null) {
      id = R.id.iv_action;
      ImageView ivAction = ViewBindings.findChildViewById(rootView, id);
      if (ivAction != null) {
        id = R.id.lottie_action;
        LottieAnimationView lottieAction = ViewBindings.findChildViewById(rootView, id);
        if (lottieAction != null) {
          id = R.id.lottie_progress;
          UploadView lottieProgress = ViewBindings.findChildViewById(rootView, id);
          if (lottieProgress != null) {
            id = R.id.tv_climb;
            TextView tvClimb = ViewBindings.findChildViewById(rootView, id);
            if (tvClimb != null) {
              id = R.id.tv_distance;
              TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
              if (tvDistance != null) {
                id = R.id.tv_title;
                TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                if (tvTitle != null) {
                  // Reached only at the innermost level, when all seven lookups returned a view.
                  // The root must be a SwipeRevealLayout for the cast.
                  return new ItemDeviceRouteSegmentBinding((SwipeRevealLayout) rootView, deleteBtn, ivAction, lottieAction, lottieProgress, tvClimb, tvDistance, tvTitle);
                }
              }
            }
          }
        }
      }
    }
    // Only nested-if failures reach this point, and each leaves id set to the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
