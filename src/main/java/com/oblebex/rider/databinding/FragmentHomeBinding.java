/*
 * Holds typed references to the views of the fragment_home layout so callers can reach them
 * without their own lookups. Control enters through either inflate overload, which inflates the
 * layout and hands the root to bind, or directly through bind when the view tree already exists.
 * bind resolves each required child by its resource id in a fixed order, and only when every
 * lookup succeeds does it run the private constructor, which copies the views into final fields. A
 * missing view stops the process with a NullPointerException naming that id, so a returned binding
 * never holds a null reference. The root is kept privately and exposed only through getRoot.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;
import com.oblebex.rider.widget.RTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The top-level view of the layout; bind casts it to FrameLayout, so the layout's root element
   * must be one, and getRoot returns this same instance.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView courseRecyclerView;

  @NonNull
  public final GridLayout gridMileage;

  @NonNull
  public final ImageView imgAddDevice;

  @NonNull
  public final ImageView imgConnectSuccess;

  @NonNull
  public final ImageView imgCourse;

  @NonNull
  public final ImageView imgDevice;

  @NonNull
  public final ImageView ivCount;

  @NonNull
  public final ImageView ivCountBg;

  @NonNull
  public final ImageView ivDistance;

  @NonNull
  public final ImageView ivDistanceBg;

  @NonNull
  public final ImageView ivTime;

  @NonNull
  public final ImageView ivTimeBg;

  @NonNull
  public final LinearLayout maxHeightContainer;

  /**
   * The seven mileageWeek fields are typed RTextView, so the matching elements in the layout must
   * be that widget type; a view of another class under one of these ids fails the typed assignment
   * in bind with a ClassCastException.
   */
  @NonNull
  public final RTextView mileageWeekFive;

  @NonNull
  public final RTextView mileageWeekFour;

  @NonNull
  public final RTextView mileageWeekOne;

  @NonNull
  public final RTextView mileageWeekSeven;

  @NonNull
  public final RTextView mileageWeekSix;

  @NonNull
  public final RTextView mileageWeekThree;

  @NonNull
  public final RTextView mileageWeekTwo;

  @NonNull
  public final RecyclerView rvRecords;

  /**
   * Its id in the layout is smart_refresh_layout, with underscores, unlike the field name.
   */
  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final TextView tvCP;

  @NonNull
  public final TextView tvCPLabel;

  @NonNull
  public final RTextView tvCPRatio;

  @NonNull
  public final TextView tvCPUnit;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvCountLabel;

  @NonNull
  public final TextView tvCourseSubTitle;

  @NonNull
  public final TextView tvCourseTitle;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDeviceStatus;

  @NonNull
  public final TextView tvDistanceTitle;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final RTextView tvError;

  @NonNull
  public final TextView tvHello;

  @NonNull
  public final TextView tvStartCourse;

  @NonNull
  public final TextView tvWeekDuration;

  @NonNull
  public final RTextView tvWeekFive;

  @NonNull
  public final RTextView tvWeekFour;

  @NonNull
  public final TextView tvWeekMileage;

  @NonNull
  public final TextView tvWeekMileageUnit;

  /**
   * Unlike tvWeekTwo through tvWeekSix, this field and tvWeekSeven are typed TextView, so the
   * layout may use a TextView or any subclass for them, while the others need RTextView.
   */
  @NonNull
  public final TextView tvWeekOne;

  @NonNull
  public final TextView tvWeekRide;

  @NonNull
  public final TextView tvWeekSeven;

  @NonNull
  public final RTextView tvWeekSix;

  @NonNull
  public final RTextView tvWeekThree;

  @NonNull
  public final RTextView tvWeekTwo;

  /**
   * Typed as plain View, so any widget under this id satisfies bind, and callers get only View
   * methods unless they cast it themselves.
   */
  @NonNull
  public final View weekSummary;

  /**
   * Private, so within this class only bind builds a binding; it performs no lookups or checks
   * itself and relies on bind having resolved every argument to a non-null view of the right type.
   * The parameter order must match the argument list at the end of bind exactly, because many
   * neighbouring parameters share a type and a swap would still compile but wire views to the
   * wrong fields.
   */
  private FragmentHomeBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView courseRecyclerView, @NonNull GridLayout gridMileage,
      @NonNull ImageView imgAddDevice, @NonNull ImageView imgConnectSuccess,
      @NonNull ImageView imgCourse, @NonNull ImageView imgDevice, @NonNull ImageView ivCount,
      @NonNull ImageView ivCountBg, @NonNull ImageView ivDistance, @NonNull ImageView ivDistanceBg,
      @NonNull ImageView ivTime, @NonNull ImageView ivTimeBg,
      @NonNull LinearLayout maxHeightContainer, @NonNull RTextView mileageWeekFive,
      @NonNull RTextView mileageWeekFour, @NonNull RTextView mileageWeekOne,
      @NonNull RTextView mileageWeekSeven, @NonNull RTextView mileageWeekSix,
      @NonNull RTextView mileageWeekThree, @NonNull RTextView mileageWeekTwo,
      @NonNull RecyclerView rvRecords, @NonNull SmartRefreshLayout smartRefreshLayout,
      @NonNull TextView tvCP, @NonNull TextView tvCPLabel, @NonNull RTextView tvCPRatio,
      @NonNull TextView tvCPUnit, @NonNull TextView tvCount, @NonNull TextView tvCountLabel,
      @NonNull TextView tvCourseSubTitle, @NonNull TextView tvCourseTitle,
      @NonNull TextView tvDeviceName, @NonNull TextView tvDeviceStatus,
      @NonNull TextView tvDistanceTitle, @NonNull TextView tvDuration, @NonNull RTextView tvError,
      @NonNull TextView tvHello, @NonNull TextView tvStartCourse,
      @NonNull TextView tvWeekDuration, @NonNull RTextView tvWeekFive,
      @NonNull RTextView tvWeekFour, @NonNull TextView tvWeekMileage,
      @NonNull TextView tvWeekMileageUnit, @NonNull TextView tvWeekOne,
      @NonNull TextView tvWeekRide, @NonNull TextView tvWeekSeven, @NonNull RTextView tvWeekSix,
      @NonNull RTextView tvWeekThree, @NonNull RTextView tvWeekTwo, @NonNull View weekSummary) {
    // Each assignment stores the reference itself, so the fields and the view tree share the same
    // widget objects and a change made through a field shows on screen.
    this.rootView = rootView;
    this.courseRecyclerView = courseRecyclerView;
    this.gridMileage = gridMileage;
    this.imgAddDevice = imgAddDevice;
    this.imgConnectSuccess = imgConnectSuccess;
    this.imgCourse = imgCourse;
    this.imgDevice = imgDevice;
    this.ivCount = ivCount;
    this.ivCountBg = ivCountBg;
    this.ivDistance = ivDistance;
    this.ivDistanceBg = ivDistanceBg;
    this.ivTime = ivTime;
    this.ivTimeBg = ivTimeBg;
    this.maxHeightContainer = maxHeightContainer;
    this.mileageWeekFive = mileageWeekFive;
    this.mileageWeekFour = mileageWeekFour;
    this.mileageWeekOne = mileageWeekOne;
    this.mileageWeekSeven = mileageWeekSeven;
    this.mileageWeekSix = mileageWeekSix;
    this.mileageWeekThree = mileageWeekThree;
    this.mileageWeekTwo = mileageWeekTwo;
    this.rvRecords = rvRecords;
    this.smartRefreshLayout = smartRefreshLayout;
    this.tvCP = tvCP;
    this.tvCPLabel = tvCPLabel;
    this.tvCPRatio = tvCPRatio;
    this.tvCPUnit = tvCPUnit;
    this.tvCount = tvCount;
    this.tvCountLabel = tvCountLabel;
    this.tvCourseSubTitle = tvCourseSubTitle;
    this.tvCourseTitle = tvCourseTitle;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceStatus = tvDeviceStatus;
    this.tvDistanceTitle = tvDistanceTitle;
    this.tvDuration = tvDuration;
    this.tvError = tvError;
    this.tvHello = tvHello;
    this.tvStartCourse = tvStartCourse;
    this.tvWeekDuration = tvWeekDuration;
    this.tvWeekFive = tvWeekFive;
    this.tvWeekFour = tvWeekFour;
    this.tvWeekMileage = tvWeekMileage;
    this.tvWeekMileageUnit = tvWeekMileageUnit;
    this.tvWeekOne = tvWeekOne;
    this.tvWeekRide = tvWeekRide;
    this.tvWeekSeven = tvWeekSeven;
    this.tvWeekSix = tvWeekSix;
    this.tvWeekThree = tvWeekThree;
    this.tvWeekTwo = tvWeekTwo;
    this.weekSummary = weekSummary;
  }

  /**
   * Satisfies ViewBinding with the narrower FrameLayout return type, which Java allows as a
   * covariant override, so callers need no cast to use FrameLayout methods on the root.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflater does not turn the root element's layout width and
   * height into layout params, and the result is attached nowhere; the caller must add getRoot to
   * a container itself.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent lets the inflater build layout params for the root that suit that parent's
   * type, even when attachToParent is false.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches manually afterwards, because inflating
    // with true would make inflate return the parent instead of the layout root, and bind needs
    // the root.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The freshly inflated root goes through the same checks as any other view passed to bind.
    return bind(root);
  }

  /**
   * Works on any view whose subtree contains the fragment_home ids, such as one inflated
   * elsewhere; the view itself must be a FrameLayout or the final cast throws ClassCastException
   * after all lookups pass. Each call searches the tree again and returns a new instance, so
   * repeated calls repeat the work.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path below with a
    // single break instead of nesting many conditionals; reaching the return inside means every
    // lookup succeeded.
    missingId: {
      // id is reassigned before each lookup so that, on a break, it still holds the id that
      // failed. Example: if courseRecyclerView and gridMileage resolve but img_add_device does
      // not, the break happens with id set to R.id.img_add_device, and the views after it are
      // never searched.
      id = R.id.courseRecyclerView;
      // findChildViewById searches the views under rootView for the id; the result is cast to the
      // variable's declared type, so a view of another class under this id throws
      // ClassCastException here rather than yielding null.
      RecyclerView courseRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (courseRecyclerView == null) {
        break missingId;
      }

      id = R.id.gridMileage;
      GridLayout gridMileage = ViewBindings.findChildViewById(rootView, id);
      if (gridMileage == null) {
        break missingId;
      }

      // Several ids, such as this one, use snake_case in the layout while the fields use
      // camelCase; renaming the XML id changes this R.id constant, so the line stops compiling
      // until it is updated to match.
      id = R.id.img_add_device;
      ImageView imgAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (imgAddDevice == null) {
        break missingId;
      }

      id = R.id.img_connect_success;
      ImageView imgConnectSuccess = ViewBindings.findChildViewById(rootView, id);
      if (imgConnectSuccess == null) {
        break missingId;
      }

      id = R.id.img_course;
      ImageView imgCourse = ViewBindings.findChildViewById(rootView, id);
      if (imgCourse == null) {
        break missingId;
      }

      id = R.id.img_device;
      ImageView imgDevice = ViewBindings.findChildViewById(rootView, id);
      if (imgDevice == null) {
        break missingId;
      }

      id = R.id.ivCount;
      ImageView ivCount = ViewBindings.findChildViewById(rootView, id);
      if (ivCount == null) {
        break missingId;
      }

      id = R.id.ivCountBg;
      ImageView ivCountBg = ViewBindings.findChildViewById(rootView, id);
      if (ivCountBg == null) {
        break missingId;
      }

      id = R.id.ivDistance;
      ImageView ivDistance = ViewBindings.findChildViewById(rootView, id);
      if (ivDistance == null) {
        break missingId;
      }

      id = R.id.ivDistanceBg;
      ImageView ivDistanceBg = ViewBindings.findChildViewById(rootView, id);
      if (ivDistanceBg == null) {
        break missingId;
      }

      id = R.id.ivTime;
      ImageView ivTime = ViewBindings.findChildViewById(rootView, id);
      if (ivTime == null) {
        break missingId;
      }

      id = R.id.ivTimeBg;
      ImageView ivTimeBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeBg == null) {
        break missingId;
      }

      id = R.id.maxHeightContainer;
      LinearLayout maxHeightContainer = ViewBindings.findChildViewById(rootView, id);
      if (maxHeightContainer == null) {
        break missingId;
      }

      id = R.id.mileageWeekFive;
      RTextView mileageWeekFive = ViewBindings.findChildViewById(rootView, id);
      if (mileageWeekFive == null) {
        break missingId;
      }

      id = R.id.mileageWeekFour;
      RTextView mileageWeekFour = ViewBindings.findChildViewById(rootView, id);
      if (mileageWeekFour == null) {
        break missingId;
      }

      id = R.id.mileageWeekOne;
      RTextView mileageWeekOne = ViewBindings.findChildViewById(rootView, id);
      if (mileageWeekOne == null) {
        break missingId;
      }

      id = R.id.mileageWeekSeven;
      RTextView mileageWeekSeven = ViewBindings.findChildViewById(rootView, id);
      if (mileageWeekSeven == null) {
        break missingId;
      }

      id = R.id.mileageWeekSix;
      RTextView mileageWeekSix = ViewBindings.findChildViewById(rootView, id);
      if (mileageWeekSix == null) {
        break missingId;
      }

      id = R.id.mileageWeekThree;
      RTextView mileageWeekThree = ViewBindings.findChildViewById(rootView, id);
      if (mileageWeekThree == null) {
        break missingId;
      }

      id = R.id.mileageWeekTwo;
      RTextView mileageWeekTwo = ViewBindings.findChildViewById(rootView, id);
      if (mileageWeekTwo == null) {
        break missingId;
      }

      id = R.id.rvRecords;
      RecyclerView rvRecords = ViewBindings.findChildViewById(rootView, id);
      if (rvRecords == null) {
        break missingId;
      }

      id = R.id.smart_refresh_layout;
      SmartRefreshLayout smartRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (smartRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tvCP;
      TextView tvCP = ViewBindings.findChildViewById(rootView, id);
      if (tvCP == null) {
        break missingId;
      }

      id = R.id.tvCPLabel;
      TextView tvCPLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCPLabel == null) {
        break missingId;
      }

      id = R.id.tvCPRatio;
      RTextView tvCPRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvCPRatio == null) {
        break missingId;
      }

      id = R.id.tvCPUnit;
      TextView tvCPUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvCPUnit == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvCountLabel;
      TextView tvCountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCountLabel == null) {
        break missingId;
      }

      id = R.id.tvCourseSubTitle;
      TextView tvCourseSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseSubTitle == null) {
        break missingId;
      }

      id = R.id.tvCourseTitle;
      TextView tvCourseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseTitle == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_device_status;
      TextView tvDeviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceStatus == null) {
        break missingId;
      }

      id = R.id.tvDistanceTitle;
      TextView tvDistanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDistanceTitle == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_error;
      RTextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvHello;
      TextView tvHello = ViewBindings.findChildViewById(rootView, id);
      if (tvHello == null) {
        break missingId;
      }

      id = R.id.tvStartCourse;
      TextView tvStartCourse = ViewBindings.findChildViewById(rootView, id);
      if (tvStartCourse == null) {
        break missingId;
      }

      id = R.id.tvWeekDuration;
      TextView tvWeekDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekDuration == null) {
        break missingId;
      }

      id = R.id.tvWeekFive;
      RTextView tvWeekFive = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekFive == null) {
        break missingId;
      }

      id = R.id.tvWeekFour;
      RTextView tvWeekFour = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekFour == null) {
        break missingId;
      }

      id = R.id.tvWeekMileage;
      TextView tvWeekMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekMileage == null) {
        break missingId;
      }

      id = R.id.tvWeekMileageUnit;
      TextView tvWeekMileageUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekMileageUnit == null) {
        break missingId;
      }

      id = R.id.tvWeekOne;
      TextView tvWeekOne = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekOne == null) {
        break missingId;
      }

      id = R.id.tvWeekRide;
      TextView tvWeekRide = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekRide == null) {
        break missingId;
      }

      id = R.id.tvWeekSeven;
      TextView tvWeekSeven = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekSeven == null) {
        break missingId;
      }

      id = R.id.tvWeekSix;
      RTextView tvWeekSix = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekSix == null) {
        break missingId;
      }

      id = R.id.tvWeekThree;
      RTextView tvWeekThree = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekThree == null) {
        break missingId;
      }

      id = R.id.tvWeekTwo;
      RTextView tvWeekTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekTwo == null) {
        break missingId;
      }

      // Last lookup; the order of the checks matters only for which id is reported when several
      // views are missing, since only the first missing one reaches the exception.
      id = R.id.weekSummary;
      View weekSummary = ViewBindings.findChildViewById(rootView, id);
      if (weekSummary == null) {
        break missingId;
      }

      // The cast of rootView to FrameLayout happens here, after every child has been found, so a
      // wrong root type is reported only once all ids are present.
      return new FragmentHomeBinding((FrameLayout) rootView, courseRecyclerView, gridMileage,
          imgAddDevice, imgConnectSuccess, imgCourse, imgDevice, ivCount, ivCountBg, ivDistance,
          ivDistanceBg, ivTime, ivTimeBg, maxHeightContainer, mileageWeekFive, mileageWeekFour,
          mileageWeekOne, mileageWeekSeven, mileageWeekSix, mileageWeekThree, mileageWeekTwo,
          rvRecords, smartRefreshLayout, tvCP, tvCPLabel, tvCPRatio, tvCPUnit, tvCount,
          tvCountLabel, tvCourseSubTitle, tvCourseTitle, tvDeviceName, tvDeviceStatus,
          tvDistanceTitle, tvDuration, tvError, tvHello, tvStartCourse, tvWeekDuration, tvWeekFive,
          tvWeekFour, tvWeekMileage, tvWeekMileageUnit, tvWeekOne, tvWeekRide, tvWeekSeven,
          tvWeekSix, tvWeekThree, tvWeekTwo, weekSummary);
    }
    // getResourceName turns the numeric id into its full resource name, with package, type and
    // entry, so the message identifies the layout id instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException to match the non-null contract of the fields; when any
    // required view is missing, no binding is returned at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
