/*
 * Drives a home screen with four parts: a stopwatch device card, a weekly summary with a seven-bar
 * mileage chart, the three newest ride records and a horizontal course strip. Device, Bluetooth
 * and fit-sync state arrive as LiveData from an application-scoped GlobalViewModel, and record and
 * week data come from an activity-scoped UserDataViewModel. Event-bus events trigger reloads or a
 * pull-to-refresh. Tapping the status text while it shows the reconnect prompt runs a chain:
 * Bluetooth support check, PermissionsDispatcher runtime permissions, enabling Bluetooth, and
 * finally connectBleDevice. Observers bound to the activity or registered forever are kept in
 * fields so that onDestroyView can remove them.
 */
package com.oblebex.rider.ui.fragment

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionManager
import com.oblebex.rider.adapter.EmptyRecordViewBinder
import com.oblebex.rider.adapter.HomeCourseViewBinder
import com.oblebex.rider.adapter.RecordViewBinder
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.databinding.FragmentHomeBinding
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.DeviceTypeInfo
import com.oblebex.rider.entity.EmptyRecord
import com.oblebex.rider.entity.Record
import com.oblebex.rider.entity.SyncState
import com.oblebex.rider.entity.event.DeleteRecordEvent
import com.oblebex.rider.entity.event.EditRecordEvent
import com.oblebex.rider.entity.event.M5InitFinishEvent
import com.oblebex.rider.entity.event.UpdateUnitEvent
import com.oblebex.rider.entity.event.UploadFitEvent
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.alertDialog
import com.oblebex.rider.extensions.className
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.inVisible
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.BLEStatus
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.model.devices.UserDataViewModel
import com.oblebex.rider.repo.network.NetworkUtils
import com.oblebex.rider.ui.activity.CourseActivity
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.ui.activity.RecordAnalysisActivity
import com.oblebex.rider.ui.activity.RecordDetailActivity
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.DeviceConnectDialog
import com.oblebex.rider.utils.BleUtil
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.EventReportHelper
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.NetConnectManager
import com.oblebex.rider.utils.PermissionUtil
import com.oblebex.rider.utils.ScreenUtil
import com.oblebex.rider.utils.UnitUtil
import com.oblebex.rider.widget.HomeRefreshLottieHeader
import com.oblebex.rider.widget.RTextView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.transition.MaterialFadeThrough
import com.tlz.andbase.registerEvent
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import kotlin.math.roundToInt
import kotlin.system.exitProcess
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates the *WithPermissionCheck functions and the two-argument
 * onRequestPermissionsResult used below from the annotated methods in this class.
 */
@RuntimePermissions
class HomeFragment : BaseBindingFragment<FragmentHomeBinding>() {
  /**
   * The !! makes first access throw if the application-scope lookup returns null, so this must not
   * be touched before the fragment is attached.
   */
  private val mGlobalViewModel by lazy { obtainApplicationScopeViewModel(GlobalViewModel::class.java)!! }
  /**
   * Scoped to the hosting activity, so the record list and week data survive view recreation and
   * are shared with anything else using the same activity provider.
   */
  private val mUserDataViewModel by lazy { ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(
    UserDataViewModel::class.java) }
  private val mAdapter: MultiTypeAdapter by lazy {
    MultiTypeAdapter()
  }
  /**
   * Backing list for mAdapter; it always holds either one EmptyRecord placeholder or up to three
   * Record items, never both.
   */
  private val mDataList: ArrayList<Any> = ArrayList<Any>()
  /**
   * The three observer fields keep references because they are registered against the activity or
   * forever, and onDestroyView needs the same instances to unregister them.
   */
  private var mBleStatusObserver: Observer<BLEStatus>? = null
  private var mStopWatchDeviceObserver: Observer<Device?>? = null
  private val mCourseAdapter: MultiTypeAdapter by lazy { MultiTypeAdapter() }
  private var isSyncingFitObserver: Observer<SyncState>? = null
  /**
   * Handle returned by NetConnectManager, kept only so onDestroyView can pass it back for removal.
   */
  private var mNetStatusListener: ((Boolean) -> Unit)? = null

  /**
   * Both loads push results into recordList and recordWeekData, which the observers set up in
   * initView render.
   */
  override fun initData() {
    mUserDataViewModel.getRecordList(this.requireActivity() as RxAppCompatActivity, isRefresh = true)
    mUserDataViewModel.getRecordWeekData(this.requireActivity() as RxAppCompatActivity)
  }

  override fun initEvent() {
    mBinding.tvDeviceStatus.setOnClickListener {
      // The text comparison is the only gate: updateViewByConnectStatus sets this string for
      // DISCONNECTED and CONNECT_FAIL, so taps in any other state do nothing.
      if (mBinding.tvDeviceStatus.text == getString(R.string.home_ble_click_reconnect)) {
        checkPermission()
      }
    }
    mBinding.imgAddDevice.setOnClickListener(debounce(500) {
      EventReportHelper.onEvent("首页_设备入口")
      DeviceConnectDialog.show(requireActivity(), 1, 3) {
      }
    })
    mBinding.imgDevice.setOnClickListener(debounce(500) {
      EventReportHelper.onEvent("首页_设备入口")
      (requireActivity() as MainActivity).switchToDevicePage()
    })
    mBinding.weekSummary.setOnClickListener(debounce(500) {
      EventReportHelper.onEvent("首页_分析入口")
      startActivity(Intent(requireContext(), RecordAnalysisActivity::class.java))
    })
    // For M5 series devices the CONNECTED state does not show the connected badge; it appears only
    // once this event arrives.
    registerEvent<M5InitFinishEvent> {
      showConnectedStatus()
    }
  }

  override fun initView(rootView: View) {
    // Builds the count label, appending a colon only for the older layout.
    mBinding.tvCountLabel.text = StringBuilder().append(getString(R.string.record_statistic_count)).append(if (Constant.isNewUI) "" else ":").toString()
    mBinding.imgCourse.setOnClickListener {
      EventReportHelper.onEvent("首页_体能训练入口")
      CourseActivity.startActivity(requireActivity(), 0)
    }
    // Sets the error banner for the state at creation; observeNetworkState then keeps it in step
    // with later changes.
    if (!NetworkUtils.isNetworkAvailable()) {
      mBinding.tvError.visible()
    }
    observeNetworkState()

    mAdapter.register(EmptyRecord::class.java, EmptyRecordViewBinder())

    mAdapter.register(Record::class.java, RecordViewBinder {
      val intent = Intent(requireActivity(), RecordDetailActivity::class.java)
      intent.putExtra("record", it)
      startActivity(intent)
    })
    mBinding.rvRecords.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
    mBinding.rvRecords.adapter = mAdapter
    // Seeds the list with the placeholder so the empty view shows until the first recordList
    // result arrives.
    mDataList.clear()
    mDataList.add(EmptyRecord())
    mAdapter.items = mDataList

    val drawableResArr = listOf(com.oblebex.rider.R.drawable.img_zone2_1, com.oblebex.rider.R.drawable.img_zone2_2, com.oblebex.rider.R.drawable.img_zone4_1, com.oblebex.rider.R.drawable.img_zone4_2)
    // Registered under the boxed Integer class because the list items are boxed at runtime; the
    // primitive int class would not match them. Each click passes its drawable resource to
    // CourseActivity.
    mCourseAdapter.register(Int::class.javaObjectType, HomeCourseViewBinder { drawableRes ->
      CourseActivity.startActivity(requireActivity(), 0, drawableRes)
    })
    mCourseAdapter.items = drawableResArr
    mBinding.courseRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
    mBinding.courseRecyclerView.adapter = mCourseAdapter

    // update device info of stop watch
    val value = mGlobalViewModel.mStopWatchDevice.value
    // Renders the card from the device already held when the view is created, with the same steps
    // the observer below uses for a non-null device.
    if (value != null) {
      val device = value as Device
      LogHelper.logd(this.className(), "device = " + device.deviceName + ", status = " + device.status + ", name = " + device.deviceName)
      mBinding.tvDeviceName.text = device.shortName
      mBinding.imgDevice.setImageResource(DeviceTypeInfo.getDeviceTypeSmallDrawableByDeviceType(device.deviceType.type))
      mBinding.imgAddDevice.visibleGone()
      mBinding.imgDevice.visible()
      updateViewByConnectStatus(device)
    }
    // observer for stop watch device change
    mStopWatchDeviceObserver = Observer {
      // A null device resets the card to the add-device state: spinner stopped, badge hidden, add
      // icon shown.
      if (it == null) {
        LogHelper.logd(this.className(), "stop watch update, null....")
        mBinding.imgConnectSuccess.clearAnimation()
        mBinding.imgConnectSuccess.visibleGone()
        mBinding.tvDeviceName.text = getString(R.string.home_add_device)
        mBinding.tvDeviceStatus.text = getString(R.string.home_stop_watch_empty)
        mBinding.tvDeviceStatus.setTextColor(Color.parseColor("#6623302f"))
        mBinding.imgDevice.setImageResource(R.drawable.icon_add_device)
        mBinding.imgAddDevice.visible()
        mBinding.imgDevice.visibleGone()
      } else {
        LogHelper.logd(this.className(), "stop watch update, status = " + it.status + ", name = " + it.deviceName)
        mBinding.tvDeviceName.text = it.shortName
        mBinding.imgDevice.setImageResource(DeviceTypeInfo.getDeviceTypeSmallDrawableByDeviceType(it.deviceType.type))
        mBinding.imgAddDevice.visibleGone()
        mBinding.imgDevice.visible()
        updateViewByConnectStatus(it)
      }
    }
    // observeActivity ties this observer to the activity rather than the view lifecycle, so it
    // stays registered across view recreation until onDestroyView removes it.
    mGlobalViewModel.mStopWatchDevice.observeActivity(requireActivity() as AppCompatActivity, mStopWatchDeviceObserver!!)
    mBleStatusObserver = Observer {
      when (it) {
        BLEStatus.CLOSED -> {
          // The CLOSED event is checked again against the adapter, and devices are disconnected
          // and fit sync exited only if Bluetooth really is off.
          LogHelper.logd("HomeFragment", "BleUtil.isBluetoothOn() " + BleUtil.isBluetoothOn())
          if (!BleUtil.isBluetoothOn()) {
            mGlobalViewModel.disconnectAllDevice()
            mGlobalViewModel.exitFitSync(unregisterNotify = false)
          }
        }
        BLEStatus.OPENED -> {}
      }
    }
    mGlobalViewModel.mBLEStatus.observeActivity(requireActivity() as AppCompatActivity, mBleStatusObserver!!)

    isSyncingFitObserver = Observer {
      // Sync state changes the card only while the stopwatch is connected, so a late sync event
      // cannot replace a disconnected or reconnect prompt.
      if (it == SyncState.SYNCING) {
        if (mGlobalViewModel.stopWatchConnected()) {
          mBinding.tvDeviceStatus.text = getString(R.string.common_sync_ing)
          mBinding.tvDeviceStatus.setTextColor(Color.parseColor("#6623302f"))
          mBinding.imgConnectSuccess.visible()
          mBinding.imgConnectSuccess.setImageResource(R.drawable.icon_loading)
          // Rotates from 360 to 0 degrees about the view centre, one turn per 1000 ms, repeated
          // 10000 times, which is close to 2.8 hours of spinning unless clearAnimation stops it
          // first.
          val rotation = RotateAnimation(0f + 360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            repeatCount = 10000
            duration = 1000
            interpolator = LinearInterpolator()
          }
          mBinding.imgConnectSuccess.animation = rotation
        }
      } else if (it == SyncState.NOT_SYNCED) {
        if (mGlobalViewModel.stopWatchConnected()) {
          mBinding.imgConnectSuccess.clearAnimation()
          mBinding.imgConnectSuccess.visible()
          mBinding.imgConnectSuccess.setImageResource(R.drawable.connect_success_point)
          mBinding.tvDeviceStatus.text = getString(R.string.common_ble_connected)
          mBinding.tvDeviceStatus.setTextColor(Color.parseColor("#6623302f"))
        }
      }
    }
    // observeForever has no lifecycle owner, so this registration lasts until onDestroyView
    // removes it.
    mGlobalViewModel.syncingFit.observeForever(isSyncingFitObserver!!)

    mUserDataViewModel.recordList.observe(viewLifecycleOwner) {
        // The transition is started before the list changes so the adapter refresh fades the rows.
        TransitionManager.beginDelayedTransition(mBinding.rvRecords, MaterialFadeThrough())
        mDataList.clear()
        // Only the three newest-first entries from the result are shown. An empty result shows the
        // EmptyRecord placeholder.
        if (it.isEmpty()) {
          mDataList.add(EmptyRecord())
        } else if (it.size > 3) {
          // For example, a result of five records keeps indices 0, 1 and 2.
          mDataList.addAll(it.subList(0, 3))
        } else {
          mDataList.addAll(it)
        }
        mAdapter.notifyDataSetChanged()
    }
    // A null value only logs, so the summary keeps whatever it last showed.
    mUserDataViewModel.recordWeekData.observe(viewLifecycleOwner) { resultRecord ->
      if (resultRecord == null) {
        LogHelper.loge("HomeFragment", "observe RecordWeekData is null")
        return@observe
      }
      mBinding.tvWeekMileage.text = UnitUtil.formatKiloMeter(resultRecord.distance)
      // GlobalValue.unitType 0 selects km and any other value selects mi. UnitUtil.formatKiloMeter
      // formats the distance in the line above.
      mBinding.tvWeekMileageUnit.text = if (GlobalValue.unitType == 0) "km" else "mi"
      mBinding.tvCount.text = resultRecord.times.toString()
      mBinding.tvWeekDuration.text = resultRecord.totalMovingTime
      // CP values appear only when cp20 is positive. The fluctuation ratio also needs a positive
      // cp20Fluctuate, so formatWithSign only ever gets positive numbers here.
      if (resultRecord.cp20 > 0) {
        mBinding.tvCPLabel.visible()
        mBinding.tvCP.visible()
        mBinding.tvCPUnit.visible()
        mBinding.tvCP.text = resultRecord.cp20.toString()
        if (resultRecord.cp20Fluctuate > 0) {
          mBinding.tvCPRatio.visible()
          mBinding.tvCPRatio.text = formatWithSign(resultRecord.cp20Fluctuate)
        } else {
          mBinding.tvCPRatio.visibleGone()
        }
      } else {
        mBinding.tvCP.inVisible()
        mBinding.tvCPUnit.inVisible()
        mBinding.tvCPLabel.inVisible()
        mBinding.tvCPRatio.inVisible()
      }

      // Expects weekDataList to have at least seven entries. maxOf throws on an empty list, and
      // indexes 0 to 6 are read below. The largest day sets the full bar height.
      val max = resultRecord.weekDataList.maxOf { it.dayDistance }
      changeBarChat(mBinding.mileageWeekOne, resultRecord.weekDataList[0].dayDistance, max)
      changeBarChat(mBinding.mileageWeekTwo, resultRecord.weekDataList[1].dayDistance, max)
      changeBarChat(mBinding.mileageWeekThree, resultRecord.weekDataList[2].dayDistance, max)
      changeBarChat(mBinding.mileageWeekFour, resultRecord.weekDataList[3].dayDistance, max)
      changeBarChat(mBinding.mileageWeekFive, resultRecord.weekDataList[4].dayDistance, max)
      changeBarChat(mBinding.mileageWeekSix, resultRecord.weekDataList[5].dayDistance, max)
      changeBarChat(mBinding.mileageWeekSeven, resultRecord.weekDataList[6].dayDistance, max)

    }
    mBinding.smartRefreshLayout.setRefreshHeader(HomeRefreshLottieHeader(requireContext()))
    // Reloads both week data and records. Refresh finishes 500 ms after the record request ends in
    // either onNext or onError, so the header closes even when the request fails.
    mBinding.smartRefreshLayout.setOnRefreshListener {
      mUserDataViewModel.getRecordWeekData(this.requireActivity() as RxAppCompatActivity)
      mUserDataViewModel.getRecordList(this.requireActivity() as RxAppCompatActivity,
        onNext = {
          mBinding.smartRefreshLayout.finishRefresh(500)
        },
        onError = {
          mBinding.smartRefreshLayout.finishRefresh(500)
        },
        isRefresh = true)
      // Also pulls fit records from a stored stopwatch, but only when it is connected and no fit
      // sync is running, so a refresh does not start a second sync.
      mGlobalViewModel.mStopWatchDevice.value?.also {
        // refresh list
        if (mGlobalViewModel.stopWatchConnected() && !mGlobalViewModel.isSyncingFit) {
          LogHelper.logd(this.className(), "******** refresh fit list in homepage ********")
          it.device?.also { device ->
            mGlobalViewModel.fetchFitRecordsFromDevice(device)
          }
        }
      }
    }
    // Delete and edit events go through autoRefresh, so they run the same refresh listener as a
    // manual pull.
    registerEvent<DeleteRecordEvent> {
      mBinding.smartRefreshLayout.autoRefresh()
    }
    registerEvent<UploadFitEvent> {
      mUserDataViewModel.getRecordList(this.requireActivity() as RxAppCompatActivity, isRefresh = true)
      mUserDataViewModel.getRecordWeekData(this.requireActivity() as RxAppCompatActivity)
    }
    // Re-binding the rows and re-posting the current week data makes both redraw with the new
    // unit, without a network reload.
    registerEvent<UpdateUnitEvent> {
      mAdapter.notifyDataSetChanged()
      mUserDataViewModel.recordWeekData.postValue(mUserDataViewModel.recordWeekData.value)
    }
    registerEvent<EditRecordEvent> {
      LogHelper.logd(this.className(), "edit record name, refresh")
      mBinding.smartRefreshLayout.autoRefresh()
    }
  }

  /**
   * Bar height is proportional to the day's share of the week's maximum. With a 200 px container,
   * 15 on the day and a maximum of 30, the height is 100 px. Because max is at least dayDistance,
   * the division only runs when max is positive. Days with no distance get a 2 dp stub in the
   * normal colour.
   */
  private fun changeBarChat(view: RTextView, dayDistance: Float, max: Float) {
    if (dayDistance > 0) {
      view.setBackgroundColorNormal(ResUtil.getColor(R.color.home_week_report_height_light))
      val height = mBinding.maxHeightContainer.height * (dayDistance / max)
      animateHeight(view, height.roundToInt())
    } else {
      view.setBackgroundColorNormal(ResUtil.getColor(R.color.home_week_report_height_normal))
      animateHeight(view, ScreenUtil.dp2px(requireActivity(), 2.0f))
    }
  }

  /**
   * Animates the height from zero to the target over 300 ms, so each update regrows the bar from
   * the bottom rather than from its current height.
   */
  private fun animateHeight(view: View, newHeight: Int) {
    ValueAnimator().apply {
      setFloatValues(0.0f, newHeight.toFloat())
      duration = 300
      interpolator = AccelerateDecelerateInterpolator()
      addUpdateListener { animator ->
        (view.layoutParams as ViewGroup.LayoutParams).also { lp ->
          lp.height = (animator.animatedValue as Float).roundToInt()
          // The params are assigned back so the view requests a new layout with the changed
          // height.
          view.layoutParams = lp
        }
      }
    }.start()
  }

  /**
   * Entry point of the reconnect chain. Without Bluetooth support, the only way out of the
   * non-cancelable dialog is its confirm button, which ends the process with exit code -1.
   */
  private fun checkPermission() {
    if (!BleUtil.isSupportBluetooth()) {
      alertDialog(this, getString(R.string.ble_not_support)) {
        setCancelable(false)
        setPositiveButton(getString(R.string.btn_confirm)) {
            dialog, _ ->
          dialog.cancel()
          exitProcess(-1)
        }
      }
    } else {
      checkAndRequestPermissions()
    }
  }

  /**
   * Android 12 and later need the three Bluetooth runtime permissions and older versions need
   * location. If any permission is missing, the explanation dialog asks first. Otherwise the
   * generated check runs straight into the annotated method.
   */
  private fun checkAndRequestPermissions() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      if (!PermissionUtils.hasSelfPermissions(requireContext(),
          Manifest.permission.BLUETOOTH_SCAN,
          Manifest.permission.BLUETOOTH_ADVERTISE,
          Manifest.permission.BLUETOOTH_CONNECT)) {
        showPermissionExplanationDialog(getString(R.string.permission_ble_title),
          getString(R.string.permission_location_desc))
        return
      }
      checkPermissionStateAndroid12WithPermissionCheck()
    } else {
      if (!PermissionUtils.hasSelfPermissions(requireContext(),
          Manifest.permission.ACCESS_COARSE_LOCATION,
          Manifest.permission.ACCESS_FINE_LOCATION)) {
        showPermissionExplanationDialog(getString(R.string.permission_location_title),
          getString(R.string.permission_location_desc))
        return
      }
      checkPermissionStateWithPermissionCheck()
    }
  }
  @RequiresApi(Build.VERSION_CODES.S)
  @NeedsPermission(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT)
  fun checkPermissionStateAndroid12() {
    if (!BleUtil.isBluetoothOn()) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // 版本为 13（Android 13）及以上
        // 使用隐式 Intent 请求启用蓝牙
        val enableBluetoothIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT)
      } else {
        // 其他版本，请求打开蓝牙
        mGlobalViewModel.openBluetooth()
      }
    } else {
      connectBleDevice()
    }
  }

  @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
  fun checkPermissionState() {
    if (!BleUtil.isBluetoothOn()) {
      mGlobalViewModel.openBluetooth()
    } else {
      connectBleDevice()
    }
  }

  @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
  fun showRationale(request: PermissionRequest) {
    request.proceed()
  }

  @RequiresApi(Build.VERSION_CODES.S)
  @OnShowRationale(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT)
  fun showRationaleAndroid12(request: PermissionRequest) {
    request.proceed()
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                          grantResults: IntArray
  ) {
    // Hands the result to the generated dispatcher, which picks the NeedsPermission,
    // OnPermissionDenied or OnNeverAskAgain method by request code and grant results.
    onRequestPermissionsResult(requestCode, grantResults)
  }

  @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
  fun showDenied() {
    alertDialog(this, getString(R.string.permission_denied)) {
      setCancelable(false)
      setPositiveButton(getString(R.string.btn_confirm)) {
          dialog, _ ->
        dialog.cancel()
        checkPermissionStateWithPermissionCheck()
      }
    }
  }

  @RequiresApi(Build.VERSION_CODES.S)
  @OnPermissionDenied(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT)
  fun showDeniedAndroid12() {
    alertDialog(this, getString(R.string.permission_denied)) {
      setCancelable(false)
      setPositiveButton(getString(R.string.btn_confirm)) {
          dialog, _ ->
        dialog.cancel()
        checkPermissionStateAndroid12WithPermissionCheck()
      }
    }
  }

  @SuppressLint("CheckResult")
  @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
  fun onNeverAskAgain() {
    if (!PermissionUtils.hasSelfPermissions(requireContext(),
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION)) {
      alertDialog(this, getString(R.string.permission_denied_all)) {
        setCancelable(false)
        setPositiveButton(getString(R.string.permission_go_setting)) {
            dialog, _ ->
          dialog.cancel()
          PermissionUtil.GoToSetting(requireActivity())
        }
        setNegativeButton(getString(R.string.btn_cancel)) {
            dialog, _ ->
          dialog.cancel()

        }
      }
    } else {
      checkPermission()
    }
  }

  @RequiresApi(Build.VERSION_CODES.S)
  @OnNeverAskAgain(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT)
  fun onNeverAskAgainAndroid12() {
    if (!PermissionUtils.hasSelfPermissions(requireContext(),
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_ADVERTISE,
        Manifest.permission.BLUETOOTH_CONNECT)) {
      alertDialog(this, getString(R.string.permission_denied_all)) {
        setCancelable(false)
        setPositiveButton(getString(R.string.permission_go_setting)) {
            dialog, _ ->
          dialog.cancel()
          PermissionUtil.GoToSetting(requireActivity())
        }
        setNegativeButton(getString(R.string.btn_cancel)) {
            dialog, _ ->
          dialog.cancel()
        }
      }
    } else {
      checkPermissionStateAndroid12()
    }
  }

  /**
   * Reconnects the stored stopwatch, if one exists. The true argument is passed through to
   * GlobalViewModel.connectDevice unchanged.
   */
  private fun connectBleDevice() {
    mGlobalViewModel.mStopWatchDevice.value?.also {
      mGlobalViewModel.connectDevice(it, true)
    }
  }

  /**
   * Only observers registered against the activity or forever are removed here. The recordList and
   * recordWeekData observers use viewLifecycleOwner and go away with the view.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    activity?.also {
      mStopWatchDeviceObserver?.also { observer ->
        mGlobalViewModel.mStopWatchDevice.removeActivityObserver(it as AppCompatActivity, observer)
      }
      mBleStatusObserver?.also { observer ->
        mGlobalViewModel.mBLEStatus.removeActivityObserver(it as AppCompatActivity, observer)
      }
    }
    isSyncingFitObserver?.also {
      mGlobalViewModel.syncingFit.removeObserver(it)
    }
    mNetStatusListener?.also { NetConnectManager.removeNetStatusChangeListener(it) }
  }

  private fun observeNetworkState() {
    NetConnectManager.init(requireContext())
    mNetStatusListener = NetConnectManager.addNetStatusChangeListener { isAvailable ->
      if (!isDetached && activity != null) {
        if (isAvailable) {
          if (mBinding.tvError.visibility != View.GONE) {
            mBinding.tvError.visibleGone()
          }
        } else {
          if (mBinding.tvError.visibility != View.VISIBLE) {
            mBinding.tvError.visible()
          }
        }

      }
    }
  }

  /**
   * Starts from the grey default text colour and overrides it per state. States not matched below
   * leave the text and badge as they were.
   */
  private fun updateViewByConnectStatus(device: Device) {
    mBinding.tvDeviceStatus.setTextColor(Color.parseColor("#6623302f"))
    when (device.status) {
      // 正在连接
      ConnectState.CONNECTING -> {
        mBinding.tvDeviceStatus.text =  getString(R.string.common_connect_ing_point)
        mBinding.tvDeviceStatus.setTextColor(ResUtil.getColor(R.color.text_btn))
        mBinding.imgConnectSuccess.visible()
        mBinding.imgConnectSuccess.setImageResource(R.drawable.icon_loading)
        val rotation = RotateAnimation(0f + 360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
          repeatCount = 10000
          duration = 1000
          interpolator = LinearInterpolator()
        }
        mBinding.imgConnectSuccess.animation = rotation
      }
      // M5 series devices wait for M5InitFinishEvent before showing connected.
      ConnectState.CONNECTED -> {
        if (!mGlobalViewModel.isM5Series) {
          showConnectedStatus()
        }
      }
      // Both states show the reconnect string, which is what makes the status text clickable in
      // initEvent.
      ConnectState.DISCONNECTED, ConnectState.CONNECT_FAIL -> {
        mBinding.imgConnectSuccess.clearAnimation()
        mBinding.tvDeviceStatus.text = getString(R.string.home_ble_click_reconnect)
        mBinding.tvDeviceStatus.setTextColor(ResUtil.getColor(R.color.text_btn))
        mBinding.imgConnectSuccess.visible()
        mBinding.imgConnectSuccess.setImageResource(R.drawable.icon_reload)
      }
      else -> {}
    }
  }

  /**
   * The grant button runs the version-matching generated check, which requests the missing
   * permissions. There is no negative button.
   */
  private fun showPermissionExplanationDialog(title: String, subTitle: String) {
    BaseCommonDialog.create(requireContext())
      .title(title)
      .subTitle(subTitle)
      .negativeBtn(null)
      .positiveBtn(getString(R.string.permission_grant)) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
          checkPermissionStateAndroid12WithPermissionCheck()
        } else {
          checkPermissionStateWithPermissionCheck()
        }
      }
      .show()

  }

  /**
   * Shared by the CONNECTED branch and M5InitFinishEvent. It stops any spinner before showing the
   * success point.
   */
  private fun showConnectedStatus() {
    mBinding.imgConnectSuccess.clearAnimation()
    mBinding.imgConnectSuccess.visible()
    mBinding.imgConnectSuccess.setImageResource(R.drawable.connect_success_point)
    mBinding.tvDeviceStatus.text = getString(R.string.common_ble_connected)
    mBinding.tvDeviceStatus.setTextColor(ResUtil.getColor(R.color.text_success))
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only a successful enable request restarts the chain. A cancelled request leaves the card as
    // it is.
    if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ENABLE_BT) {
      checkPermission()
    }
  }

  /**
   * Prefixes positive values with a plus sign, so 7 becomes "+7", and zero becomes "0".
   */
  private fun formatWithSign(value: Int): String {
    return when {
      value > 0 -> "+$value"
      value < 0 -> "-$value"
      else -> "0"
    }
  }

  companion object {
    /**
     * Request code shared by startActivityForResult and onActivityResult. The two must match for
     * the chain to resume after Bluetooth is enabled.
     */
    private const val REQUEST_ENABLE_BT = 1
    private const val TAG = "HomeFragment"

    @JvmStatic
    fun newInstance() = HomeFragment()
  }
}
