/*
 * Holds typed references to the views of the record summary layout, so callers reach each child as
 * a field instead of looking it up by ID. Callers get an instance either from inflate, which
 * inflates R.layout.fragment_record_summary and hands the result to bind, or by calling bind on a
 * view that is already inflated. bind looks up every required child under the root in a fixed
 * order and throws a NullPointerException naming the first ID it cannot find, so a constructed
 * binding never has a null field. The root must be a NestedScrollView, and getRoot returns that
 * same instance.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;
import com.oblebex.rider.widget.FourPowerView;
import com.oblebex.rider.widget.RecordDetailCourseTrainSummaryView;
import com.oblebex.rider.widget.RecordDetailSummaryView;
import com.oblebex.rider.widget.WrapperMapViewLayout;

/**
 * The fields are never reassigned after the private constructor sets them, and every view they
 * reference lives in the single hierarchy under rootView.
 */
public final class FragmentRecordSummaryBinding implements ViewBinding {
  /**
   * Kept private and typed as NestedScrollView; callers read it through getRoot, the one method
   * ViewBinding requires.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView altitudeLabel;

  @NonNull
  public final View bgView;

  @NonNull
  public final ImageView cdcLabel;

  @NonNull
  public final RecordDetailCourseTrainSummaryView courseTrainView;

  @NonNull
  public final FrameLayout dataContainer;

  @NonNull
  public final View dividerAllInfo;

  @NonNull
  public final FrameLayout flAltitude;

  @NonNull
  public final FrameLayout flCdc;

  @NonNull
  public final FrameLayout flHeartRate;

  @NonNull
  public final FrameLayout flPower;

  @NonNull
  public final FrameLayout flSpeed;

  @NonNull
  public final FrameLayout flSummaryChart;

  @NonNull
  public final FourPowerView fourPowerView;

  @NonNull
  public final ImageView heartRateLabel;

  @NonNull
  public final ImageView ivAvgTag;

  @NonNull
  public final LinearLayout llLabelChart;

  /**
   * The field type sets the class the lookup in bind must produce: findChildViewById is generic,
   * so if the layout declares another view class under this ID, the assignment in bind throws a
   * ClassCastException. The same holds for the other custom widget fields.
   */
  @NonNull
  public final WrapperMapViewLayout mapContainer;

  @NonNull
  public final FrameLayout mapViewContainer;

  @NonNull
  public final ConstraintLayout passStageCard;

  @NonNull
  public final ImageView powerLabel;

  @NonNull
  public final RecordDetailSummaryView recordDetailSummaryView;

  /**
   * Only the reference is held here; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView speedLabel;

  /**
   * Like the other text, label and container fields around it, this view only gets a reference
   * here, and this class sets no text or visibility, so its content comes from whatever code uses
   * the binding.
   */
  @NonNull
  public final TextView tvCurrentAltitude;

  @NonNull
  public final TextView tvCurrentCdc;

  @NonNull
  public final TextView tvCurrentHeartRate;

  @NonNull
  public final TextView tvCurrentPower;

  @NonNull
  public final TextView tvCurrentSpeed;

  @NonNull
  public final TextView tvPassStage;

  @NonNull
  public final TextView tvPassStageTime;

  @NonNull
  public final TextView tvPassStageTitle;

  @NonNull
  public final TextView tvRecordId;

  @NonNull
  public final TextView tvRideMileage;

  @NonNull
  public final TextView tvRideMileageUnit;

  @NonNull
  public final TextView tvRideStartTime;

  @NonNull
  public final TextView tvSourceFrom;

  @NonNull
  public final TextView tvSourceFromTitle;

  /**
   * Private, so the only instances are those bind builds after every lookup has succeeded. Many
   * neighbouring parameters share a type, so the argument order in bind must match this list
   * exactly.
   */
  private FragmentRecordSummaryBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView altitudeLabel, @NonNull View bgView, @NonNull ImageView cdcLabel,
      @NonNull RecordDetailCourseTrainSummaryView courseTrainView,
      @NonNull FrameLayout dataContainer, @NonNull View dividerAllInfo,
      @NonNull FrameLayout flAltitude, @NonNull FrameLayout flCdc, @NonNull FrameLayout flHeartRate,
      @NonNull FrameLayout flPower, @NonNull FrameLayout flSpeed,
      @NonNull FrameLayout flSummaryChart, @NonNull FourPowerView fourPowerView,
      @NonNull ImageView heartRateLabel, @NonNull ImageView ivAvgTag,
      @NonNull LinearLayout llLabelChart, @NonNull WrapperMapViewLayout mapContainer,
      @NonNull FrameLayout mapViewContainer, @NonNull ConstraintLayout passStageCard,
      @NonNull ImageView powerLabel, @NonNull RecordDetailSummaryView recordDetailSummaryView,
      @NonNull RecyclerView recyclerView, @NonNull ImageView speedLabel,
      @NonNull TextView tvCurrentAltitude, @NonNull TextView tvCurrentCdc,
      @NonNull TextView tvCurrentHeartRate, @NonNull TextView tvCurrentPower,
      @NonNull TextView tvCurrentSpeed, @NonNull TextView tvPassStage,
      @NonNull TextView tvPassStageTime, @NonNull TextView tvPassStageTitle,
      @NonNull TextView tvRecordId, @NonNull TextView tvRideMileage,
      @NonNull TextView tvRideMileageUnit, @NonNull TextView tvRideStartTime,
      @NonNull TextView tvSourceFrom, @NonNull TextView tvSourceFromTitle) {
    // Each assignment stores a reference only; the views stay owned by the hierarchy under
    // rootView.
    this.rootView = rootView;
    this.altitudeLabel = altitudeLabel;
    this.bgView = bgView;
    this.cdcLabel = cdcLabel;
    this.courseTrainView = courseTrainView;
    this.dataContainer = dataContainer;
    this.dividerAllInfo = dividerAllInfo;
    this.flAltitude = flAltitude;
    this.flCdc = flCdc;
    this.flHeartRate = flHeartRate;
    this.flPower = flPower;
    this.flSpeed = flSpeed;
    this.flSummaryChart = flSummaryChart;
    this.fourPowerView = fourPowerView;
    this.heartRateLabel = heartRateLabel;
    this.ivAvgTag = ivAvgTag;
    this.llLabelChart = llLabelChart;
    this.mapContainer = mapContainer;
    this.mapViewContainer = mapViewContainer;
    this.passStageCard = passStageCard;
    this.powerLabel = powerLabel;
    this.recordDetailSummaryView = recordDetailSummaryView;
    this.recyclerView = recyclerView;
    this.speedLabel = speedLabel;
    this.tvCurrentAltitude = tvCurrentAltitude;
    this.tvCurrentCdc = tvCurrentCdc;
    this.tvCurrentHeartRate = tvCurrentHeartRate;
    this.tvCurrentPower = tvCurrentPower;
    this.tvCurrentSpeed = tvCurrentSpeed;
    this.tvPassStage = tvPassStage;
    this.tvPassStageTime = tvPassStageTime;
    this.tvPassStageTitle = tvPassStageTitle;
    this.tvRecordId = tvRecordId;
    this.tvRideMileage = tvRideMileage;
    this.tvRideMileageUnit = tvRideMileageUnit;
    this.tvRideStartTime = tvRideStartTime;
    this.tvSourceFrom = tvSourceFrom;
    this.tvSourceFromTitle = tvSourceFromTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the same NestedScrollView that was passed to bind: the top of the hierarchy that
    // holds every other field's view.
    return rootView;
  }

  /**
   * Inflates with no parent, so layout params declared on the XML root are not applied and the
   * view is attached nowhere; the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static FragmentRecordSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root rather than
    // parent; a non-null parent still supplies the root's LayoutParams. Attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.fragment_record_summary, parent, false);
    // attachToParent set to true needs a non-null parent; with a null parent, parent.addView
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child view throws only once root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Works on any inflated view, not only one from inflate. Lookups search beneath rootView by ID,
   * and their order decides which ID is reported when several are missing.
   */
  @NonNull
  public static FragmentRecordSummaryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block takes the place of a return on every failure: each failed lookup runs
    // break missingId, which skips the constructor call and falls through to the throw after the
    // block.
    missingId: {
      // id is set before each lookup so that, if this lookup fails, it still holds this view's ID
      // for the error message.
      id = R.id.altitude_label;
      ImageView altitudeLabel = ViewBindings.findChildViewById(rootView, id);
      if (altitudeLabel == null) {
        break missingId;
      }

      id = R.id.bg_view;
      View bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.cdc_label;
      ImageView cdcLabel = ViewBindings.findChildViewById(rootView, id);
      if (cdcLabel == null) {
        break missingId;
      }

      id = R.id.course_train_view;
      RecordDetailCourseTrainSummaryView courseTrainView = ViewBindings.findChildViewById(rootView, id);
      if (courseTrainView == null) {
        break missingId;
      }

      id = R.id.data_container;
      FrameLayout dataContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataContainer == null) {
        break missingId;
      }

      // This resource name mixes letter case, and the R.id constant must match the layout ID
      // exactly, so renaming the ID on only one side stops this line from compiling.
      id = R.id.divider_all_Info;
      View dividerAllInfo = ViewBindings.findChildViewById(rootView, id);
      if (dividerAllInfo == null) {
        break missingId;
      }

      id = R.id.flAltitude;
      FrameLayout flAltitude = ViewBindings.findChildViewById(rootView, id);
      if (flAltitude == null) {
        break missingId;
      }

      id = R.id.flCdc;
      FrameLayout flCdc = ViewBindings.findChildViewById(rootView, id);
      if (flCdc == null) {
        break missingId;
      }

      id = R.id.flHeartRate;
      FrameLayout flHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (flHeartRate == null) {
        break missingId;
      }

      id = R.id.flPower;
      FrameLayout flPower = ViewBindings.findChildViewById(rootView, id);
      if (flPower == null) {
        break missingId;
      }

      id = R.id.flSpeed;
      FrameLayout flSpeed = ViewBindings.findChildViewById(rootView, id);
      if (flSpeed == null) {
        break missingId;
      }

      id = R.id.flSummaryChart;
      FrameLayout flSummaryChart = ViewBindings.findChildViewById(rootView, id);
      if (flSummaryChart == null) {
        break missingId;
      }

      id = R.id.four_power_view;
      FourPowerView fourPowerView = ViewBindings.findChildViewById(rootView, id);
      if (fourPowerView == null) {
        break missingId;
      }

      id = R.id.heart_rate_label;
      ImageView heartRateLabel = ViewBindings.findChildViewById(rootView, id);
      if (heartRateLabel == null) {
        break missingId;
      }

      id = R.id.ivAvgTag;
      ImageView ivAvgTag = ViewBindings.findChildViewById(rootView, id);
      if (ivAvgTag == null) {
        break missingId;
      }

      id = R.id.llLabelChart;
      LinearLayout llLabelChart = ViewBindings.findChildViewById(rootView, id);
      if (llLabelChart == null) {
        break missingId;
      }

      id = R.id.mapContainer;
      WrapperMapViewLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.mapViewContainer;
      FrameLayout mapViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapViewContainer == null) {
        break missingId;
      }

      id = R.id.pass_stage_card;
      ConstraintLayout passStageCard = ViewBindings.findChildViewById(rootView, id);
      if (passStageCard == null) {
        break missingId;
      }

      id = R.id.power_label;
      ImageView powerLabel = ViewBindings.findChildViewById(rootView, id);
      if (powerLabel == null) {
        break missingId;
      }

      id = R.id.record_detail_summary_view;
      RecordDetailSummaryView recordDetailSummaryView = ViewBindings.findChildViewById(rootView, id);
      if (recordDetailSummaryView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.speed_label;
      ImageView speedLabel = ViewBindings.findChildViewById(rootView, id);
      if (speedLabel == null) {
        break missingId;
      }

      id = R.id.tvCurrentAltitude;
      TextView tvCurrentAltitude = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentAltitude == null) {
        break missingId;
      }

      id = R.id.tvCurrentCdc;
      TextView tvCurrentCdc = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentCdc == null) {
        break missingId;
      }

      id = R.id.tvCurrentHeartRate;
      TextView tvCurrentHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentHeartRate == null) {
        break missingId;
      }

      id = R.id.tvCurrentPower;
      TextView tvCurrentPower = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPower == null) {
        break missingId;
      }

      id = R.id.tvCurrentSpeed;
      TextView tvCurrentSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentSpeed == null) {
        break missingId;
      }

      id = R.id.tv_pass_stage;
      TextView tvPassStage = ViewBindings.findChildViewById(rootView, id);
      if (tvPassStage == null) {
        break missingId;
      }

      id = R.id.tv_pass_stage_time;
      TextView tvPassStageTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPassStageTime == null) {
        break missingId;
      }

      id = R.id.tv_pass_stage_title;
      TextView tvPassStageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPassStageTitle == null) {
        break missingId;
      }

      id = R.id.tv_record_id;
      TextView tvRecordId = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordId == null) {
        break missingId;
      }

      id = R.id.tv_ride_mileage;
      TextView tvRideMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvRideMileage == null) {
        break missingId;
      }

      id = R.id.tv_ride_mileage_unit;
      TextView tvRideMileageUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvRideMileageUnit == null) {
        break missingId;
      }

      id = R.id.tvRideStartTime;
      TextView tvRideStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRideStartTime == null) {
        break missingId;
      }

      id = R.id.tvSourceFrom;
      TextView tvSourceFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceFrom == null) {
        break missingId;
      }

      id = R.id.tvSourceFromTitle;
      TextView tvSourceFromTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceFromTitle == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a NestedScrollView; any other root type throws a
      // ClassCastException here, and only after every child lookup has succeeded. Many adjacent
      // arguments share the TextView or FrameLayout type, so a swap would still compile.
      return new FragmentRecordSummaryBinding((NestedScrollView) rootView, altitudeLabel, bgView,
          cdcLabel, courseTrainView, dataContainer, dividerAllInfo, flAltitude, flCdc, flHeartRate,
          flPower, flSpeed, flSummaryChart, fourPowerView, heartRateLabel, ivAvgTag, llLabelChart,
          mapContainer, mapViewContainer, passStageCard, powerLabel, recordDetailSummaryView,
          recyclerView, speedLabel, tvCurrentAltitude, tvCurrentCdc, tvCurrentHeartRate,
          tvCurrentPower, tvCurrentSpeed, tvPassStage, tvPassStageTime, tvPassStageTitle, tvRecordId,
          tvRideMileage, tvRideMileageUnit, tvRideStartTime, tvSourceFrom, tvSourceFromTitle);
    }
    // Reached only through break missingId. For example, if the layout lacks tv_record_id, every
    // lookup through tv_pass_stage_title succeeds, the block breaks with id equal to
    // R.id.tv_record_id, and the message ends with that ID's full resource name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so a caller catching it around inflate
    // also catches other NPEs from the same call, such as one thrown by parent.addView.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
