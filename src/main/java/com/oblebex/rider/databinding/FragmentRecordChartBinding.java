/*
 * Wraps an inflated record-chart layout whose root is a ScrollView and exposes each of its
 * required child views as a typed, non-null field. Callers either let inflate build the view tree
 * from R.layout.fragment_record_chart or hand an existing root to bind. bind looks up every child
 * by resource ID in a fixed order and stops at the first one that is absent, throwing with that
 * view's resource name instead of returning a partly filled object. When every lookup succeeds,
 * the private constructor stores the root and all found views, and getRoot later returns that
 * root. The binding keeps no state beyond these final references.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.R;
import com.oblebex.rider.widget.PowerStatisticView;
import com.oblebex.rider.widget.RTextView;
import com.oblebex.rider.widget.RecordSummaryView;

/**
 * Only the static bind can build an instance, because the constructor is private. So every
 * instance has passed the full set of ID checks, and each public field refers to a view that
 * existed under the root when bind ran. The fields are final and are never reassigned, so a
 * binding cannot be moved to another view tree. Call bind again for a new tree.
 */
public final class FragmentRecordChartBinding implements ViewBinding {
  /**
   * This is the root of the bound tree, kept private and exposed only through getRoot. bind fills
   * it by casting the View it was given, so it is the same object as smartRefreshLayout and is
   * never a separate lookup.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * This is the first of five RecordSummaryView fields (altitudeChart, cdcChart, heartRateChart,
   * powerChart, speedChart). Each is found by its own ID, and a missing one stops bind with that
   * ID's name.
   */
  @NonNull
  public final RecordSummaryView altitudeChart;

  /**
   * bgDefaultFtp and bgDefaultMhr are the two RTextView fields. They are looked up like the plain
   * TextViews, but the result is typed as RTextView, so the view under bg_default_ftp or
   * bg_default_mhr must be of that type for the assignment to hold.
   */
  @NonNull
  public final RTextView bgDefaultFtp;

  @NonNull
  public final RTextView bgDefaultMhr;

  @NonNull
  public final RecordSummaryView cdcChart;

  /**
   * This is a FrameLayout found under default_ftp_container. It sits alongside bgDefaultFtp and
   * tvDefaultFtp, which share the default_ftp part of their IDs.
   */
  @NonNull
  public final FrameLayout defaultFtpContainer;

  /**
   * This is a ConstraintLayout Group, a helper that applies visibility to the views it references
   * as one unit. bind requires it to be found by ID like any other view, so a layout without
   * default_mhr_group fails to bind even if its member views are present.
   */
  @NonNull
  public final Group defaultMhrGroup;

  @NonNull
  public final RecordSummaryView heartRateChart;

  /**
   * This LinearLayout is found under ll_chart_detail and is held as a direct reference. It is
   * never walked for children here; every child field is looked up from the root.
   */
  @NonNull
  public final LinearLayout llChartDetail;

  /**
   * peekPowerContainer and peekPowerDivider are looked up one after the other. The divider is
   * typed as plain View, so any view class under peek_power_divider satisfies the lookup.
   */
  @NonNull
  public final LinearLayout peekPowerContainer;

  @NonNull
  public final View peekPowerDivider;

  @NonNull
  public final RecordSummaryView powerChart;

  /**
   * This is a ConstraintLayout found under power_container. Like the other container fields, it is
   * located from the root and not used as a search scope for powerGraph or the power zone views.
   */
  @NonNull
  public final ConstraintLayout powerContainer;

  /**
   * This is a PowerStatisticView found under power_graph. Its declared type is the only constraint
   * this class puts on it.
   */
  @NonNull
  public final PowerStatisticView powerGraph;

  /**
   * This is the first of seven power progress bars, Z1 through Z7. Each zone index here has a
   * matching quartet of tvPowerZn, tvPowerZnLabel, tvPowerZnPercent and tvPowerZnRange, so the
   * power set counts seven bars and twenty-eight text views.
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
   * This is the first of five progress bars, Z1 through Z5, kept apart from the seven power bars.
   * Each index pairs with tvZn, tvZnLabel, tvZnPercent and tvZnRange, so this set has five bars
   * and twenty text views.
   */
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
   * This is the first of five RelativeLayout rows (altitude, cdc, heart rate, power, speed). Each
   * row shares its topic with one RecordSummaryView, one avg/title pair, one max/title pair and
   * one detail label.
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

  /**
   * This field is not found by ID. bind fills it by casting the root itself, so it is always
   * identical to the private rootView and to what getRoot returns. Changing its visibility or
   * scroll state changes the root.
   */
  @NonNull
  public final ScrollView smartRefreshLayout;

  @NonNull
  public final RecordSummaryView speedChart;

  /**
   * The Avg fields come in value/title pairs for five topics, ten views in all, each found by its
   * own camel-case ID such as tvAvgAltitude and tvAvgAltitudeTitle.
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
   * tvDefaultFtp and tvDefaultMhr are plain TextViews, separate from the RTextView backgrounds
   * bgDefaultFtp and bgDefaultMhr. Updating one does not touch the other.
   */
  @NonNull
  public final TextView tvDefaultFtp;

  @NonNull
  public final TextView tvDefaultMhr;

  /**
   * There are five detail labels, one per chart topic. They are looked up by snake-case IDs such
   * as tv_detail_altitude_label, unlike the camel-case Avg and Max IDs.
   */
  @NonNull
  public final TextView tvDetailAltitudeLabel;

  @NonNull
  public final TextView tvDetailCdcLabel;

  @NonNull
  public final TextView tvDetailHeartRateLabel;

  @NonNull
  public final TextView tvDetailPowerLabel;

  @NonNull
  public final TextView tvDetailSpeedLabel;

  /**
   * The Max fields mirror the Avg fields as five value/title pairs. All ten must exist, or bind
   * throws on the first one missing.
   */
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
   * Power zone 1 quartet, starting with tvPowerZ1. bind looks up the plain, label, percent and
   * range views for each zone in that order before moving to the next zone. For example, if only
   * tv_power_z2_percent were missing, the thrown message would name that ID and not any zone-3
   * view.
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

  /**
   * The zone-7 power quartet exists only in the power set. The non-power zone set stops at Z5, so
   * there is no tvZ6 or tvZ7 to pair with it.
   */
  @NonNull
  public final TextView tvPowerZ7;

  @NonNull
  public final TextView tvPowerZ7Label;

  @NonNull
  public final TextView tvPowerZ7Percent;

  @NonNull
  public final TextView tvPowerZ7Range;

  /**
   * This is a single TextView found under tv_record_id. It is looked up between the last power
   * zone view and the first non-power zone view.
   */
  @NonNull
  public final TextView tvRecordId;

  /**
   * Non-power zone 1 quartet, beginning the twenty tvZ fields. Each follows the same plain, label,
   * percent, range lookup order as the power zones.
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

  /**
   * The zone-5 quartet holds the last four views bind looks up. Reaching its range view without a
   * break means every required child was found.
   */
  @NonNull
  public final TextView tvZ5;

  @NonNull
  public final TextView tvZ5Label;

  @NonNull
  public final TextView tvZ5Percent;

  @NonNull
  public final TextView tvZ5Range;

  /**
   * This constructor takes the root followed by every child in declaration order and only stores
   * them. It does no checks of its own and relies on bind having rejected any null before calling
   * it.
   */
  private FragmentRecordChartBinding(@NonNull ScrollView rootView,
      @NonNull RecordSummaryView altitudeChart, @NonNull RTextView bgDefaultFtp,
      @NonNull RTextView bgDefaultMhr, @NonNull RecordSummaryView cdcChart,
      @NonNull FrameLayout defaultFtpContainer, @NonNull Group defaultMhrGroup,
      @NonNull RecordSummaryView heartRateChart, @NonNull LinearLayout llChartDetail,
      @NonNull LinearLayout peekPowerContainer, @NonNull View peekPowerDivider,
      @NonNull RecordSummaryView powerChart, @NonNull ConstraintLayout powerContainer,
      @NonNull PowerStatisticView powerGraph, @NonNull ProgressBar powerProgressBarZ1,
      @NonNull ProgressBar powerProgressBarZ2, @NonNull ProgressBar powerProgressBarZ3,
      @NonNull ProgressBar powerProgressBarZ4, @NonNull ProgressBar powerProgressBarZ5,
      @NonNull ProgressBar powerProgressBarZ6, @NonNull ProgressBar powerProgressBarZ7,
      @NonNull ProgressBar progressBarZ1, @NonNull ProgressBar progressBarZ2,
      @NonNull ProgressBar progressBarZ3, @NonNull ProgressBar progressBarZ4,
      @NonNull ProgressBar progressBarZ5, @NonNull RelativeLayout rlAltitude,
      @NonNull RelativeLayout rlCdc, @NonNull RelativeLayout rlHeartRate,
      @NonNull RelativeLayout rlPower, @NonNull RelativeLayout rlSpeed,
      @NonNull ScrollView smartRefreshLayout, @NonNull RecordSummaryView speedChart,
      @NonNull TextView tvAvgAltitude, @NonNull TextView tvAvgAltitudeTitle,
      @NonNull TextView tvAvgCdc, @NonNull TextView tvAvgCdcTitle, @NonNull TextView tvAvgHeartRate,
      @NonNull TextView tvAvgHeartRateTitle, @NonNull TextView tvAvgPower,
      @NonNull TextView tvAvgPowerTitle, @NonNull TextView tvAvgSpeed,
      @NonNull TextView tvAvgSpeedTitle, @NonNull TextView tvDefaultFtp,
      @NonNull TextView tvDefaultMhr, @NonNull TextView tvDetailAltitudeLabel,
      @NonNull TextView tvDetailCdcLabel, @NonNull TextView tvDetailHeartRateLabel,
      @NonNull TextView tvDetailPowerLabel, @NonNull TextView tvDetailSpeedLabel,
      @NonNull TextView tvMaxAltitude, @NonNull TextView tvMaxAltitudeTitle,
      @NonNull TextView tvMaxCdc, @NonNull TextView tvMaxCdcTitle, @NonNull TextView tvMaxHeartRate,
      @NonNull TextView tvMaxHeartRateTitle, @NonNull TextView tvMaxPower,
      @NonNull TextView tvMaxPowerTitle, @NonNull TextView tvMaxSpeed,
      @NonNull TextView tvMaxSpeedTitle, @NonNull TextView tvPowerZ1,
      @NonNull TextView tvPowerZ1Label, @NonNull TextView tvPowerZ1Percent,
      @NonNull TextView tvPowerZ1Range, @NonNull TextView tvPowerZ2,
      @NonNull TextView tvPowerZ2Label, @NonNull TextView tvPowerZ2Percent,
      @NonNull TextView tvPowerZ2Range, @NonNull TextView tvPowerZ3,
      @NonNull TextView tvPowerZ3Label, @NonNull TextView tvPowerZ3Percent,
      @NonNull TextView tvPowerZ3Range, @NonNull TextView tvPowerZ4,
      @NonNull TextView tvPowerZ4Label, @NonNull TextView tvPowerZ4Percent,
      @NonNull TextView tvPowerZ4Range, @NonNull TextView tvPowerZ5,
      @NonNull TextView tvPowerZ5Label, @NonNull TextView tvPowerZ5Percent,
      @NonNull TextView tvPowerZ5Range, @NonNull TextView tvPowerZ6,
      @NonNull TextView tvPowerZ6Label, @NonNull TextView tvPowerZ6Percent,
      @NonNull TextView tvPowerZ6Range, @NonNull TextView tvPowerZ7,
      @NonNull TextView tvPowerZ7Label, @NonNull TextView tvPowerZ7Percent,
      @NonNull TextView tvPowerZ7Range, @NonNull TextView tvRecordId, @NonNull TextView tvZ1,
      @NonNull TextView tvZ1Label, @NonNull TextView tvZ1Percent, @NonNull TextView tvZ1Range,
      @NonNull TextView tvZ2, @NonNull TextView tvZ2Label, @NonNull TextView tvZ2Percent,
      @NonNull TextView tvZ2Range, @NonNull TextView tvZ3, @NonNull TextView tvZ3Label,
      @NonNull TextView tvZ3Percent, @NonNull TextView tvZ3Range, @NonNull TextView tvZ4,
      @NonNull TextView tvZ4Label, @NonNull TextView tvZ4Percent, @NonNull TextView tvZ4Range,
      @NonNull TextView tvZ5, @NonNull TextView tvZ5Label, @NonNull TextView tvZ5Percent,
      @NonNull TextView tvZ5Range) {
    // The root is stored first. Every other assignment copies a parameter of the same name into
    // its field, one to one, with no conversion.
    this.rootView = rootView;
    this.altitudeChart = altitudeChart;
    this.bgDefaultFtp = bgDefaultFtp;
    this.bgDefaultMhr = bgDefaultMhr;
    this.cdcChart = cdcChart;
    this.defaultFtpContainer = defaultFtpContainer;
    this.defaultMhrGroup = defaultMhrGroup;
    this.heartRateChart = heartRateChart;
    this.llChartDetail = llChartDetail;
    this.peekPowerContainer = peekPowerContainer;
    this.peekPowerDivider = peekPowerDivider;
    this.powerChart = powerChart;
    this.powerContainer = powerContainer;
    this.powerGraph = powerGraph;
    this.powerProgressBarZ1 = powerProgressBarZ1;
    this.powerProgressBarZ2 = powerProgressBarZ2;
    this.powerProgressBarZ3 = powerProgressBarZ3;
    this.powerProgressBarZ4 = powerProgressBarZ4;
    this.powerProgressBarZ5 = powerProgressBarZ5;
    this.powerProgressBarZ6 = powerProgressBarZ6;
    this.powerProgressBarZ7 = powerProgressBarZ7;
    this.progressBarZ1 = progressBarZ1;
    this.progressBarZ2 = progressBarZ2;
    this.progressBarZ3 = progressBarZ3;
    this.progressBarZ4 = progressBarZ4;
    this.progressBarZ5 = progressBarZ5;
    this.rlAltitude = rlAltitude;
    this.rlCdc = rlCdc;
    this.rlHeartRate = rlHeartRate;
    this.rlPower = rlPower;
    this.rlSpeed = rlSpeed;
    // The value stored here is the same ScrollView instance as rootView, because bind passes the
    // cast root for both arguments.
    this.smartRefreshLayout = smartRefreshLayout;
    this.speedChart = speedChart;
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
    this.tvDefaultFtp = tvDefaultFtp;
    this.tvDefaultMhr = tvDefaultMhr;
    this.tvDetailAltitudeLabel = tvDetailAltitudeLabel;
    this.tvDetailCdcLabel = tvDetailCdcLabel;
    this.tvDetailHeartRateLabel = tvDetailHeartRateLabel;
    this.tvDetailPowerLabel = tvDetailPowerLabel;
    this.tvDetailSpeedLabel = tvDetailSpeedLabel;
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
    this.tvRecordId = tvRecordId;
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
   * Satisfies ViewBinding by returning the ScrollView root, the view a fragment or activity hands
   * to the framework as its content.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    // This returns the same reference every time, and it equals smartRefreshLayout. Callers that
    // add this root to a parent must not also add smartRefreshLayout, because both are one view.
    return rootView;
  }

  /**
   * Convenience overload that inflates with no parent and no attach. The root's layout parameters
   * are therefore not resolved against a container, and the caller must attach the returned root
   * itself.
   */
  @NonNull
  public static FragmentRecordChartBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null together with false keeps clear of the parent.addView call in the
    // three-argument overload, which would fail on a null parent.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the record-chart layout, optionally adds it to parent, then binds it. When
   * attachToParent is true, parent must be non-null, because addView is called on it directly.
   */
  @NonNull
  public static FragmentRecordChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument is always passed here, even when the caller asked to attach. With
    // LayoutInflater, inflating with attach set to true returns the parent instead of the new
    // root, which would make bind cast the wrong view to ScrollView. Inflating detached guarantees
    // that root is the layout's own top view.
    View root = inflater.inflate(R.layout.fragment_record_chart, parent, false);
    // Attaching is done by hand after inflation, so the ScrollView root becomes the last child of
    // parent. Because parent was still passed to inflate, the root's layout parameters come from
    // that parent type.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView, so a missing-view exception leaves the root already inside
    // parent when attachToParent was true.
    return bind(root);
  }

  /**
   * Turns an existing view tree into a binding. It looks up 107 children by ID, then uses the root
   * cast to ScrollView as the 108th reference. It returns normally only if all 107 lookups find a
   * view; otherwise it throws a NullPointerException naming the first missing ID in lookup order.
   */
  @NonNull
  public static FragmentRecordChartBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup and kept after the block ends. When control leaves the
    // block through break, it still holds the ID of the view that was not found, which the code
    // after the block turns into a name.
    int id;
    // Every lookup exits this labeled block on failure with break. Only the final return leaves
    // the method from inside it, so falling past the block means a lookup failed.
    missingId: {
      id = R.id.altitudeChart;
      // ViewBindings.findChildViewById searches the root's descendants for the ID and returns null
      // when none matches. The generic return is inferred from the local's type, so a view of
      // another class under this ID would fail at the assignment, not here.
      RecordSummaryView altitudeChart = ViewBindings.findChildViewById(rootView, id);
      // Checking each result right after its lookup makes the first absent view the one reported.
      // Later views are never searched once one is missing.
      if (altitudeChart == null) {
        break missingId;
      }

      // The same assign, look up, null-check pattern repeats for each field in declaration order.
      // Inserting a new view means adding a block here and a matching constructor parameter in the
      // same position.
      id = R.id.bg_default_ftp;
      RTextView bgDefaultFtp = ViewBindings.findChildViewById(rootView, id);
      if (bgDefaultFtp == null) {
        break missingId;
      }

      id = R.id.bg_default_mhr;
      RTextView bgDefaultMhr = ViewBindings.findChildViewById(rootView, id);
      if (bgDefaultMhr == null) {
        break missingId;
      }

      id = R.id.cdc_chart;
      RecordSummaryView cdcChart = ViewBindings.findChildViewById(rootView, id);
      if (cdcChart == null) {
        break missingId;
      }

      id = R.id.default_ftp_container;
      FrameLayout defaultFtpContainer = ViewBindings.findChildViewById(rootView, id);
      if (defaultFtpContainer == null) {
        break missingId;
      }

      id = R.id.default_mhr_group;
      Group defaultMhrGroup = ViewBindings.findChildViewById(rootView, id);
      if (defaultMhrGroup == null) {
        break missingId;
      }

      id = R.id.heart_rate_chart;
      RecordSummaryView heartRateChart = ViewBindings.findChildViewById(rootView, id);
      if (heartRateChart == null) {
        break missingId;
      }

      id = R.id.ll_chart_detail;
      LinearLayout llChartDetail = ViewBindings.findChildViewById(rootView, id);
      if (llChartDetail == null) {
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

      id = R.id.power_container;
      ConstraintLayout powerContainer = ViewBindings.findChildViewById(rootView, id);
      if (powerContainer == null) {
        break missingId;
      }

      id = R.id.power_graph;
      PowerStatisticView powerGraph = ViewBindings.findChildViewById(rootView, id);
      if (powerGraph == null) {
        break missingId;
      }

      // The seven power progress bars are checked Z1 to Z7 in a row. A layout that defines only
      // five power bars would bind through power_progressBar_z5 and then stop, reporting
      // power_progressBar_z6.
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

      // These IDs are progressBar_z1 to progressBar_z5, distinct from the power_progressBar_ ones.
      // Mixing them up in the layout would make a different ID appear in the thrown message.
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

      // The five RelativeLayout rows are checked back to back. They use mixed ID styles,
      // rlAltitude versus rl_cdc and the rest, so each ID must match the layout exactly.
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

      // The root is taken directly here instead of by lookup, and this step cannot break out of
      // the block. If the View passed to bind is not a ScrollView, this cast throws
      // ClassCastException before the remaining lookups run, not the missing-ID
      // NullPointerException.
      ScrollView smartRefreshLayout = (ScrollView) rootView;

      // Lookups resume after the root cast. speed_chart is the last of the five RecordSummaryView
      // checks, placed here because the fields follow alphabetical declaration order.
      id = R.id.speed_chart;
      RecordSummaryView speedChart = ViewBindings.findChildViewById(rootView, id);
      if (speedChart == null) {
        break missingId;
      }

      // The Avg and Max views use camel-case IDs that match their field names, such as
      // R.id.tvAvgAltitude. Renaming one in the layout changes the name reported if it goes
      // missing.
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

      // tv_default_ftp and tv_default_mhr are checked after all ten Avg views and before the five
      // detail labels, following the field order.
      id = R.id.tv_default_ftp;
      TextView tvDefaultFtp = ViewBindings.findChildViewById(rootView, id);
      if (tvDefaultFtp == null) {
        break missingId;
      }

      id = R.id.tv_default_mhr;
      TextView tvDefaultMhr = ViewBindings.findChildViewById(rootView, id);
      if (tvDefaultMhr == null) {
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

      id = R.id.tv_detail_speed_label;
      TextView tvDetailSpeedLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailSpeedLabel == null) {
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

      // The power zone lookups walk z1 through z7, each covering the plain, label, percent and
      // range views. That is twenty-eight consecutive checks.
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

      // tv_power_z7_range is the last power-zone view checked. Passing it means all seven power
      // quartets and all seven power progress bars were found.
      id = R.id.tv_power_z7_range;
      TextView tvPowerZ7Range = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerZ7Range == null) {
        break missingId;
      }

      // tv_record_id sits between the power zones and the non-power zones in lookup order, so a
      // missing record ID is reported before any tv_z problem.
      id = R.id.tv_record_id;
      TextView tvRecordId = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordId == null) {
        break missingId;
      }

      // The non-power zone lookups cover z1 through z5 with the same four views each, twenty
      // checks in all, matching the five progressBar_z bars checked earlier.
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

      // This is the final lookup. If it succeeds, control reaches the return with all 107 found
      // views held in local variables.
      id = R.id.tv_z5_range;
      TextView tvZ5Range = ViewBindings.findChildViewById(rootView, id);
      if (tvZ5Range == null) {
        break missingId;
      }

      // The root is cast to ScrollView again for the rootView parameter. This is the same object
      // already passed as smartRefreshLayout, and the cast cannot fail here because the earlier
      // one succeeded. Argument order must match the constructor parameters one for one, since
      // many share the TextView type and a swap would still compile.
      return new FragmentRecordChartBinding((ScrollView) rootView, altitudeChart, bgDefaultFtp,
          bgDefaultMhr, cdcChart, defaultFtpContainer, defaultMhrGroup, heartRateChart,
          llChartDetail, peekPowerContainer, peekPowerDivider, powerChart, powerContainer,
          powerGraph, powerProgressBarZ1, powerProgressBarZ2, powerProgressBarZ3,
          powerProgressBarZ4, powerProgressBarZ5, powerProgressBarZ6, powerProgressBarZ7,
          progressBarZ1, progressBarZ2, progressBarZ3, progressBarZ4, progressBarZ5, rlAltitude,
          rlCdc, rlHeartRate, rlPower, rlSpeed, smartRefreshLayout, speedChart, tvAvgAltitude,
          tvAvgAltitudeTitle, tvAvgCdc, tvAvgCdcTitle, tvAvgHeartRate, tvAvgHeartRateTitle,
          tvAvgPower, tvAvgPowerTitle, tvAvgSpeed, tvAvgSpeedTitle, tvDefaultFtp, tvDefaultMhr,
          tvDetailAltitudeLabel, tvDetailCdcLabel, tvDetailHeartRateLabel, tvDetailPowerLabel,
          tvDetailSpeedLabel, tvMaxAltitude, tvMaxAltitudeTitle, tvMaxCdc, tvMaxCdcTitle,
          tvMaxHeartRate, tvMaxHeartRateTitle, tvMaxPower, tvMaxPowerTitle, tvMaxSpeed,
          tvMaxSpeedTitle, tvPowerZ1, tvPowerZ1Label, tvPowerZ1Percent, tvPowerZ1Range, tvPowerZ2,
          tvPowerZ2Label, tvPowerZ2Percent, tvPowerZ2Range, tvPowerZ3, tvPowerZ3Label,
          tvPowerZ3Percent, tvPowerZ3Range, tvPowerZ4, tvPowerZ4Label, tvPowerZ4Percent,
          tvPowerZ4Range, tvPowerZ5, tvPowerZ5Label, tvPowerZ5Percent, tvPowerZ5Range, tvPowerZ6,
          tvPowerZ6Label, tvPowerZ6Percent, tvPowerZ6Range, tvPowerZ7, tvPowerZ7Label,
          tvPowerZ7Percent, tvPowerZ7Range, tvRecordId, tvZ1, tvZ1Label, tvZ1Percent, tvZ1Range,
          tvZ2, tvZ2Label, tvZ2Percent, tvZ2Range, tvZ3, tvZ3Label, tvZ3Percent, tvZ3Range, tvZ4,
          tvZ4Label, tvZ4Percent, tvZ4Range, tvZ5, tvZ5Label, tvZ5Percent, tvZ5Range);
    }
    // This runs only after a break. It turns the numeric ID left in id into its full resource name
    // of the form package:id/entry. For example, a missing tv_z3_label gives a name ending in
    // id/tv_z3_label.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carrying the resource name is thrown instead of returning null.
    // Callers therefore never get a binding with unset fields and must treat a layout and binding
    // mismatch as a failure at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
