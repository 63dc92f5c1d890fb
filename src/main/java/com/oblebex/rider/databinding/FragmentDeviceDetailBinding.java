/*
 * Looks up the child views of the fragment_device_detail layout and holds them in typed, final
 * fields, so callers reach each one without repeated lookups. Both inflate overloads turn the
 * layout resource into a view tree, attach it to a parent if asked, and pass it to bind. bind
 * looks up every required child by resource ID in a fixed order. It then either builds the holder
 * through the private constructor or throws with the resource name of the ID it could not find. A
 * built instance holds only these references, and getRoot returns the ConstraintLayout at the top
 * of the tree.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.oblebex.rider.R;
import com.oblebex.rider.ui.fragment.Credenza;
import com.oblebex.rider.widget.BatteryContainerView;
import com.oblebex.rider.widget.RTextView;

/**
 * Instances are immutable: each field is final and set once in the private constructor. When an
 * instance comes from bind, every field is non-null, because bind returns only after each lookup
 * has succeeded. The fields are public so callers read them directly instead of calling
 * findViewById.
 */
public final class FragmentDeviceDetailBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to ConstraintLayout. It is private and reachable
   * only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowSettings;

  @NonNull
  public final BatteryContainerView batteryView;

  @NonNull
  public final LinearLayout betaVersionContainer;

  /**
   * Held as a plain View, so only View methods are available on it without a cast. The same holds
   * for newVersionNotice and timeDivider.
   */
  @NonNull
  public final View blurPlaceholder;

  /**
   * Declared with the Credenza type from the app's ui.fragment package. The view the layout gives
   * the credenza ID must be of that type, or the assignment in bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final Credenza credenza;

  @NonNull
  public final ImageView imgAdd;

  @NonNull
  public final ImageView imgBindAnt;

  @NonNull
  public final ImageView imgDevice;

  @NonNull
  public final ImageView imgDeviceBg;

  @NonNull
  public final ImageView imgFirmwareUpdate;

  @NonNull
  public final ImageView imgFitRecords;

  @NonNull
  public final ImageView imgInternalTest;

  @NonNull
  public final ImageView imgLoading;

  @NonNull
  public final ImageView imgMenu;

  @NonNull
  public final ImageView imgPositionSync;

  /**
   * Typed as LottieAnimationView, not ImageView like the other img fields, so that library's
   * animation methods are available without a cast.
   */
  @NonNull
  public final LottieAnimationView imgSearchAnimation;

  @NonNull
  public final ImageView imgSettings;

  @NonNull
  public final ImageView imgShadow;

  @NonNull
  public final ImageView imgStatus;

  @NonNull
  public final ImageView ivRecordLoading;

  @NonNull
  public final ImageView ivWifi;

  @NonNull
  public final ImageView ivWifiArrow;

  @NonNull
  public final LinearLayout llAntDeviceBind;

  @NonNull
  public final LinearLayout llHardwareSoftware;

  @NonNull
  public final LinearLayout llMenu;

  @NonNull
  public final LinearLayout llMenu2;

  @NonNull
  public final LinearLayout llNewFeature;

  @NonNull
  public final LinearLayout llPositionSync;

  @NonNull
  public final LinearLayout llRecord;

  @NonNull
  public final LinearLayout llSettings;

  @NonNull
  public final LinearLayout llWifi;

  @NonNull
  public final View newVersionNotice;

  @NonNull
  public final RelativeLayout rlStatus;

  @NonNull
  public final View timeDivider;

  @NonNull
  public final TextView tvBindAnt;

  @NonNull
  public final TextView tvDeviceId;

  /**
   * AppCompatTextView extends TextView, so this field and tvUserName can still be passed wherever
   * a TextView is expected.
   */
  @NonNull
  public final AppCompatTextView tvDeviceName;

  @NonNull
  public final TextView tvFirmwareVersion;

  @NonNull
  public final TextView tvInternalTestFirmware;

  @NonNull
  public final TextView tvInternalTestFirmwareVersion;

  @NonNull
  public final TextView tvMenuOfflineMap;

  @NonNull
  public final TextView tvMenuOtherSetting;

  @NonNull
  public final TextView tvMenuPageConfig;

  @NonNull
  public final TextView tvMenuTrainCourse;

  @NonNull
  public final TextView tvPositionSync;

  /**
   * Kept as RTextView rather than TextView, so that type's own members are reachable without a
   * cast.
   */
  @NonNull
  public final RTextView tvReconnect;

  @NonNull
  public final TextView tvRecord;

  @NonNull
  public final TextView tvRecords;

  @NonNull
  public final TextView tvRoadBook;

  @NonNull
  public final TextView tvSettings;

  @NonNull
  public final TextView tvShareLog;

  @NonNull
  public final TextView tvStage;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvStorage;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvUpdateFirmware;

  @NonNull
  public final TextView tvUpdateTime;

  @NonNull
  public final AppCompatTextView tvUserName;

  @NonNull
  public final TextView tvWifi;

  /**
   * Private, so bind is the only way to build an instance. The parameter order must match the
   * argument order in bind's return statement. Many neighbouring parameters share the type
   * ImageView, LinearLayout or TextView, so swapping two of them would still compile but would
   * wire the wrong view to a field.
   */
  private FragmentDeviceDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrowSettings, @NonNull BatteryContainerView batteryView,
      @NonNull LinearLayout betaVersionContainer, @NonNull View blurPlaceholder,
      @NonNull Credenza credenza, @NonNull ImageView imgAdd,
      @NonNull ImageView imgBindAnt, @NonNull ImageView imgDevice, @NonNull ImageView imgDeviceBg,
      @NonNull ImageView imgFirmwareUpdate, @NonNull ImageView imgFitRecords,
      @NonNull ImageView imgInternalTest, @NonNull ImageView imgLoading, @NonNull ImageView imgMenu,
      @NonNull ImageView imgPositionSync, @NonNull LottieAnimationView imgSearchAnimation,
      @NonNull ImageView imgSettings, @NonNull ImageView imgShadow, @NonNull ImageView imgStatus,
      @NonNull ImageView ivRecordLoading, @NonNull ImageView ivWifi, @NonNull ImageView ivWifiArrow,
      @NonNull LinearLayout llAntDeviceBind, @NonNull LinearLayout llHardwareSoftware,
      @NonNull LinearLayout llMenu, @NonNull LinearLayout llMenu2,
      @NonNull LinearLayout llNewFeature, @NonNull LinearLayout llPositionSync,
      @NonNull LinearLayout llRecord, @NonNull LinearLayout llSettings,
      @NonNull LinearLayout llWifi, @NonNull View newVersionNotice, @NonNull RelativeLayout rlStatus,
      @NonNull View timeDivider, @NonNull TextView tvBindAnt, @NonNull TextView tvDeviceId,
      @NonNull AppCompatTextView tvDeviceName, @NonNull TextView tvFirmwareVersion,
      @NonNull TextView tvInternalTestFirmware, @NonNull TextView tvInternalTestFirmwareVersion,
      @NonNull TextView tvMenuOfflineMap, @NonNull TextView tvMenuOtherSetting,
      @NonNull TextView tvMenuPageConfig, @NonNull TextView tvMenuTrainCourse,
      @NonNull TextView tvPositionSync, @NonNull RTextView tvReconnect, @NonNull TextView tvRecord,
      @NonNull TextView tvRecords, @NonNull TextView tvRoadBook, @NonNull TextView tvSettings,
      @NonNull TextView tvShareLog, @NonNull TextView tvStage, @NonNull TextView tvStatus,
      @NonNull TextView tvStorage, @NonNull TextView tvTime, @NonNull TextView tvUpdateFirmware,
      @NonNull TextView tvUpdateTime, @NonNull AppCompatTextView tvUserName,
      @NonNull TextView tvWifi) {
    this.rootView = rootView;
    // Each assignment stores the reference as given, with no null check here. The non-null
    // guarantee comes from the lookups in bind.
    this.arrowSettings = arrowSettings;
    this.batteryView = batteryView;
    this.betaVersionContainer = betaVersionContainer;
    this.blurPlaceholder = blurPlaceholder;
    this.credenza = credenza;
    this.imgAdd = imgAdd;
    this.imgBindAnt = imgBindAnt;
    this.imgDevice = imgDevice;
    this.imgDeviceBg = imgDeviceBg;
    this.imgFirmwareUpdate = imgFirmwareUpdate;
    this.imgFitRecords = imgFitRecords;
    this.imgInternalTest = imgInternalTest;
    this.imgLoading = imgLoading;
    this.imgMenu = imgMenu;
    this.imgPositionSync = imgPositionSync;
    this.imgSearchAnimation = imgSearchAnimation;
    this.imgSettings = imgSettings;
    this.imgShadow = imgShadow;
    this.imgStatus = imgStatus;
    this.ivRecordLoading = ivRecordLoading;
    this.ivWifi = ivWifi;
    this.ivWifiArrow = ivWifiArrow;
    this.llAntDeviceBind = llAntDeviceBind;
    this.llHardwareSoftware = llHardwareSoftware;
    this.llMenu = llMenu;
    this.llMenu2 = llMenu2;
    this.llNewFeature = llNewFeature;
    this.llPositionSync = llPositionSync;
    this.llRecord = llRecord;
    this.llSettings = llSettings;
    this.llWifi = llWifi;
    this.newVersionNotice = newVersionNotice;
    this.rlStatus = rlStatus;
    this.timeDivider = timeDivider;
    this.tvBindAnt = tvBindAnt;
    this.tvDeviceId = tvDeviceId;
    this.tvDeviceName = tvDeviceName;
    this.tvFirmwareVersion = tvFirmwareVersion;
    this.tvInternalTestFirmware = tvInternalTestFirmware;
    this.tvInternalTestFirmwareVersion = tvInternalTestFirmwareVersion;
    this.tvMenuOfflineMap = tvMenuOfflineMap;
    this.tvMenuOtherSetting = tvMenuOtherSetting;
    this.tvMenuPageConfig = tvMenuPageConfig;
    this.tvMenuTrainCourse = tvMenuTrainCourse;
    this.tvPositionSync = tvPositionSync;
    this.tvReconnect = tvReconnect;
    this.tvRecord = tvRecord;
    this.tvRecords = tvRecords;
    this.tvRoadBook = tvRoadBook;
    this.tvSettings = tvSettings;
    this.tvShareLog = tvShareLog;
    this.tvStage = tvStage;
    this.tvStatus = tvStatus;
    this.tvStorage = tvStorage;
    this.tvTime = tvTime;
    this.tvUpdateFirmware = tvUpdateFirmware;
    this.tvUpdateTime = tvUpdateTime;
    this.tvUserName = tvUserName;
    this.tvWifi = tvWifi;
  }

  /**
   * Returns the same root object on every call. This is the view to hand to setContentView or to
   * return from a fragment's onCreateView.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attaching. With no parent, LayoutInflater has nothing to build
   * LayoutParams from, so the layout_ attributes on the layout's root tag are not applied until
   * the view is later added somewhere.
   */
  @NonNull
  public static FragmentDeviceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. When asked to attach, LayoutInflater returns the
    // parent instead of the layout root, and bind needs the layout root. A non-null parent is
    // still passed so the root's layout_ attributes become matching LayoutParams.
    View root = inflater.inflate(R.layout.fragment_device_detail, parent, false);
    // Attaching is done by hand after inflation. attachToParent set to true therefore requires a
    // non-null parent, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any exception from bind reaches the caller unchanged. If a view is missing after attaching,
    // the root has already been added to the parent.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout containing every ID below. A missing ID throws after the
   * block, and a root of another type fails the cast only when the instance is built, after all
   * lookups have passed.
   */
  @NonNull
  public static FragmentDeviceDetailBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // The labeled block stands in for an early exit. Success returns from inside it, so control
    // reaches the statements after the block only through a break. At that point id still holds
    // the last ID tried, which is the one that was missing.
    missingId: {
      // id is set before each lookup, not after, so a failed lookup leaves it pointing at the view
      // that was not found.
      id = R.id.arrowSettings;
      // findChildViewById is generic in its return type, so the cast to ImageView happens at this
      // assignment. A view with this ID but of another type throws ClassCastException here, not
      // the missing-view message.
      ImageView arrowSettings = ViewBindings.findChildViewById(rootView, id);
      if (arrowSettings == null) {
        break missingId;
      }

      // Example trace: if arrowSettings is found but battery_view is not, id equals
      // R.id.battery_view when the break runs. The message then names battery_view, and none of
      // the later IDs are checked.
      id = R.id.battery_view;
      BatteryContainerView batteryView = ViewBindings.findChildViewById(rootView, id);
      if (batteryView == null) {
        break missingId;
      }

      id = R.id.beta_version_container;
      LinearLayout betaVersionContainer = ViewBindings.findChildViewById(rootView, id);
      if (betaVersionContainer == null) {
        break missingId;
      }

      id = R.id.blurPlaceholder;
      View blurPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (blurPlaceholder == null) {
        break missingId;
      }

      id = R.id.credenza;
      Credenza credenza = ViewBindings.findChildViewById(rootView, id);
      if (credenza == null) {
        break missingId;
      }

      id = R.id.img_add;
      ImageView imgAdd = ViewBindings.findChildViewById(rootView, id);
      if (imgAdd == null) {
        break missingId;
      }

      id = R.id.imgBindAnt;
      ImageView imgBindAnt = ViewBindings.findChildViewById(rootView, id);
      if (imgBindAnt == null) {
        break missingId;
      }

      id = R.id.img_device;
      ImageView imgDevice = ViewBindings.findChildViewById(rootView, id);
      if (imgDevice == null) {
        break missingId;
      }

      id = R.id.img_device_bg;
      ImageView imgDeviceBg = ViewBindings.findChildViewById(rootView, id);
      if (imgDeviceBg == null) {
        break missingId;
      }

      id = R.id.imgFirmwareUpdate;
      ImageView imgFirmwareUpdate = ViewBindings.findChildViewById(rootView, id);
      if (imgFirmwareUpdate == null) {
        break missingId;
      }

      id = R.id.imgFitRecords;
      ImageView imgFitRecords = ViewBindings.findChildViewById(rootView, id);
      if (imgFitRecords == null) {
        break missingId;
      }

      id = R.id.img_internal_test;
      ImageView imgInternalTest = ViewBindings.findChildViewById(rootView, id);
      if (imgInternalTest == null) {
        break missingId;
      }

      id = R.id.img_loading;
      ImageView imgLoading = ViewBindings.findChildViewById(rootView, id);
      if (imgLoading == null) {
        break missingId;
      }

      id = R.id.img_menu;
      ImageView imgMenu = ViewBindings.findChildViewById(rootView, id);
      if (imgMenu == null) {
        break missingId;
      }

      id = R.id.img_position_sync;
      ImageView imgPositionSync = ViewBindings.findChildViewById(rootView, id);
      if (imgPositionSync == null) {
        break missingId;
      }

      // The view with this ID must be a LottieAnimationView or a subclass. A plain ImageView at
      // this ID passes the null check but fails the typed assignment.
      id = R.id.img_search_animation;
      LottieAnimationView imgSearchAnimation = ViewBindings.findChildViewById(rootView, id);
      if (imgSearchAnimation == null) {
        break missingId;
      }

      id = R.id.imgSettings;
      ImageView imgSettings = ViewBindings.findChildViewById(rootView, id);
      if (imgSettings == null) {
        break missingId;
      }

      id = R.id.img_shadow;
      ImageView imgShadow = ViewBindings.findChildViewById(rootView, id);
      if (imgShadow == null) {
        break missingId;
      }

      id = R.id.img_status;
      ImageView imgStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgStatus == null) {
        break missingId;
      }

      id = R.id.ivRecordLoading;
      ImageView ivRecordLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordLoading == null) {
        break missingId;
      }

      id = R.id.ivWifi;
      ImageView ivWifi = ViewBindings.findChildViewById(rootView, id);
      if (ivWifi == null) {
        break missingId;
      }

      id = R.id.ivWifiArrow;
      ImageView ivWifiArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivWifiArrow == null) {
        break missingId;
      }

      id = R.id.ll_ant_device_bind;
      LinearLayout llAntDeviceBind = ViewBindings.findChildViewById(rootView, id);
      if (llAntDeviceBind == null) {
        break missingId;
      }

      id = R.id.ll_hardware_software;
      LinearLayout llHardwareSoftware = ViewBindings.findChildViewById(rootView, id);
      if (llHardwareSoftware == null) {
        break missingId;
      }

      id = R.id.llMenu;
      LinearLayout llMenu = ViewBindings.findChildViewById(rootView, id);
      if (llMenu == null) {
        break missingId;
      }

      id = R.id.llMenu2;
      LinearLayout llMenu2 = ViewBindings.findChildViewById(rootView, id);
      if (llMenu2 == null) {
        break missingId;
      }

      id = R.id.ll_new_feature;
      LinearLayout llNewFeature = ViewBindings.findChildViewById(rootView, id);
      if (llNewFeature == null) {
        break missingId;
      }

      id = R.id.llPositionSync;
      LinearLayout llPositionSync = ViewBindings.findChildViewById(rootView, id);
      if (llPositionSync == null) {
        break missingId;
      }

      id = R.id.ll_record;
      LinearLayout llRecord = ViewBindings.findChildViewById(rootView, id);
      if (llRecord == null) {
        break missingId;
      }

      id = R.id.ll_settings;
      LinearLayout llSettings = ViewBindings.findChildViewById(rootView, id);
      if (llSettings == null) {
        break missingId;
      }

      id = R.id.llWifi;
      LinearLayout llWifi = ViewBindings.findChildViewById(rootView, id);
      if (llWifi == null) {
        break missingId;
      }

      // Only presence is checked for the plain View lookups, here and for blurPlaceholder and
      // timeDivider. Any View subclass with this ID satisfies the assignment.
      id = R.id.new_version_notice;
      View newVersionNotice = ViewBindings.findChildViewById(rootView, id);
      if (newVersionNotice == null) {
        break missingId;
      }

      id = R.id.rlStatus;
      RelativeLayout rlStatus = ViewBindings.findChildViewById(rootView, id);
      if (rlStatus == null) {
        break missingId;
      }

      id = R.id.timeDivider;
      View timeDivider = ViewBindings.findChildViewById(rootView, id);
      if (timeDivider == null) {
        break missingId;
      }

      id = R.id.tv_bind_ant;
      TextView tvBindAnt = ViewBindings.findChildViewById(rootView, id);
      if (tvBindAnt == null) {
        break missingId;
      }

      id = R.id.tv_device_id;
      TextView tvDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceId == null) {
        break missingId;
      }

      // The view at this ID must be an AppCompatTextView or a subclass. A framework TextView with
      // this ID would fail the assignment even though tvDeviceName is used as text.
      id = R.id.tv_device_name;
      AppCompatTextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tvFirmwareVersion;
      TextView tvFirmwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.tv_internal_test_firmware;
      TextView tvInternalTestFirmware = ViewBindings.findChildViewById(rootView, id);
      if (tvInternalTestFirmware == null) {
        break missingId;
      }

      id = R.id.tv_internal_test_firmware_version;
      TextView tvInternalTestFirmwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvInternalTestFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.tvMenuOfflineMap;
      TextView tvMenuOfflineMap = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuOfflineMap == null) {
        break missingId;
      }

      id = R.id.tvMenuOtherSetting;
      TextView tvMenuOtherSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuOtherSetting == null) {
        break missingId;
      }

      id = R.id.tvMenuPageConfig;
      TextView tvMenuPageConfig = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuPageConfig == null) {
        break missingId;
      }

      id = R.id.tvMenuTrainCourse;
      TextView tvMenuTrainCourse = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuTrainCourse == null) {
        break missingId;
      }

      id = R.id.tvPositionSync;
      TextView tvPositionSync = ViewBindings.findChildViewById(rootView, id);
      if (tvPositionSync == null) {
        break missingId;
      }

      id = R.id.tv_reconnect;
      RTextView tvReconnect = ViewBindings.findChildViewById(rootView, id);
      if (tvReconnect == null) {
        break missingId;
      }

      id = R.id.tvRecord;
      TextView tvRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvRecord == null) {
        break missingId;
      }

      id = R.id.tv_records;
      TextView tvRecords = ViewBindings.findChildViewById(rootView, id);
      if (tvRecords == null) {
        break missingId;
      }

      id = R.id.tvRoadBook;
      TextView tvRoadBook = ViewBindings.findChildViewById(rootView, id);
      if (tvRoadBook == null) {
        break missingId;
      }

      id = R.id.tvSettings;
      TextView tvSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvSettings == null) {
        break missingId;
      }

      id = R.id.tvShareLog;
      TextView tvShareLog = ViewBindings.findChildViewById(rootView, id);
      if (tvShareLog == null) {
        break missingId;
      }

      id = R.id.tvStage;
      TextView tvStage = ViewBindings.findChildViewById(rootView, id);
      if (tvStage == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvStorage;
      TextView tvStorage = ViewBindings.findChildViewById(rootView, id);
      if (tvStorage == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_update_firmware;
      TextView tvUpdateFirmware = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateFirmware == null) {
        break missingId;
      }

      id = R.id.tvUpdateTime;
      TextView tvUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateTime == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      AppCompatTextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // Last lookup. If only tvWifi is absent, every earlier check has passed and the exception
      // names tvWifi.
      id = R.id.tvWifi;
      TextView tvWifi = ViewBindings.findChildViewById(rootView, id);
      if (tvWifi == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The cast to ConstraintLayout is the
      // first check on the root's own type, and the argument order must follow the constructor's
      // parameter order exactly.
      return new FragmentDeviceDetailBinding((ConstraintLayout) rootView, arrowSettings,
          batteryView, betaVersionContainer, blurPlaceholder, credenza, imgAdd, imgBindAnt, imgDevice, imgDeviceBg,
          imgFirmwareUpdate, imgFitRecords, imgInternalTest, imgLoading, imgMenu, imgPositionSync,
          imgSearchAnimation, imgSettings, imgShadow, imgStatus, ivRecordLoading, ivWifi,
          ivWifiArrow, llAntDeviceBind, llHardwareSoftware, llMenu, llMenu2, llNewFeature,
          llPositionSync, llRecord, llSettings, llWifi, newVersionNotice, rlStatus, timeDivider,
          tvBindAnt, tvDeviceId, tvDeviceName, tvFirmwareVersion, tvInternalTestFirmware,
          tvInternalTestFirmwareVersion, tvMenuOfflineMap, tvMenuOtherSetting, tvMenuPageConfig,
          tvMenuTrainCourse, tvPositionSync, tvReconnect, tvRecord, tvRecords, tvRoadBook,
          tvSettings, tvShareLog, tvStage, tvStatus, tvStorage, tvTime, tvUpdateFirmware,
          tvUpdateTime, tvUserName, tvWifi);
    }
    // getResourceName returns the full resource name in the package:type/entry form, so the
    // message shows the ID's entry name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException, not an inflation error. Catching it around inflate or
    // bind is the only way to tell a missing view from a failure inside LayoutInflater.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
