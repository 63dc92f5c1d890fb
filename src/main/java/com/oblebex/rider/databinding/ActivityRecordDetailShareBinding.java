/*
 * Holds typed, non-null references to the widgets of the activity_record_detail_share layout, so
 * callers can use them without looking each one up. The inflate overloads build the view tree from
 * that layout and pass its root to bind. bind looks up each widget by resource id beneath that
 * root and stops at the first one it cannot find, throwing. Otherwise it hands every reference to
 * the private constructor in one fixed order. The constructor only stores them in final fields, so
 * an instance never changes after bind returns, and getRoot gives back the outer LinearLayout that
 * all the other fields sit beneath.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;
import com.oblebex.rider.widget.FourPowerView;
import com.oblebex.rider.widget.PowerStatisticView;
import com.oblebex.rider.widget.RecordDetailCourseTrainSummaryView;
import com.oblebex.rider.widget.RecordSummaryView;
import com.oblebex.rider.widget.Toolbar;
import com.oblebex.rider.widget.WrapperMapViewLayout;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Implements ViewBinding, whose only contract is getRoot; every other member is specific to this
 * layout. The constructor is private, so instances come only from the static inflate and bind
 * methods. Each public field is final, so a reference read once stays valid for the life of the
 * binding. Holding a binding keeps every referenced view reachable, so the whole hierarchy stays
 * in memory for as long as the binding itself is reachable.
 */
public final class ActivityRecordDetailShareBinding implements ViewBinding {
  /**
   * Private and typed as LinearLayout because bind casts its argument to that class; getRoot is
   * the only way to read it. It is the very object passed to bind, so changes made through it
   * apply to the tree the caller inflated or supplied.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * altitudeChart, cdcChart, heartRateChart, powerChart and speedChart all share the
   * RecordSummaryView type, so the compiler cannot catch one being used in place of another. Pick
   * them by field name, which mirrors the id each was found under, such as altitudeChart under
   * R.id.altitudeChart and cdcChart under R.id.cdc_chart.
   */
  @NonNull
  public final RecordSummaryView altitudeChart;

  @NonNull
  public final RecordSummaryView cdcChart;

  /**
   * Found under R.id.course_train_view; underscores are dropped and the following letter
   * capitalised to form the field name, the pattern followed throughout this class.
   */
  @NonNull
  public final RecordDetailCourseTrainSummaryView courseTrainView;

  /**
   * One of two RecyclerView fields; bind sets no adapter or layout manager on either, so the
   * caller must supply both before the list shows anything.
   */
  @NonNull
  public final RecyclerView detailInfoRecyclerView;

  /**
   * The five divider fields are plain View, so only View methods such as setVisibility are
   * available without a cast; bind does not check what widget class the layout uses for them.
   */
  @NonNull
  public final View dividerAltitude;

  @NonNull
  public final View dividerHeartRate;

  @NonNull
  public final View dividerPower;

  @NonNull
  public final View dividerSpeed;

  @NonNull
  public final View dividerUserInfo;

  /**
   * flMap and flRoot are matched to R.id.fl_map and R.id.fl_root and are two distinct
   * FrameLayouts, neither of them the root, which is a LinearLayout.
   */
  @NonNull
  public final FrameLayout flMap;

  @NonNull
  public final FrameLayout flRoot;

  /**
   * Typed as the app's FourPowerView, so its own methods are callable directly. If the layout held
   * another class under R.id.four_power_view, bind would fail with a ClassCastException at its
   * lookup instead of returning a binding.
   */
  @NonNull
  public final FourPowerView fourPowerView;

  @NonNull
  public final RecordSummaryView heartRateChart;

  /**
   * The Material library's ShapeableImageView extends ImageView, so this field can be passed to
   * any code that takes an ImageView.
   */
  @NonNull
  public final ShapeableImageView imgHeader;

  /**
   * imgLoading and ivAvgTag are plain ImageViews, bound like every other field. Removing either
   * from the layout would make bind throw, whereas changing its visibility keeps bind working.
   */
  @NonNull
  public final ImageView imgLoading;

  @NonNull
  public final ImageView ivAvgTag;

  @NonNull
  public final LinearLayout llChart;

  /**
   * llChart and llCycLabel are LinearLayouts found under R.id.ll_chart and R.id.ll_cyc_label;
   * adding or removing children at run time does not affect this binding, which holds only the
   * containers.
   */
  @NonNull
  public final LinearLayout llCycLabel;

  /**
   * mapContainer and mapViewContainer are separate objects found under separate ids. The first is
   * the app's WrapperMapViewLayout and the second a plain FrameLayout, and bind does not check
   * whether one sits inside the other.
   */
  @NonNull
  public final WrapperMapViewLayout mapContainer;

  @NonNull
  public final FrameLayout mapViewContainer;

  /**
   * peekPowerContainer and peekPowerDivider are required like every other field. Hiding them must
   * be done through visibility, because deleting either from the layout makes bind throw before
   * any caller code runs.
   */
  @NonNull
  public final LinearLayout peekPowerContainer;

  @NonNull
  public final View peekPowerDivider;

  /**
   * Shares RecordSummaryView with the other chart fields but is a different object from
   * powerGraph, which is a PowerStatisticView found under R.id.power_graph.
   */
  @NonNull
  public final RecordSummaryView powerChart;

  @NonNull
  public final PowerStatisticView powerGraph;

  /**
   * powerProgressBarZ1 to powerProgressBarZ7 form a run of seven bars matched to
   * R.id.power_progressBar_z1 through _z7. progressBarZ1 to progressBarZ5 form a separate run of
   * five, so code that loops over either run by number needs the right upper bound for each.
   */
  @NonNull
  public final ProgressBar powerProgressBarZ1;

  @NonNull
  public final ProgressBar powerProgressBarZ2;

  @NonNull
  public final ProgressBar powerProgressBarZ3;

  @NonNull
  public final ProgressBar powerProgressBarZ4;

  @NonNull
  public final ProgressBar powerProgressBarZ5;

  @NonNull
  public final ProgressBar powerProgressBarZ6;

  @NonNull
  public final ProgressBar powerProgressBarZ7;

  /**
   * Despite the name, this is a FrameLayout found under R.id.progressBar, not a ProgressBar.
   * Methods such as setProgress are not available on it, and casting it to ProgressBar would throw
   * ClassCastException.
   */
  @NonNull
  public final FrameLayout progressBar;

  @NonNull
  public final ProgressBar progressBarZ1;

  @NonNull
  public final ProgressBar progressBarZ2;

  @NonNull
  public final ProgressBar progressBarZ3;

  @NonNull
  public final ProgressBar progressBarZ4;

  @NonNull
  public final ProgressBar progressBarZ5;

  /**
   * A second list, separate from detailInfoRecyclerView; each needs its own adapter and layout
   * manager, and setting one on this field has no effect on the other.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The six RelativeLayout fields are rlAltitude, rlCdc, rlHeartRate, rlPower, rlSpeed and
   * rlUserInfo. Their ids mix camelCase and underscores, as with R.id.rlAltitude beside
   * R.id.rl_cdc, so search the layout by the id shown in bind rather than by the field name.
   */
  @NonNull
  public final RelativeLayout rlAltitude;

  @NonNull
  public final RelativeLayout rlCdc;

  @NonNull
  public final RelativeLayout rlHeartRate;

  @NonNull
  public final RelativeLayout rlPower;

  @NonNull
  public final RelativeLayout rlSpeed;

  @NonNull
  public final RelativeLayout rlUserInfo;

  /**
   * The fields are flat references with no parent-child links recorded. Whether a given field lies
   * inside this NestedScrollView can only be learned from the layout or at run time through
   * getParent.
   */
  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final RecordSummaryView speedChart;

  /**
   * The type is the app's own com.oblebex.rider.widget.Toolbar, not the AndroidX or platform
   * Toolbar. Code that expects one of those will need a different reference.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Each average and maximum value view has a matching Title view bound separately, as with
   * tvAvgAltitude and tvAvgAltitudeTitle. Setting text on one leaves its title untouched.
   */
  @NonNull
  public final TextView tvAvgAltitude;

  @NonNull
  public final TextView tvAvgAltitudeTitle;

  @NonNull
  public final TextView tvAvgCdc;

  @NonNull
  public final TextView tvAvgCdcTitle;

  @NonNull
  public final TextView tvAvgHeartRate;

  @NonNull
  public final TextView tvAvgHeartRateTitle;

  @NonNull
  public final TextView tvAvgPower;

  @NonNull
  public final TextView tvAvgPowerTitle;

  @NonNull
  public final TextView tvAvgSpeed;

  @NonNull
  public final TextView tvAvgSpeedTitle;

  /**
   * The five tvDetail...Label fields are matched to underscore ids such as
   * R.id.tv_detail_altitude_label. The average and maximum views, by contrast, use camelCase ids
   * such as R.id.tvAvgAltitude.
   */
  @NonNull
  public final TextView tvDetailAltitudeLabel;

  @NonNull
  public final TextView tvDetailCdcLabel;

  @NonNull
  public final TextView tvDetailHeartRateLabel;

  @NonNull
  public final TextView tvDetailPowerLabel;

  /**
   * The mileage value and its unit are separate TextViews, so the two strings are set
   * independently and can disagree if only one is updated.
   */
  @NonNull
  public final TextView tvDetailRideMileage;

  @NonNull
  public final TextView tvDetailRideMileageUnit;

  @NonNull
  public final TextView tvDetailSpeedLabel;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvInstagram;

  @NonNull
  public final TextView tvMaxAltitude;

  @NonNull
  public final TextView tvMaxAltitudeTitle;

  @NonNull
  public final TextView tvMaxCdc;

  @NonNull
  public final TextView tvMaxCdcTitle;

  @NonNull
  public final TextView tvMaxHeartRate;

  @NonNull
  public final TextView tvMaxHeartRateTitle;

  @NonNull
  public final TextView tvMaxPower;

  @NonNull
  public final TextView tvMaxPowerTitle;

  @NonNull
  public final TextView tvMaxSpeed;

  @NonNull
  public final TextView tvMaxSpeedTitle;

  /**
   * Each numbered power entry has four text views: the bare name, Label, Percent and Range,
   * matched to tv_power_z1, tv_power_z1_label, tv_power_z1_percent and tv_power_z1_range. The
   * pattern repeats for numbers 2 to 7, giving 28 TextView fields that all share one type.
   */
  @NonNull
  public final TextView tvPowerZ1;

  @NonNull
  public final TextView tvPowerZ1Label;

  @NonNull
  public final TextView tvPowerZ1Percent;

  @NonNull
  public final TextView tvPowerZ1Range;

  @NonNull
  public final TextView tvPowerZ2;

  @NonNull
  public final TextView tvPowerZ2Label;

  @NonNull
  public final TextView tvPowerZ2Percent;

  @NonNull
  public final TextView tvPowerZ2Range;

  @NonNull
  public final TextView tvPowerZ3;

  @NonNull
  public final TextView tvPowerZ3Label;

  @NonNull
  public final TextView tvPowerZ3Percent;

  @NonNull
  public final TextView tvPowerZ3Range;

  @NonNull
  public final TextView tvPowerZ4;

  @NonNull
  public final TextView tvPowerZ4Label;

  @NonNull
  public final TextView tvPowerZ4Percent;

  @NonNull
  public final TextView tvPowerZ4Range;

  @NonNull
  public final TextView tvPowerZ5;

  @NonNull
  public final TextView tvPowerZ5Label;

  @NonNull
  public final TextView tvPowerZ5Percent;

  @NonNull
  public final TextView tvPowerZ5Range;

  @NonNull
  public final TextView tvPowerZ6;

  @NonNull
  public final TextView tvPowerZ6Label;

  @NonNull
  public final TextView tvPowerZ6Percent;

  @NonNull
  public final TextView tvPowerZ6Range;

  @NonNull
  public final TextView tvPowerZ7;

  @NonNull
  public final TextView tvPowerZ7Label;

  @NonNull
  public final TextView tvPowerZ7Percent;

  @NonNull
  public final TextView tvPowerZ7Range;

  /**
   * tvRideStartTime, tvRideType, tvSourceFrom and tvSourceFromTitle are plain TextViews with no
   * Label/Percent/Range siblings; tvRideType alone of them uses an underscore id,
   * R.id.tv_ride_type.
   */
  @NonNull
  public final TextView tvRideStartTime;

  @NonNull
  public final TextView tvRideType;

  @NonNull
  public final TextView tvSourceFrom;

  @NonNull
  public final TextView tvSourceFromTitle;

  @NonNull
  public final TextView tvWeChat;

  @NonNull
  public final TextView tvWeChatBBS;

  /**
   * Same four-view pattern as the power entries but numbered only 1 to 5, matched to tv_z1 through
   * tv_z5_range. There is no tvZ6 or tvZ7, so code shared between the two groups must not assume
   * seven entries here.
   */
  @NonNull
  public final TextView tvZ1;

  @NonNull
  public final TextView tvZ1Label;

  @NonNull
  public final TextView tvZ1Percent;

  @NonNull
  public final TextView tvZ1Range;

  @NonNull
  public final TextView tvZ2;

  @NonNull
  public final TextView tvZ2Label;

  @NonNull
  public final TextView tvZ2Percent;

  @NonNull
  public final TextView tvZ2Range;

  @NonNull
  public final TextView tvZ3;

  @NonNull
  public final TextView tvZ3Label;

  @NonNull
  public final TextView tvZ3Percent;

  @NonNull
  public final TextView tvZ3Range;

  @NonNull
  public final TextView tvZ4;

  @NonNull
  public final TextView tvZ4Label;

  @NonNull
  public final TextView tvZ4Percent;

  @NonNull
  public final TextView tvZ4Range;

  @NonNull
  public final TextView tvZ5;

  @NonNull
  public final TextView tvZ5Label;

  @NonNull
  public final TextView tvZ5Percent;

  @NonNull
  public final TextView tvZ5Range;

  /**
   * Stores each argument as given and performs no null checks, relying on bind having rejected any
   * missing view first. Parameters are positional and most are TextView, so reordering them here
   * without reordering the call in bind still compiles yet wires fields to the wrong widgets.
   */
  private ActivityRecordDetailShareBinding(@NonNull LinearLayout rootView,
      @NonNull RecordSummaryView altitudeChart, @NonNull RecordSummaryView cdcChart,
      @NonNull RecordDetailCourseTrainSummaryView courseTrainView,
      @NonNull RecyclerView detailInfoRecyclerView, @NonNull View dividerAltitude,
      @NonNull View dividerHeartRate, @NonNull View dividerPower, @NonNull View dividerSpeed,
      @NonNull View dividerUserInfo, @NonNull FrameLayout flMap, @NonNull FrameLayout flRoot,
      @NonNull FourPowerView fourPowerView, @NonNull RecordSummaryView heartRateChart,
      @NonNull ShapeableImageView imgHeader, @NonNull ImageView imgLoading,
      @NonNull ImageView ivAvgTag, @NonNull LinearLayout llChart, @NonNull LinearLayout llCycLabel,
      @NonNull WrapperMapViewLayout mapContainer, @NonNull FrameLayout mapViewContainer,
      @NonNull LinearLayout peekPowerContainer, @NonNull View peekPowerDivider,
      @NonNull RecordSummaryView powerChart, @NonNull PowerStatisticView powerGraph,
      @NonNull ProgressBar powerProgressBarZ1, @NonNull ProgressBar powerProgressBarZ2,
      @NonNull ProgressBar powerProgressBarZ3, @NonNull ProgressBar powerProgressBarZ4,
      @NonNull ProgressBar powerProgressBarZ5, @NonNull ProgressBar powerProgressBarZ6,
      @NonNull ProgressBar powerProgressBarZ7, @NonNull FrameLayout progressBar,
      @NonNull ProgressBar progressBarZ1, @NonNull ProgressBar progressBarZ2,
      @NonNull ProgressBar progressBarZ3, @NonNull ProgressBar progressBarZ4,
      @NonNull ProgressBar progressBarZ5, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout rlAltitude, @NonNull RelativeLayout rlCdc,
      @NonNull RelativeLayout rlHeartRate, @NonNull RelativeLayout rlPower,
      @NonNull RelativeLayout rlSpeed, @NonNull RelativeLayout rlUserInfo,
      @NonNull NestedScrollView scrollContent, @NonNull RecordSummaryView speedChart,
      @NonNull Toolbar toolbar, @NonNull TextView tvAvgAltitude,
      @NonNull TextView tvAvgAltitudeTitle, @NonNull TextView tvAvgCdc,
      @NonNull TextView tvAvgCdcTitle, @NonNull TextView tvAvgHeartRate,
      @NonNull TextView tvAvgHeartRateTitle, @NonNull TextView tvAvgPower,
      @NonNull TextView tvAvgPowerTitle, @NonNull TextView tvAvgSpeed,
      @NonNull TextView tvAvgSpeedTitle, @NonNull TextView tvDetailAltitudeLabel,
      @NonNull TextView tvDetailCdcLabel, @NonNull TextView tvDetailHeartRateLabel,
      @NonNull TextView tvDetailPowerLabel, @NonNull TextView tvDetailRideMileage,
      @NonNull TextView tvDetailRideMileageUnit, @NonNull TextView tvDetailSpeedLabel,
      @NonNull TextView tvDownload, @NonNull TextView tvInstagram, @NonNull TextView tvMaxAltitude,
      @NonNull TextView tvMaxAltitudeTitle, @NonNull TextView tvMaxCdc,
      @NonNull TextView tvMaxCdcTitle, @NonNull TextView tvMaxHeartRate,
      @NonNull TextView tvMaxHeartRateTitle, @NonNull TextView tvMaxPower,
      @NonNull TextView tvMaxPowerTitle, @NonNull TextView tvMaxSpeed,
      @NonNull TextView tvMaxSpeedTitle, @NonNull TextView tvPowerZ1,
      @NonNull TextView tvPowerZ1Label, @NonNull TextView tvPowerZ1Percent,
      @NonNull TextView tvPowerZ1Range, @NonNull TextView tvPowerZ2, @NonNull TextView tvPowerZ2Label,
      @NonNull TextView tvPowerZ2Percent, @NonNull TextView tvPowerZ2Range,
      @NonNull TextView tvPowerZ3, @NonNull TextView tvPowerZ3Label,
      @NonNull TextView tvPowerZ3Percent, @NonNull TextView tvPowerZ3Range,
      @NonNull TextView tvPowerZ4, @NonNull TextView tvPowerZ4Label,
      @NonNull TextView tvPowerZ4Percent, @NonNull TextView tvPowerZ4Range,
      @NonNull TextView tvPowerZ5, @NonNull TextView tvPowerZ5Label,
      @NonNull TextView tvPowerZ5Percent, @NonNull TextView tvPowerZ5Range,
      @NonNull TextView tvPowerZ6, @NonNull TextView tvPowerZ6Label,
      @NonNull TextView tvPowerZ6Percent, @NonNull TextView tvPowerZ6Range,
      @NonNull TextView tvPowerZ7, @NonNull TextView tvPowerZ7Label,
      @NonNull TextView tvPowerZ7Percent, @NonNull TextView tvPowerZ7Range,
      @NonNull TextView tvRideStartTime, @NonNull TextView tvRideType,
      @NonNull TextView tvSourceFrom, @NonNull TextView tvSourceFromTitle,
      @NonNull TextView tvWeChat, @NonNull TextView tvWeChatBBS, @NonNull TextView tvZ1,
      @NonNull TextView tvZ1Label, @NonNull TextView tvZ1Percent, @NonNull TextView tvZ1Range,
      @NonNull TextView tvZ2, @NonNull TextView tvZ2Label, @NonNull TextView tvZ2Percent,
      @NonNull TextView tvZ2Range, @NonNull TextView tvZ3, @NonNull TextView tvZ3Label,
      @NonNull TextView tvZ3Percent, @NonNull TextView tvZ3Range, @NonNull TextView tvZ4,
      @NonNull TextView tvZ4Label, @NonNull TextView tvZ4Percent, @NonNull TextView tvZ4Range,
      @NonNull TextView tvZ5, @NonNull TextView tvZ5Label, @NonNull TextView tvZ5Percent,
      @NonNull TextView tvZ5Range) {
    // rootView is stored apart from the looked-up views because it is the object bind received,
    // not something found by id.
    this.rootView = rootView;
    this.altitudeChart = altitudeChart;
    this.cdcChart = cdcChart;
    this.courseTrainView = courseTrainView;
    this.detailInfoRecyclerView = detailInfoRecyclerView;
    this.dividerAltitude = dividerAltitude;
    this.dividerHeartRate = dividerHeartRate;
    this.dividerPower = dividerPower;
    this.dividerSpeed = dividerSpeed;
    this.dividerUserInfo = dividerUserInfo;
    this.flMap = flMap;
    this.flRoot = flRoot;
    this.fourPowerView = fourPowerView;
    this.heartRateChart = heartRateChart;
    this.imgHeader = imgHeader;
    this.imgLoading = imgLoading;
    this.ivAvgTag = ivAvgTag;
    this.llChart = llChart;
    this.llCycLabel = llCycLabel;
    this.mapContainer = mapContainer;
    this.mapViewContainer = mapViewContainer;
    this.peekPowerContainer = peekPowerContainer;
    this.peekPowerDivider = peekPowerDivider;
    this.powerChart = powerChart;
    this.powerGraph = powerGraph;
    this.powerProgressBarZ1 = powerProgressBarZ1;
    this.powerProgressBarZ2 = powerProgressBarZ2;
    this.powerProgressBarZ3 = powerProgressBarZ3;
    this.powerProgressBarZ4 = powerProgressBarZ4;
    this.powerProgressBarZ5 = powerProgressBarZ5;
    this.powerProgressBarZ6 = powerProgressBarZ6;
    this.powerProgressBarZ7 = powerProgressBarZ7;
    this.progressBar = progressBar;
    this.progressBarZ1 = progressBarZ1;
    this.progressBarZ2 = progressBarZ2;
    this.progressBarZ3 = progressBarZ3;
    this.progressBarZ4 = progressBarZ4;
    this.progressBarZ5 = progressBarZ5;
    this.recyclerView = recyclerView;
    this.rlAltitude = rlAltitude;
    this.rlCdc = rlCdc;
    this.rlHeartRate = rlHeartRate;
    this.rlPower = rlPower;
    this.rlSpeed = rlSpeed;
    this.rlUserInfo = rlUserInfo;
    this.scrollContent = scrollContent;
    this.speedChart = speedChart;
    this.toolbar = toolbar;
    this.tvAvgAltitude = tvAvgAltitude;
    this.tvAvgAltitudeTitle = tvAvgAltitudeTitle;
    this.tvAvgCdc = tvAvgCdc;
    this.tvAvgCdcTitle = tvAvgCdcTitle;
    this.tvAvgHeartRate = tvAvgHeartRate;
    this.tvAvgHeartRateTitle = tvAvgHeartRateTitle;
    this.tvAvgPower = tvAvgPower;
    this.tvAvgPowerTitle = tvAvgPowerTitle;
    this.tvAvgSpeed = tvAvgSpeed;
    this.tvAvgSpeedTitle = tvAvgSpeedTitle;
    this.tvDetailAltitudeLabel = tvDetailAltitudeLabel;
    this.tvDetailCdcLabel = tvDetailCdcLabel;
    this.tvDetailHeartRateLabel = tvDetailHeartRateLabel;
    this.tvDetailPowerLabel = tvDetailPowerLabel;
    this.tvDetailRideMileage = tvDetailRideMileage;
    this.tvDetailRideMileageUnit = tvDetailRideMileageUnit;
    this.tvDetailSpeedLabel = tvDetailSpeedLabel;
    this.tvDownload = tvDownload;
    this.tvInstagram = tvInstagram;
    this.tvMaxAltitude = tvMaxAltitude;
    this.tvMaxAltitudeTitle = tvMaxAltitudeTitle;
    this.tvMaxCdc = tvMaxCdc;
    this.tvMaxCdcTitle = tvMaxCdcTitle;
    this.tvMaxHeartRate = tvMaxHeartRate;
    this.tvMaxHeartRateTitle = tvMaxHeartRateTitle;
    this.tvMaxPower = tvMaxPower;
    this.tvMaxPowerTitle = tvMaxPowerTitle;
    this.tvMaxSpeed = tvMaxSpeed;
    this.tvMaxSpeedTitle = tvMaxSpeedTitle;
    // Assignment order follows the parameter list. Adding a field means adding it to the field
    // list, the parameters, these assignments and the argument list in bind, in matching
    // positions.
    this.tvPowerZ1 = tvPowerZ1;
    this.tvPowerZ1Label = tvPowerZ1Label;
    this.tvPowerZ1Percent = tvPowerZ1Percent;
    this.tvPowerZ1Range = tvPowerZ1Range;
    this.tvPowerZ2 = tvPowerZ2;
    this.tvPowerZ2Label = tvPowerZ2Label;
    this.tvPowerZ2Percent = tvPowerZ2Percent;
    this.tvPowerZ2Range = tvPowerZ2Range;
    this.tvPowerZ3 = tvPowerZ3;
    this.tvPowerZ3Label = tvPowerZ3Label;
    this.tvPowerZ3Percent = tvPowerZ3Percent;
    this.tvPowerZ3Range = tvPowerZ3Range;
    this.tvPowerZ4 = tvPowerZ4;
    this.tvPowerZ4Label = tvPowerZ4Label;
    this.tvPowerZ4Percent = tvPowerZ4Percent;
    this.tvPowerZ4Range = tvPowerZ4Range;
    this.tvPowerZ5 = tvPowerZ5;
    this.tvPowerZ5Label = tvPowerZ5Label;
    this.tvPowerZ5Percent = tvPowerZ5Percent;
    this.tvPowerZ5Range = tvPowerZ5Range;
    this.tvPowerZ6 = tvPowerZ6;
    this.tvPowerZ6Label = tvPowerZ6Label;
    this.tvPowerZ6Percent = tvPowerZ6Percent;
    this.tvPowerZ6Range = tvPowerZ6Range;
    this.tvPowerZ7 = tvPowerZ7;
    this.tvPowerZ7Label = tvPowerZ7Label;
    this.tvPowerZ7Percent = tvPowerZ7Percent;
    this.tvPowerZ7Range = tvPowerZ7Range;
    this.tvRideStartTime = tvRideStartTime;
    this.tvRideType = tvRideType;
    this.tvSourceFrom = tvSourceFrom;
    this.tvSourceFromTitle = tvSourceFromTitle;
    this.tvWeChat = tvWeChat;
    this.tvWeChatBBS = tvWeChatBBS;
    this.tvZ1 = tvZ1;
    this.tvZ1Label = tvZ1Label;
    this.tvZ1Percent = tvZ1Percent;
    this.tvZ1Range = tvZ1Range;
    this.tvZ2 = tvZ2;
    this.tvZ2Label = tvZ2Label;
    this.tvZ2Percent = tvZ2Percent;
    this.tvZ2Range = tvZ2Range;
    this.tvZ3 = tvZ3;
    this.tvZ3Label = tvZ3Label;
    this.tvZ3Percent = tvZ3Percent;
    this.tvZ3Range = tvZ3Range;
    this.tvZ4 = tvZ4;
    this.tvZ4Label = tvZ4Label;
    this.tvZ4Percent = tvZ4Percent;
    this.tvZ4Range = tvZ4Range;
    this.tvZ5 = tvZ5;
    this.tvZ5Label = tvZ5Label;
    this.tvZ5Percent = tvZ5Percent;
    this.tvZ5Range = tvZ5Range;
  }

  /**
   * The covariant return type narrows View to LinearLayout, so callers get LinearLayout methods
   * without a cast. The same instance comes back on every call.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root receives no layout params from a
   * container. A caller that later adds it to a ViewGroup without params gets that group's
   * defaults rather than the sizes written on the layout's root element.
   */
  @NonNull
  public static ActivityRecordDetailShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since parent.addView is called on it
   * directly. When it is false, parent may be null and serves only to build layout params.
   */
  @NonNull
  public static ActivityRecordDetailShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater even when attachToParent is true, because with true
    // LayoutInflater.inflate returns the parent instead of the new layout root, and bind needs the
    // layout root. A non-null parent still lets the inflater build layout params for the root that
    // suit the parent's type.
    View root = inflater.inflate(R.layout.activity_record_detail_share, parent, false);
    // Attaching by hand keeps the result the same as letting the inflater attach: addView places
    // the root after the parent's existing children and uses the layout params already set on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a required view is missing the exception is thrown
    // with the root already added to parent.
    return bind(root);
  }

  /**
   * Accepts any View whose tree came from this layout, whether inflated by the methods above or
   * obtained by the caller. It returns a binding only if every lookup succeeds and otherwise
   * throws NullPointerException naming the first missing id; the root must also be a LinearLayout,
   * which the cast at the end enforces.
   */
  @NonNull
  public static ActivityRecordDetailShareBinding bind(@NonNull View rootView) {
    // id always holds the resource id most recently tried, so after a break it names the view that
    // was not found. It is declared outside the block so the code after the block can read it.
    int id;
    // Every failed lookup breaks out of this labeled block. The block ends in a return, so the
    // only way to reach the code after it is a break. Java keeps labels separate from variable
    // names, so this label and the String declared after the block do not clash.
    missingId: {
      // ViewBindings.findChildViewById searches beneath rootView for the id and returns null if
      // nothing matches; if two views share an id, the first one the search reaches is bound. The
      // result type is inferred from the variable, so a view of another class under this id fails
      // here with ClassCastException rather than the missing-id error.
      id = R.id.altitudeChart;
      RecordSummaryView altitudeChart = ViewBindings.findChildViewById(rootView, id);
      if (altitudeChart == null) {
        break missingId;
      }

      // The failure path, for example: if altitudeChart is found but nothing has R.id.cdc_chart,
      // id is set here and the null check breaks out. The message then ends in the resource name
      // for cdc_chart, and later lookups never run, so other missing views go unreported until
      // this one is present.
      id = R.id.cdc_chart;
      RecordSummaryView cdcChart = ViewBindings.findChildViewById(rootView, id);
      if (cdcChart == null) {
        break missingId;
      }

      id = R.id.course_train_view;
      RecordDetailCourseTrainSummaryView courseTrainView = ViewBindings.findChildViewById(rootView, id);
      if (courseTrainView == null) {
        break missingId;
      }

      id = R.id.detailInfoRecyclerView;
      RecyclerView detailInfoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (detailInfoRecyclerView == null) {
        break missingId;
      }

      id = R.id.dividerAltitude;
      View dividerAltitude = ViewBindings.findChildViewById(rootView, id);
      if (dividerAltitude == null) {
        break missingId;
      }

      id = R.id.dividerHeartRate;
      View dividerHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (dividerHeartRate == null) {
        break missingId;
      }

      id = R.id.dividerPower;
      View dividerPower = ViewBindings.findChildViewById(rootView, id);
      if (dividerPower == null) {
        break missingId;
      }

      id = R.id.dividerSpeed;
      View dividerSpeed = ViewBindings.findChildViewById(rootView, id);
      if (dividerSpeed == null) {
        break missingId;
      }

      id = R.id.divider_user_info;
      View dividerUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (dividerUserInfo == null) {
        break missingId;
      }

      id = R.id.fl_map;
      FrameLayout flMap = ViewBindings.findChildViewById(rootView, id);
      if (flMap == null) {
        break missingId;
      }

      id = R.id.fl_root;
      FrameLayout flRoot = ViewBindings.findChildViewById(rootView, id);
      if (flRoot == null) {
        break missingId;
      }

      id = R.id.four_power_view;
      FourPowerView fourPowerView = ViewBindings.findChildViewById(rootView, id);
      if (fourPowerView == null) {
        break missingId;
      }

      id = R.id.heart_rate_chart;
      RecordSummaryView heartRateChart = ViewBindings.findChildViewById(rootView, id);
      if (heartRateChart == null) {
        break missingId;
      }

      id = R.id.img_header;
      ShapeableImageView imgHeader = ViewBindings.findChildViewById(rootView, id);
      if (imgHeader == null) {
        break missingId;
      }

      id = R.id.img_loading;
      ImageView imgLoading = ViewBindings.findChildViewById(rootView, id);
      if (imgLoading == null) {
        break missingId;
      }

      id = R.id.ivAvgTag;
      ImageView ivAvgTag = ViewBindings.findChildViewById(rootView, id);
      if (ivAvgTag == null) {
        break missingId;
      }

      id = R.id.ll_chart;
      LinearLayout llChart = ViewBindings.findChildViewById(rootView, id);
      if (llChart == null) {
        break missingId;
      }

      id = R.id.ll_cyc_label;
      LinearLayout llCycLabel = ViewBindings.findChildViewById(rootView, id);
      if (llCycLabel == null) {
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

      id = R.id.peek_power_container;
      LinearLayout peekPowerContainer = ViewBindings.findChildViewById(rootView, id);
      if (peekPowerContainer == null) {
        break missingId;
      }

      id = R.id.peek_power_divider;
      View peekPowerDivider = ViewBindings.findChildViewById(rootView, id);
      if (peekPowerDivider == null) {
        break missingId;
      }

      id = R.id.power_chart;
      RecordSummaryView powerChart = ViewBindings.findChildViewById(rootView, id);
      if (powerChart == null) {
        break missingId;
      }

      id = R.id.power_graph;
      PowerStatisticView powerGraph = ViewBindings.findChildViewById(rootView, id);
      if (powerGraph == null) {
        break missingId;
      }

      id = R.id.power_progressBar_z1;
      ProgressBar powerProgressBarZ1 = ViewBindings.findChildViewById(rootView, id);
      if (powerProgressBarZ1 == null) {
        break missingId;
      }

      id = R.id.power_progressBar_z2;
      ProgressBar powerProgressBarZ2 = ViewBindings.findChildViewById(rootView, id);
      if (powerProgressBarZ2 == null) {
        break missingId;
      }

      id = R.id.power_progressBar_z3;
      ProgressBar powerProgressBarZ3 = ViewBindings.findChildViewById(rootView, id);
      if (powerProgressBarZ3 == null) {
        break missingId;
      }

      id = R.id.power_progressBar_z4;
      ProgressBar powerProgressBarZ4 = ViewBindings.findChildViewById(rootView, id);
      if (powerProgressBarZ4 == null) {
        break missingId;
      }

      id = R.id.power_progressBar_z5;
      ProgressBar powerProgressBarZ5 = ViewBindings.findChildViewById(rootView, id);
      if (powerProgressBarZ5 == null) {
        break missingId;
      }

      id = R.id.power_progressBar_z6;
      ProgressBar powerProgressBarZ6 = ViewBindings.findChildViewById(rootView, id);
      if (powerProgressBarZ6 == null) {
        break missingId;
      }

      id = R.id.power_progressBar_z7;
      ProgressBar powerProgressBarZ7 = ViewBindings.findChildViewById(rootView, id);
      if (powerProgressBarZ7 == null) {
        break missingId;
      }

      // Succeeds only when the view under R.id.progressBar is a FrameLayout or a subclass of one.
      // A ProgressBar there would fail the cast at this line, since ProgressBar does not extend
      // FrameLayout.
      id = R.id.progressBar;
      FrameLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressBar_z1;
      ProgressBar progressBarZ1 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarZ1 == null) {
        break missingId;
      }

      id = R.id.progressBar_z2;
      ProgressBar progressBarZ2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarZ2 == null) {
        break missingId;
      }

      id = R.id.progressBar_z3;
      ProgressBar progressBarZ3 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarZ3 == null) {
        break missingId;
      }

      id = R.id.progressBar_z4;
      ProgressBar progressBarZ4 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarZ4 == null) {
        break missingId;
      }

      id = R.id.progressBar_z5;
      ProgressBar progressBarZ5 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarZ5 == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rlAltitude;
      RelativeLayout rlAltitude = ViewBindings.findChildViewById(rootView, id);
      if (rlAltitude == null) {
        break missingId;
      }

      id = R.id.rl_cdc;
      RelativeLayout rlCdc = ViewBindings.findChildViewById(rootView, id);
      if (rlCdc == null) {
        break missingId;
      }

      id = R.id.rl_heart_rate;
      RelativeLayout rlHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (rlHeartRate == null) {
        break missingId;
      }

      id = R.id.rl_power;
      RelativeLayout rlPower = ViewBindings.findChildViewById(rootView, id);
      if (rlPower == null) {
        break missingId;
      }

      id = R.id.rl_speed;
      RelativeLayout rlSpeed = ViewBindings.findChildViewById(rootView, id);
      if (rlSpeed == null) {
        break missingId;
      }

      id = R.id.rl_user_info;
      RelativeLayout rlUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlUserInfo == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.speed_chart;
      RecordSummaryView speedChart = ViewBindings.findChildViewById(rootView, id);
      if (speedChart == null) {
        break missingId;
      }

      // The app's Toolbar type is inferred from the variable, so a view of a different toolbar
      // class under R.id.toolbar ends in ClassCastException at this line.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAvgAltitude;
      TextView tvAvgAltitude = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgAltitude == null) {
        break missingId;
      }

      id = R.id.tvAvgAltitudeTitle;
      TextView tvAvgAltitudeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgAltitudeTitle == null) {
        break missingId;
      }

      id = R.id.tvAvgCdc;
      TextView tvAvgCdc = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgCdc == null) {
        break missingId;
      }

      id = R.id.tvAvgCdcTitle;
      TextView tvAvgCdcTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgCdcTitle == null) {
        break missingId;
      }

      id = R.id.tvAvgHeartRate;
      TextView tvAvgHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgHeartRate == null) {
        break missingId;
      }

      id = R.id.tvAvgHeartRateTitle;
      TextView tvAvgHeartRateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgHeartRateTitle == null) {
        break missingId;
      }

      id = R.id.tvAvgPower;
      TextView tvAvgPower = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgPower == null) {
        break missingId;
      }

      id = R.id.tvAvgPowerTitle;
      TextView tvAvgPowerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgPowerTitle == null) {
        break missingId;
      }

      id = R.id.tvAvgSpeed;
      TextView tvAvgSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgSpeed == null) {
        break missingId;
      }

      id = R.id.tvAvgSpeedTitle;
      TextView tvAvgSpeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgSpeedTitle == null) {
        break missingId;
      }

      id = R.id.tv_detail_altitude_label;
      TextView tvDetailAltitudeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailAltitudeLabel == null) {
        break missingId;
      }

      id = R.id.tv_detail_cdc_label;
      TextView tvDetailCdcLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailCdcLabel == null) {
        break missingId;
      }

      id = R.id.tv_detail_heart_rate_label;
      TextView tvDetailHeartRateLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailHeartRateLabel == null) {
        break missingId;
      }

      id = R.id.tv_detail_power_label;
      TextView tvDetailPowerLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailPowerLabel == null) {
        break missingId;
      }

      // tv_detail_ride_mileage and tv_detail_ride_mileage_unit are checked one after the other, so
      // if both are missing the message names the value view, not the unit.
      id = R.id.tv_detail_ride_mileage;
      TextView tvDetailRideMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailRideMileage == null) {
        break missingId;
      }

      id = R.id.tv_detail_ride_mileage_unit;
      TextView tvDetailRideMileageUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailRideMileageUnit == null) {
        break missingId;
      }

      id = R.id.tv_detail_speed_label;
      TextView tvDetailSpeedLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailSpeedLabel == null) {
        break missingId;
      }

      id = R.id.tvDownload;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tvInstagram;
      TextView tvInstagram = ViewBindings.findChildViewById(rootView, id);
      if (tvInstagram == null) {
        break missingId;
      }

      id = R.id.tvMaxAltitude;
      TextView tvMaxAltitude = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxAltitude == null) {
        break missingId;
      }

      id = R.id.tvMaxAltitudeTitle;
      TextView tvMaxAltitudeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxAltitudeTitle == null) {
        break missingId;
      }

      id = R.id.tvMaxCdc;
      TextView tvMaxCdc = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxCdc == null) {
        break missingId;
      }

      id = R.id.tvMaxCdcTitle;
      TextView tvMaxCdcTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxCdcTitle == null) {
        break missingId;
      }

      id = R.id.tvMaxHeartRate;
      TextView tvMaxHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxHeartRate == null) {
        break missingId;
      }

      id = R.id.tvMaxHeartRateTitle;
      TextView tvMaxHeartRateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxHeartRateTitle == null) {
        break missingId;
      }

      id = R.id.tvMaxPower;
      TextView tvMaxPower = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxPower == null) {
        break missingId;
      }

      id = R.id.tvMaxPowerTitle;
      TextView tvMaxPowerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxPowerTitle == null) {
        break missingId;
      }

      id = R.id.tvMaxSpeed;
      TextView tvMaxSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxSpeed == null) {
        break missingId;
      }

      id = R.id.tvMaxSpeedTitle;
      TextView tvMaxSpeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxSpeedTitle == null) {
        break missingId;
      }

      // Power entries are looked up as name, label, percent and range for each number in turn.
      // With several missing, the error names the first missing part of the lowest-numbered entry.
      id = R.id.tv_power_z1;
      TextView tvPowerZ1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ1 == null) {
        break missingId;
      }

      id = R.id.tv_power_z1_label;
      TextView tvPowerZ1Label = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ1Label == null) {
        break missingId;
      }

      id = R.id.tv_power_z1_percent;
      TextView tvPowerZ1Percent = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ1Percent == null) {
        break missingId;
      }

      id = R.id.tv_power_z1_range;
      TextView tvPowerZ1Range = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ1Range == null) {
        break missingId;
      }

      id = R.id.tv_power_z2;
      TextView tvPowerZ2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ2 == null) {
        break missingId;
      }

      id = R.id.tv_power_z2_label;
      TextView tvPowerZ2Label = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ2Label == null) {
        break missingId;
      }

      id = R.id.tv_power_z2_percent;
      TextView tvPowerZ2Percent = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ2Percent == null) {
        break missingId;
      }

      id = R.id.tv_power_z2_range;
      TextView tvPowerZ2Range = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ2Range == null) {
        break missingId;
      }

      id = R.id.tv_power_z3;
      TextView tvPowerZ3 = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ3 == null) {
        break missingId;
      }

      id = R.id.tv_power_z3_label;
      TextView tvPowerZ3Label = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ3Label == null) {
        break missingId;
      }

      id = R.id.tv_power_z3_percent;
      TextView tvPowerZ3Percent = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ3Percent == null) {
        break missingId;
      }

      id = R.id.tv_power_z3_range;
      TextView tvPowerZ3Range = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ3Range == null) {
        break missingId;
      }

      id = R.id.tv_power_z4;
      TextView tvPowerZ4 = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ4 == null) {
        break missingId;
      }

      id = R.id.tv_power_z4_label;
      TextView tvPowerZ4Label = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ4Label == null) {
        break missingId;
      }

      id = R.id.tv_power_z4_percent;
      TextView tvPowerZ4Percent = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ4Percent == null) {
        break missingId;
      }

      id = R.id.tv_power_z4_range;
      TextView tvPowerZ4Range = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ4Range == null) {
        break missingId;
      }

      id = R.id.tv_power_z5;
      TextView tvPowerZ5 = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ5 == null) {
        break missingId;
      }

      id = R.id.tv_power_z5_label;
      TextView tvPowerZ5Label = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ5Label == null) {
        break missingId;
      }

      id = R.id.tv_power_z5_percent;
      TextView tvPowerZ5Percent = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ5Percent == null) {
        break missingId;
      }

      id = R.id.tv_power_z5_range;
      TextView tvPowerZ5Range = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ5Range == null) {
        break missingId;
      }

      id = R.id.tv_power_z6;
      TextView tvPowerZ6 = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ6 == null) {
        break missingId;
      }

      id = R.id.tv_power_z6_label;
      TextView tvPowerZ6Label = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ6Label == null) {
        break missingId;
      }

      id = R.id.tv_power_z6_percent;
      TextView tvPowerZ6Percent = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ6Percent == null) {
        break missingId;
      }

      id = R.id.tv_power_z6_range;
      TextView tvPowerZ6Range = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ6Range == null) {
        break missingId;
      }

      id = R.id.tv_power_z7;
      TextView tvPowerZ7 = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ7 == null) {
        break missingId;
      }

      id = R.id.tv_power_z7_label;
      TextView tvPowerZ7Label = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ7Label == null) {
        break missingId;
      }

      id = R.id.tv_power_z7_percent;
      TextView tvPowerZ7Percent = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ7Percent == null) {
        break missingId;
      }

      id = R.id.tv_power_z7_range;
      TextView tvPowerZ7Range = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ7Range == null) {
        break missingId;
      }

      id = R.id.tvRideStartTime;
      TextView tvRideStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRideStartTime == null) {
        break missingId;
      }

      id = R.id.tv_ride_type;
      TextView tvRideType = ViewBindings.findChildViewById(rootView, id);
      if (tvRideType == null) {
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

      id = R.id.tvWeChat;
      TextView tvWeChat = ViewBindings.findChildViewById(rootView, id);
      if (tvWeChat == null) {
        break missingId;
      }

      id = R.id.tvWeChatBBS;
      TextView tvWeChatBBS = ViewBindings.findChildViewById(rootView, id);
      if (tvWeChatBBS == null) {
        break missingId;
      }

      // The tv_z entries follow all power entries and the ride, source and other text lookups, so
      // they are reported only when everything checked before them exists.
      id = R.id.tv_z1;
      TextView tvZ1 = ViewBindings.findChildViewById(rootView, id);
      if (tvZ1 == null) {
        break missingId;
      }

      id = R.id.tv_z1_label;
      TextView tvZ1Label = ViewBindings.findChildViewById(rootView, id);
      if (tvZ1Label == null) {
        break missingId;
      }

      id = R.id.tv_z1_percent;
      TextView tvZ1Percent = ViewBindings.findChildViewById(rootView, id);
      if (tvZ1Percent == null) {
        break missingId;
      }

      id = R.id.tv_z1_range;
      TextView tvZ1Range = ViewBindings.findChildViewById(rootView, id);
      if (tvZ1Range == null) {
        break missingId;
      }

      id = R.id.tv_z2;
      TextView tvZ2 = ViewBindings.findChildViewById(rootView, id);
      if (tvZ2 == null) {
        break missingId;
      }

      id = R.id.tv_z2_label;
      TextView tvZ2Label = ViewBindings.findChildViewById(rootView, id);
      if (tvZ2Label == null) {
        break missingId;
      }

      id = R.id.tv_z2_percent;
      TextView tvZ2Percent = ViewBindings.findChildViewById(rootView, id);
      if (tvZ2Percent == null) {
        break missingId;
      }

      id = R.id.tv_z2_range;
      TextView tvZ2Range = ViewBindings.findChildViewById(rootView, id);
      if (tvZ2Range == null) {
        break missingId;
      }

      id = R.id.tv_z3;
      TextView tvZ3 = ViewBindings.findChildViewById(rootView, id);
      if (tvZ3 == null) {
        break missingId;
      }

      id = R.id.tv_z3_label;
      TextView tvZ3Label = ViewBindings.findChildViewById(rootView, id);
      if (tvZ3Label == null) {
        break missingId;
      }

      id = R.id.tv_z3_percent;
      TextView tvZ3Percent = ViewBindings.findChildViewById(rootView, id);
      if (tvZ3Percent == null) {
        break missingId;
      }

      id = R.id.tv_z3_range;
      TextView tvZ3Range = ViewBindings.findChildViewById(rootView, id);
      if (tvZ3Range == null) {
        break missingId;
      }

      id = R.id.tv_z4;
      TextView tvZ4 = ViewBindings.findChildViewById(rootView, id);
      if (tvZ4 == null) {
        break missingId;
      }

      id = R.id.tv_z4_label;
      TextView tvZ4Label = ViewBindings.findChildViewById(rootView, id);
      if (tvZ4Label == null) {
        break missingId;
      }

      id = R.id.tv_z4_percent;
      TextView tvZ4Percent = ViewBindings.findChildViewById(rootView, id);
      if (tvZ4Percent == null) {
        break missingId;
      }

      id = R.id.tv_z4_range;
      TextView tvZ4Range = ViewBindings.findChildViewById(rootView, id);
      if (tvZ4Range == null) {
        break missingId;
      }

      id = R.id.tv_z5;
      TextView tvZ5 = ViewBindings.findChildViewById(rootView, id);
      if (tvZ5 == null) {
        break missingId;
      }

      id = R.id.tv_z5_label;
      TextView tvZ5Label = ViewBindings.findChildViewById(rootView, id);
      if (tvZ5Label == null) {
        break missingId;
      }

      id = R.id.tv_z5_percent;
      TextView tvZ5Percent = ViewBindings.findChildViewById(rootView, id);
      if (tvZ5Percent == null) {
        break missingId;
      }

      // This is the last lookup. Once it succeeds every local is non-null, which is what lets the
      // constructor's @NonNull parameters hold.
      id = R.id.tv_z5_range;
      TextView tvZ5Range = ViewBindings.findChildViewById(rootView, id);
      if (tvZ5Range == null) {
        break missingId;
      }

      // The cast to LinearLayout is reached only after every lookup succeeds, so a root of another
      // class still goes through the full search before ClassCastException is thrown. Arguments
      // must match the constructor parameters position by position; most are TextView, so a swap
      // would still compile.
      return new ActivityRecordDetailShareBinding((LinearLayout) rootView, altitudeChart, cdcChart,
          courseTrainView, detailInfoRecyclerView, dividerAltitude, dividerHeartRate, dividerPower,
          dividerSpeed, dividerUserInfo, flMap, flRoot, fourPowerView, heartRateChart, imgHeader,
          imgLoading, ivAvgTag, llChart, llCycLabel, mapContainer, mapViewContainer,
          peekPowerContainer, peekPowerDivider, powerChart, powerGraph, powerProgressBarZ1,
          powerProgressBarZ2, powerProgressBarZ3, powerProgressBarZ4, powerProgressBarZ5,
          powerProgressBarZ6, powerProgressBarZ7, progressBar, progressBarZ1, progressBarZ2,
          progressBarZ3, progressBarZ4, progressBarZ5, recyclerView, rlAltitude, rlCdc,
          rlHeartRate, rlPower, rlSpeed, rlUserInfo, scrollContent, speedChart, toolbar,
          tvAvgAltitude, tvAvgAltitudeTitle, tvAvgCdc, tvAvgCdcTitle, tvAvgHeartRate,
          tvAvgHeartRateTitle, tvAvgPower, tvAvgPowerTitle, tvAvgSpeed, tvAvgSpeedTitle,
          tvDetailAltitudeLabel, tvDetailCdcLabel, tvDetailHeartRateLabel, tvDetailPowerLabel,
          tvDetailRideMileage, tvDetailRideMileageUnit, tvDetailSpeedLabel, tvDownload,
          tvInstagram, tvMaxAltitude, tvMaxAltitudeTitle, tvMaxCdc, tvMaxCdcTitle, tvMaxHeartRate,
          tvMaxHeartRateTitle, tvMaxPower, tvMaxPowerTitle, tvMaxSpeed, tvMaxSpeedTitle, tvPowerZ1,
          tvPowerZ1Label, tvPowerZ1Percent, tvPowerZ1Range, tvPowerZ2, tvPowerZ2Label,
          tvPowerZ2Percent, tvPowerZ2Range, tvPowerZ3, tvPowerZ3Label, tvPowerZ3Percent,
          tvPowerZ3Range, tvPowerZ4, tvPowerZ4Label, tvPowerZ4Percent, tvPowerZ4Range, tvPowerZ5,
          tvPowerZ5Label, tvPowerZ5Percent, tvPowerZ5Range, tvPowerZ6, tvPowerZ6Label,
          tvPowerZ6Percent, tvPowerZ6Range, tvPowerZ7, tvPowerZ7Label, tvPowerZ7Percent,
          tvPowerZ7Range, tvRideStartTime, tvRideType, tvSourceFrom, tvSourceFromTitle, tvWeChat,
          tvWeChatBBS, tvZ1, tvZ1Label, tvZ1Percent, tvZ1Range, tvZ2, tvZ2Label, tvZ2Percent,
          tvZ2Range, tvZ3, tvZ3Label, tvZ3Percent, tvZ3Range, tvZ4, tvZ4Label, tvZ4Percent,
          tvZ4Range, tvZ5, tvZ5Label, tvZ5Percent, tvZ5Range);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for the message. If the id is not a known resource it throws
    // Resources.NotFoundException, which would replace the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing in this class catches this exception, so it leaves bind and either inflate overload
    // and reaches their caller. The message is a fixed prefix followed by the resource name found
    // above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
