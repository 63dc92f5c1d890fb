/*
 * Drives the device page from the shared connection state. Each non-null change of
 * mStopWatchDevice goes through updateDevice and updateViewByConnectStatus. On connect, these
 * reset the page, read battery, firmware and hardware versions, and then branch by series into the
 * M5 unified-info handshake, the P6 init or a plain FIT record fetch. Firmware and ephemeris
 * offers first pause any running FIT sync and end in afterVersionUpgrade or resumeSyncFit. The
 * deviceEnabled flag, set by setViewState from the connect state, gates most menu taps. The
 * permission flow runs checkPermission, then the PermissionsDispatcher checks, and finally
 * connectBleDevice.
 */
package com.oblebex.rider.ui.fragment

import android.Manifest
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Consumer
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import cn.leancloud.AVFile
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.data.default
import com.oblebex.rider.data.model.getDate
import com.oblebex.rider.databinding.FragmentDeviceDetailBinding
import com.oblebex.rider.databinding.MenuDeleteDeviceBinding
import com.oblebex.rider.domain.FileTransferScheduler
import com.oblebex.rider.domain.awaitSuccess
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.DeviceTypeInfo
import com.oblebex.rider.entity.SyncState
import com.oblebex.rider.entity.UserInfo
import com.oblebex.rider.entity.event.M5InitFinishEvent
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.alertDialog
import com.oblebex.rider.extensions.className
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.inVisible
import com.oblebex.rider.extensions.negativeBtn
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.extensions.positiveBtn
import com.oblebex.rider.extensions.setKeepScreenOn
import com.oblebex.rider.extensions.subTitle
import com.oblebex.rider.extensions.title
import com.oblebex.rider.extensions.viewLifecycleScope
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.model.DeviceDetailViewModel
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.model.SegmentType
import com.oblebex.rider.model.SyncInfo
import com.oblebex.rider.model.UserViewModel
import com.oblebex.rider.model.WheelInfoViewModel
import com.oblebex.rider.model.WifiListViewModel
import com.oblebex.rider.model.devices.M1ViewModel
import com.oblebex.rider.model.devices.UpgradeResult
import com.oblebex.rider.repo.network.api.entity.GetGNSSInfoResp
import com.oblebex.rider.ui.activity.AntDeviceListActivity
import com.oblebex.rider.ui.activity.DeviceSettingActivity
import com.oblebex.rider.ui.activity.FitRecordListActivity
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.ui.activity.OfflineMapActivity
import com.oblebex.rider.ui.activity.WifiListActivity
import com.oblebex.rider.ui.activity.pageconfig.M5PageConfigMenuActivity
import com.oblebex.rider.ui.device.course.DeviceCoursesActivity
import com.oblebex.rider.ui.device.segments.DeviceSegmentsActivity
import com.oblebex.rider.ui.device.setting.OtherSettingActivity
import com.oblebex.rider.ui.dialog.ActionTipDialog
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.BigFileTransferDialog
import com.oblebex.rider.ui.dialog.DeviceConnectDialog
import com.oblebex.rider.ui.dialog.EphemerisUpdateDialog
import com.oblebex.rider.ui.dialog.FirmwareUpgradeDialog
import com.oblebex.rider.ui.dialog.InputParam
import com.oblebex.rider.ui.dialog.InputSingleValueDialog
import com.oblebex.rider.ui.dialog.WifiDisconnectDialog
import com.oblebex.rider.ui.fragment.DeviceDetailFragmentPermissionsDispatcher.checkPermissionStateAndroid12WithPermissionCheck
import com.oblebex.rider.ui.fragment.DeviceDetailFragmentPermissionsDispatcher.checkPermissionStateWithPermissionCheck
import com.oblebex.rider.ui.fragment.DeviceDetailFragmentPermissionsDispatcher.onRequestPermissionsResult
import com.oblebex.rider.usecase.CompareUserProfileUseCase
import com.oblebex.rider.utils.AppInfoUtil
import com.oblebex.rider.utils.BleUtil
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.DeviceTypeHelper
import com.oblebex.rider.utils.FileUtil
import com.oblebex.rider.utils.IntentUtil
import com.oblebex.rider.utils.LocationHelper
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.P6Helper
import com.oblebex.rider.utils.PermissionUtil
import com.oblebex.rider.utils.ProfileConfig
import com.oblebex.rider.utils.ScreenUtil
import com.oblebex.rider.utils.SpUtils
import com.oblebex.rider.utils.ToastUtil
import com.google.gson.Gson
import com.tlz.andbase.post
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import connection.ConnectionManager
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlin.system.exitProcess
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils
import permissions.dispatcher.RuntimePermissions
import com.oblebex.rider.R as AppR

/**
 * The device page of the connected bike computer: its name, image, battery, firmware version,
 * storage, clock and connect state, and the menu of its screens. The ...WithPermissionCheck methods
 * called below are those of DeviceDetailFragmentPermissionsDispatcher (what PermissionsDispatcher
 * generates for this annotated class).
 */
@SuppressLint("NeedOnRequestPermissionsResult", "NotifyDataSetChanged")
@RuntimePermissions
class DeviceDetailFragment : BaseBindingFragment<FragmentDeviceDetailBinding>() {

    /**
     * newInstance takes no arguments, so the page reads all its state from the view models instead
     * of from fragment arguments.
     */
    companion object {
        /**
         * Holds 1, the same request code that checkPermissionStateAndroid12 passes as a literal
         * and that onActivityResult matches.
         */
        private const val REQUEST_ENABLE_BT = 1
        private const val TAG = "DeviceDetailFragment"

        @JvmStatic
        fun newInstance(): DeviceDetailFragment {
            return DeviceDetailFragment()
        }
    }

    /**
     * Set only by setViewState. It is true once the connected look is shown, and false while
     * connecting or disconnected. Most menu handlers return early while it is false, so taps on
     * dimmed rows do nothing.
     */
    private var deviceEnabled = false

    /**
     * Kept so onDestroyView can remove it: syncingFit is observed with observeForever in initView,
     * which has no lifecycle to end it.
     */
    private var isSyncingFitObserver: Observer<SyncState>? = null

    /** ephemeris update dialog */
    internal var mEphemerisUpdateDialog: EphemerisUpdateDialog? = null

    /**
     * Kept for the same reason: the device observer is bound to the activity, which outlives this
     * view, so onDestroyView removes it by reference.
     */
    private var mStopWatchDeviceObserver: Observer<Device?>? = null

    /**
     * Assigned in onViewCreated. The other-setting row and the permission-denied dialogs use it to
     * open settings, and its results go to onOtherSettingResult.
     */
    private lateinit var otherSettingLauncher: ActivityResultLauncher<Intent>

    /**
     * The single running spin of the record-sync icon. startRotateAnimation cancels the previous
     * one before replacing it, and stopRotateAnimation and onDestroyView cancel and clear it.
     */
    private var rotateAnimator: ObjectAnimator? = null

    /**
     * The silent ephemeris transfer started by startSendEphemerisJob. reset cancels it through
     * stopSendEphemerisJob, so a connect or disconnect ends a retry loop that is still running.
     */
    private var sendEphemerisJob: Job? = null

    /**
     * The dialog of the current firmware upgrade, set by showUpgradeDialog. The download, progress
     * and result observers reach it through this field, so they do nothing while it is null.
     */
    private var upgradeDialog: FirmwareUpgradeDialog? = null

    /**
     * Opens the Wi-Fi list from showNoWifiDialog; its result continues the upgrade check in
     * onWifiListResult.
     */
    private lateinit var wifiListLauncher: ActivityResultLauncher<Intent>

    /**
     * GlobalViewModel and UserViewModel are the application-scoped ones the rest of the app
     * shares (the connected device lives there); M1ViewModel belongs to this page.
     */
    internal val mGlobalViewModel: GlobalViewModel by lazy {
        obtainApplicationScopeViewModel(GlobalViewModel::class.java)!!
    }

    // Shared across the application rather than scoped to this fragment
    private val userViewModel: UserViewModel by lazy {
        obtainApplicationScopeViewModel(UserViewModel::class.java)!!
    }

    internal val mDeviceViewModel: M1ViewModel by lazy {
        // NewInstanceFactory with this fragment as owner gives one M1ViewModel per fragment
        // instance. Disconnect and delete still call clearData on it explicitly, so values of the
        // old unit do not stay shown.
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[M1ViewModel::class.java]
    }

    internal val mWifiListViewModel by viewModels<WifiListViewModel>()

    internal val viewModel by viewModels<DeviceDetailViewModel>()

    private val mWheelInfoViewModel by viewModels<WheelInfoViewModel>()

    /**
     * The last step after the version and ephemeris checks. It redraws the menu for the device
     * type, then starts the series-specific start-up. M5 units run the unified-info handshake,
     * power meters run the P6 init, and every other unit goes straight to fetching its FIT
     * records.
     */
    private fun afterCheckEphemeris() {
        refreshDeviceMenu()
        if (mGlobalViewModel.isM5Series) {
            handleM5Init()
        } else if (mGlobalViewModel.isPowerMeter) {
            handleP6Init()
        } else {
            fetchFitRecordsFromDevice()
        }
    }

    /**
     * Continues the connect flow once an upgrade offer ends, whether declined, failed or skipped.
     * Nothing happens without a connected bike computer. A non-null argument goes to
     * resumeAfterVersionUpgrade, which tests it with isSupportEphemeris; null only resumes the
     * paused FIT sync. Dialogs pass their sourceClassName or afterAction string through to here.
     */
    internal fun afterVersionUpgrade(address: String?) {
        mGlobalViewModel.connectedBikeComputer?.let {
            if(address != null) {
                resumeAfterVersionUpgrade(address)
            } else {
                mGlobalViewModel.resumeSyncFitFiles()
            }
        }
    }

    /**
     * Checks the runtime permissions the connect needs before asking for them: from API 31 the
     * three Bluetooth permissions, below that coarse and fine location. When any is missing, an
     * explanation dialog comes first and its button starts the generated request. When all are
     * held, the generated check runs directly and reaches checkPermissionState or
     * checkPermissionStateAndroid12.
     */
    private fun checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= 31) {
            if (!PermissionUtils.hasSelfPermissions(
                    requireContext(),
                    "android.permission.BLUETOOTH_SCAN",
                    "android.permission.BLUETOOTH_ADVERTISE",
                    "android.permission.BLUETOOTH_CONNECT"
                )
            ) {
                showPermissionExplanationDialog(
                    getString(R.string.permission_ble_title),
                    getString(R.string.permission_location_desc)
                )
            } else {
                checkPermissionStateAndroid12WithPermissionCheck()
            }
        } else if (!PermissionUtils.hasSelfPermissions(
                requireContext(),
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"
            )
        ) {
            showPermissionExplanationDialog(
                getString(R.string.permission_location_title),
                getString(R.string.permission_location_desc)
            )
        } else {
            checkPermissionStateWithPermissionCheck()
        }
    }

    /**
     * Manual ephemeris check from the validity label. A device whose name contains "DFU" only gets
     * the update_dfu_tip toast. Otherwise a loading dialog covers the GNSS info request, and both
     * callbacks hide it.
     */
    private fun checkEphemerisUpdate() {
        if(mGlobalViewModel.stopWatchDeviceName.contains("DFU")) {
            ToastUtil.showShortFail(getString(R.string.update_dfu_tip))
        } else {
            showLoadingDialog()
            mGlobalViewModel.getGNSSInfo({ info ->

                hideLoadingDialog()
                // A null info ends here, with the loading dialog already gone and no toast shown.
                info ?: return@getGNSSInfo
                if (info.isUpdate) {
                    // An active FIT sync is paused before the dialog opens; the dialog's listeners
                    // resume it through resumeSyncFit.
                    if (mGlobalViewModel.isSyncingFit) {
                        mGlobalViewModel.pauseSyncFitFiles {
                            showEphemerisUpdateDialog(info.url, info.updateTime)
                        }
                    } else {
                        // info.url is the first argument, which showEphemerisUpdateDialog later
                        // hands to updateEphemeris as the file to download; updateTime is shown as
                        // the new version.
                        showEphemerisUpdateDialog(info.url, info.updateTime)
                    }
                } else {
                    ToastUtil.showShortSucceed(getString(R.string.device_detail_latest_version))
                }
            }, {
                hideLoadingDialog()
                ToastUtil.showShortFail(getString(R.string.update_fail))
            })
        }
    }

    /**
     * Runs from three places: the device picture tap, onActivityResult after the enable-Bluetooth
     * request, and onNeverAskAgain when the permissions turn out to be granted. Without Bluetooth
     * support the flow stops at the exit dialog.
     */
    private fun checkPermission() {
        if (!BleUtil.isSupportBluetooth()) {
            // Without Bluetooth the app cannot work, so the process is terminated
            alertDialog(this, getString(R.string.ble_not_support)) {
                setCancelable(false)
                setPositiveButton(getString(R.string.btn_confirm)) { dialog, _ ->
                    dialog.cancel()
                    exitProcess(-1)
                }
            }
            return
        }
        checkAndRequestPermissions()
    }

    /**
     * Reads the M5 base info and, if the unit's stored profile and the user's profile differ,
     * offers to sync them. The Result chain stops at the first failure: a failed read leaves
     * m5BaseInfo untouched. A comparison with nothing to sync on either side fails the require, so
     * no dialog appears. No failure is reported to the caller.
     */
    internal suspend fun checkUserInfoSync(bleDevice: BleDevice) {
        viewModel.readBaseInfo(bleDevice)
            .onSuccess {
                // Stored globally before the comparison, so the menu redraw right after already
                // shows Wi-Fi, storage and battery from it.
                AppGlobalValue.m5BaseInfo = it
                refreshDeviceMenu()
            }
            .mapCatching { deviceBaseInfo ->
                val userInfo = try {
                    userViewModel.getUserInfoSuspend(
                        activity as? RxAppCompatActivity,
                        false
                    )
                } catch (e: Exception) {
                    // fall back to the cached user info
                    GlobalValue.userInfo
                }

                // result.device and result.remote are the two sides to write; at least one of them
                // must be set for showSyncDialog to have anything to do.
                val result = viewModel.compareUserProfile(deviceBaseInfo.settingInfo, userInfo)
                require(result.device != null || result.remote != null) { "compareResult is null" }
                result
            }
            .onSuccess {
                showSyncDialog(it)
            }
    }

    /**
     * Connects the remembered device and does nothing when none is stored; it is reached only
     * after the permission and Bluetooth checks.
     */
    private fun connectBleDevice() {
        mGlobalViewModel.mStopWatchDevice.value?.let {
            mGlobalViewModel.connectDevice(it, true)
        }
    }

    /**
     * Builds the dialog shown while the unit waits for the rider's confirmation. Passing null
     * hides the positive button, so the only action is the cancel button, which hands the dialog
     * and view to function. onSyncUnifiedInfoDenied later changes this same dialog into its failed
     * state.
     */
    internal fun createSyncUnifiedInfoTipsDialog(function: (BaseCommonDialog, View) -> Unit): BaseCommonDialog {
        return BaseCommonDialog(requireContext())
            .icon(AppR.drawable.ic_sync_unified_info)
            .title(getString(R.string.confirm_connect_in_device))
            .positiveBtn(null)
            .negativeBtn(getString(R.string.cancel_connect)) { dialog, view ->
                function(dialog, view)
            }
    }

    /**
     * Disconnects and also clears this page's M1ViewModel data, so battery and version values of
     * the old unit do not linger. Nothing happens when no device is stored.
     */
    private fun disconnectBikeComputer() {
        LogHelper.logd(TAG, "disconnectBikeComputer")
        mGlobalViewModel.mStopWatchDevice.value?.let {
            mGlobalViewModel.disconnectDevice(it)
            mDeviceViewModel.clearData()
        }
    }

    /**
     * Starts the automatic FIT record download only when the device is connected and no sync is
     * running yet. This keeps the several callers (M5 init finished, P6 init, profile sync, plain
     * units) from starting a second sync.
     */
    private fun fetchFitRecordsFromDevice() {
        mGlobalViewModel.mStopWatchDevice.value?.let {
            if (mGlobalViewModel.stopWatchConnected() && !mGlobalViewModel.isSyncingFit) {
                LogHelper.logd(className(), "******** begin auto sync fit files ********")
                it.device?.let { bleDevice ->
                    mGlobalViewModel.fetchFitRecordsFromDevice(bleDevice)
                }
            }
        }
    }

    // One digit per field (ftp, max heart rate, weight): 1 if it is set, 0 if not
    private fun getModifyType(info: SyncInfo): String {
        // Example: ftp 250, mhr null and weight 70 give "101"; all three null give "000".
        return "${if (info.ftp == null) 0 else 1}${if (info.mhr == null) 0 else 1}${if (info.weight == null) 0 else 1}"
    }

    /**
     * Packs what M1ViewModel knows of the newest firmware for the upgrade dialog; without a new
     * version, the version string is empty.
     */
    private fun getRemoteVersionInfo(model: M1ViewModel): RemoteVersionInfo {
        val avFileSoftware = model.avFileSoftware
        val version = model.newSoftwareVersion.value ?: ""
        val softwareFileSize = model.softwareFileSize
        return RemoteVersionInfo(avFileSoftware, softwareFileSize, version)
    }

    /**
     * After a non-M5 upgrade, it waits 2000 ms, then dismisses the dialog and reconnects the
     * stored device. The work is posted on the root view; the UpgradeResult is read only for its
     * address in the log.
     */
    private fun handleDFUUpgradeSucceed(it: UpgradeResult) {
        mBinding.root.postDelayed({
            upgradeDialog?.dismiss()

            mGlobalViewModel.mStopWatchDevice.value?.let { device ->
                LogHelper.logd(className(), "upgrade firmware success: ${it.address}")
                mGlobalViewModel.connectDevice(device, true)
            }
        }, 2000L)
    }

    // region ephemeris
    private fun handleEphemeris() {
        // The unit's clock is synced before the GNSS request, whatever that request returns.
        mGlobalViewModel.connectedBikeComputer?.let {
            mGlobalViewModel.syncTime(it)
        }
        // Errors of the GNSS request are ignored. Only M5 units with an outdated ephemeris get the
        // silent transfer, while the validity label is refreshed for every non-null response.
        mGlobalViewModel.getGNSSInfo({ gnssInfo ->
            gnssInfo ?: return@getGNSSInfo
            if (gnssInfo.isUpdate && mGlobalViewModel.isM5Series) {
                startSendEphemerisJob(gnssInfo.url)
            }
            updateEphemerisInfo(gnssInfo)
        }, {
        })
    }
    // end region

    // region M5
    private fun handleM5Init() {
        (mGlobalViewModel.mStopWatchDevice.value as? Device)?.let { device ->
            val bleDevice = device.device ?: return@let
            // Launched in the view's lifecycle scope, so the handshake is cancelled together with
            // the view, and cancellation is logged apart from real failures. A device without a
            // BleDevice skips the handshake entirely.
            viewLifecycleScope.launch {
                try {
                    // The device asks its rider to confirm the unified info; each answer is handled
                    // by SyncUnifiedInfoCollector (confirmation dialog, then the profile compared).
                    viewModel.syncUnifiedInfo(bleDevice).collect(
                        SyncUnifiedInfoCollector(Ref.ObjectRef(), this@DeviceDetailFragment, bleDevice, device, this)
                    )
                } catch (e : CancellationException) {
                    LogHelper.logd("DeviceDetailFragment", "syncUnifiedInfo canceled ${e.message}")
                } catch (e : Exception) {
                    LogHelper.loge("DeviceDetailFragment", "syncUnifiedInfo failed ${e.message}")
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * A failed Wi-Fi upgrade command is reported, and the connect flow carries on with s as if the
     * offer had been declined.
     */
    fun handleSendWifiCommandFail(s: String?) {
        ToastUtil.showShortFail(getString(R.string.res_update_wifi_fail))
        afterVersionUpgrade(s)
    }

    /**
     * Dismisses and forgets the current ephemeris dialog so that a new one can replace it.
     */
    private fun hideEphemerisUpdateDialog() {
        mEphemerisUpdateDialog?.dismiss()
        mEphemerisUpdateDialog = null
    }

    /**
     * End of the M5 start-up: it switches the page from the connecting look to connected, posts
     * M5InitFinishEvent, shows a toast and starts the FIT fetch. Nothing happens when the unit has
     * lost its connection meanwhile.
     */
    fun handleM5InitFinished() {
        if (mGlobalViewModel.connectedBikeComputer != null) {
            showConnectedStatus()
            post(M5InitFinishEvent())
            ToastUtil.showShortSucceed(ResUtil.getString(R.string.common_connect_succeed))
            fetchFitRecordsFromDevice()
        }
    }

    /**
     * Opening the offline map needs the phone's location and an M5 on Wi-Fi.
     * checkLocationPermission suspends until it returns a location; a failure is logged and
     * nothing opens. Longitude is passed before latitude.
     */
    private fun handleMenuOfflineMap() {
        lifecycleScope.launch {
            try {
                val latLong = LocationHelper.checkLocationPermission(requireActivity() as BaseBindingActivity<*>)
                // Wi-Fi state comes from the cached m5BaseInfo; a null base info counts as not
                // connected.
                if (AppGlobalValue.m5BaseInfo?.deviceInfo?.isWifiConnected() == true) {
                    OfflineMapActivity.startActivity(
                        requireActivity(), latLong.longitude, latLong.latitude
                    )
                } else {
                    showDeviceWifiDisconnectedDialog()
                }
            } catch (e: Exception) {
                LogHelper.loge("DeviceDetailFragment", "handleMenuOfflineMap location fail:" + Log.getStackTraceString(e))
            }
        }
    }
    // end region

    // region P6
    private fun handleP6Init() {
        // The loading dialog covers report registration and the P6 init. The finally block runs on
        // success and on failure, so the dialog closes, automatic sync is switched off in
        // GlobalValue, and the FIT fetch is tried even when the init throws.
        viewLifecycleOwner.lifecycleScope.launch {
            (mGlobalViewModel.mStopWatchDevice.value as? Device)?.device?.let {
                try {
                    showLoadingDialog()
                    mGlobalViewModel.registerReport()
                    P6Helper.initP6(it)
                } catch (e: Exception) {
                    LogHelper.loge("DeviceDetailFragment", "P6Helper initP6 fail :" + Log.getStackTraceString(e))
                } finally {
                    hideLoadingDialog()
                    GlobalValue.autoSyncEnable = false
                    fetchFitRecordsFromDevice()
                }
            }
        }
    }
    // end region

    // region fragment event init
    // While still connecting, a tap on the status cancels the pending connection before the device dialog opens.
    private val onStatusClickListener : (View) -> Unit = {
        if (mBinding.tvStatus.text.toString() == getString(R.string.common_connect_ing_point)
            && requireActivity() is MainActivity
        ) {
            // The connecting state is detected by comparing the status text with the connecting
            // string, so this cancel happens only while that text is shown and the host is
            // MainActivity. The device dialog opens afterwards in every case, and its callback
            // ignores the chosen device.
            ConnectionManager.getInstance().cancel()
            (requireActivity() as MainActivity).disConnectBleDevice()
        }
        DeviceConnectDialog.show(requireActivity(), 2, 3, callback = Consumer<Device> { newDevice -> })
    }

    /**
     * Stops the record icon spin, sets its rotation back to 0 and hides it.
     */
    private fun hideRecordSyncAnimation() {
        mBinding.apply {
            stopRotateAnimation(ivRecordLoading)
            ivRecordLoading.visibleGone()
        }
    }

    private fun hideNewVersionNotice() {
        mBinding.newVersionNotice.visibleGone()
    }
    // endregion

    private fun showMenuPopup() {
        // The device popup offers disconnect, rename and delete; each is debounced by 500 ms and
        // dismisses the popup first.
        val binding = MenuDeleteDeviceBinding.inflate(layoutInflater)
        val popupWindow = PopupWindow(
            binding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Outside touch and focus let a tap elsewhere or Back close the popup.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.animationStyle = R.style.popup_anim

        binding.tvDisconnect.setOnClickListener(debounce(500) {
            popupWindow.dismiss()
            // The connection is checked again at tap time, because it can drop while the popup is
            // open.
            if (!mGlobalViewModel.stopWatchConnected()) return@debounce
            ActionTipDialog(
                requireContext(),
                getString(R.string.device_detail_disconnect_tip),
                null,
                onNegativeAction = { s -> },
                onPositiveAction = { disconnectBikeComputer() }
            ).show()
        })

        // The current name for the rename field: the custom fakeDeviceName when it is set and not
        // blank, otherwise deviceName, and empty when neither exists.
        val deviceName = mGlobalViewModel.mStopWatchDevice.value?.let {
            (if (it.fakeDeviceName.isNullOrBlank()) it.deviceName else it.fakeDeviceName) ?: ""
        } ?: ""

        // Disconnect and its divider are hidden for a device that is not connected.
        if (!mGlobalViewModel.stopWatchConnected()) {
            binding.tvDisconnect.visibleGone()
            binding.disconnectDivider.visibleGone()
        }
        binding.tvEditName.setOnClickListener(debounce(500) {
            popupWindow.dismiss()
            // The entered name is limited to 10 characters.
            InputSingleValueDialog.show(
                requireActivity(),
                getString(R.string.device_detail_device_name),
                InputParam(deviceName, "", "", 0.0, 0.0, false, ""),
                false,
                maxLength = 10
            ) {
                // The new name is set on the stored Device object, then the LiveData value is
                // assigned to itself so its observers see the change. Because
                // updateViewByConnectStatus runs on every value, a rename while connected also
                // runs reset and loadData again.
                mGlobalViewModel.mStopWatchDevice.value?.apply {
                    this.fakeDeviceName = it
                    mGlobalViewModel.mStopWatchDevice.value = mGlobalViewModel.mStopWatchDevice.value
                    ToastUtil.showShortSucceed(getString(R.string.device_detail_modify_name_succeed))
                    // The device, new name included, is saved as JSON under
                    // Constant.CONNECTED_DEVICE.
                    SpUtils.putDefaultPref(
                        requireContext(),
                        Constant.CONNECTED_DEVICE,
                        Gson().toJson(mGlobalViewModel.mStopWatchDevice.value)
                    )

                    // The preference file "share_data_device_name" also receives the device
                    // address and the new name.
                    SpUtils.putPref(
                        requireContext(),
                        "share_data_device_name",
                        mGlobalViewModel.mStopWatchDevice.value!!.deviceAddress,
                        mGlobalViewModel.mStopWatchDevice.value!!.fakeDeviceName,

                        )
                }
            }
        })

        // Delete removes the stored device through the shared view model and clears this page's
        // data; unlike disconnect, it makes no connection check.
        binding.tvDelete.setOnClickListener(debounce(500) {
            popupWindow.dismiss()
            ActionTipDialog(
                requireContext(),
                getString(R.string.device_detail_delete_tip),
                null,
                onNegativeAction = { s -> },
                onPositiveAction = {
                    mGlobalViewModel.deleteStopWatchDevice()
                    mDeviceViewModel.clearData()
                }
            ).show()
        })
        // The popup is anchored under the add icon, shifted 40 dp to the left and 1 dp down.
        popupWindow.showAsDropDown(
            mBinding.imgAdd,
            -ScreenUtil.dp2px(requireContext(), 40f),
            ScreenUtil.dp2px(requireContext(), 1f)
        )
    }

    private fun onPermissionClick(view: View) {
        checkPermission()
    }

    /**
     * Offers the upgrade only when a new version is known and its notice is visible. Once
     * hideNewVersionNotice has run after success or disconnect, the same tap reports the latest
     * version instead. An active FIT sync is paused before the dialog opens.
     */
    private fun onUpgradeClick(view: View) {
        if (!deviceEnabled) return
        (if (mDeviceViewModel.newSoftwareVersion.value != null) {
            mBinding.newVersionNotice
        } else {
            null
        })?.let {
            if (it.visibility == View.VISIBLE) {
                if (mGlobalViewModel.isSyncingFit) {
                    mGlobalViewModel.pauseSyncFitFiles {
                        showUpgradeDialog()
                    }
                } else {
                    showUpgradeDialog()
                }
            } else {
                ToastUtil.showShortSucceed(getString(R.string.device_detail_latest_version))
            }
        } ?: kotlin.run {
            ToastUtil.showShortSucceed(getString(R.string.device_detail_latest_version))
        }

    }

    private fun onRecordButtonClick(view: View) {
        onRecordClick()
    }

    private fun openAntDeviceList(view: View) {
        if (!deviceEnabled) return
        val intent = Intent(requireActivity(), AntDeviceListActivity::class.java)
        startActivity(intent)
    }

    private fun openDeviceSetting(view: View) {
        if (!deviceEnabled) return
        val intent = Intent(requireActivity(), DeviceSettingActivity::class.java)
        startActivity(intent)
    }

    private fun onEphemerisClick(view: View) {
        if (!deviceEnabled) return
        checkEphemerisUpdate()
    }

    /**
     * Null values from the shared LiveData are skipped, so the page keeps its last drawing when
     * the value becomes null.
     */
    private fun onStopWatchUpdate(device: Device?) {
        device ?: return
        LogHelper.logd(
            className(),
            "stop watch update, status = ${device.status}, name = ${device.deviceName}"
        )
        updateDevice(device)
    }

    /**
     * Reflects the shared FIT sync state in the status row, only while the unit is connected;
     * other states leave the row unchanged. A spin of 10000 repeats at 1000 ms each lasts about
     * 2.8 hours.
     */
    private fun onSyncStateChanged(it: SyncState) {
        if (it == SyncState.SYNCING) {
            if (mGlobalViewModel.stopWatchConnected()) {
                //正在同步
                mBinding.run {
                    tvStatus.visible()
                    imgLoading.visible()
                    imgLoading.setImageResource(R.drawable.icon_loading)
                    val animation = RotateAnimation(
                        0f,
                        360f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                    ).apply {
                        repeatCount = 10000
                        duration = 1000
                        interpolator = LinearInterpolator()
                    }
                    imgLoading.animation = animation
                    tvStatus.text = getString(R.string.common_sync_ing)
                    showRecordSyncAnimation()
                }
            }

        } else if (it == SyncState.NOT_SYNCED) {
            // Sync finished or not started: the row goes back to the connected look, and the
            // record spinner stops.
            if (mGlobalViewModel.stopWatchConnected()) {
                mBinding.run {
                    imgLoading.visible()
                    imgLoading.animation = null
                    imgLoading.setImageResource(R.drawable.connect_success_point)
                    tvStatus.visible()
                    tvStatus.text = getString(R.string.common_ble_connected)
                    hideRecordSyncAnimation()
                }
            }
        }
    }

    private fun onUserInfoChanged(info: UserInfo) {
        mBinding.run {
            tvUserName.text = info.nickName
        }
    }

    private fun onBatteryChanged(integer: Int?) {
        // A value of -1 is skipped, so the battery view keeps its last level.
        if (integer != null && integer == -1) return
        mBinding.run {
            batteryView.setBattery(integer!!)
        }
    }

    private fun onFirmwareVersionChanged(s: String?) {
        LogHelper.logd(className(), "firmware version : $s")
        mBinding.run {
            // An empty version gets no "v" prefix. For "1.2.3" the text is "v" followed by what
            // DeviceTypeHelper.getShowVersionName makes of it for the device type.
            val prefix = if (s!!.isEmpty()) "" else "v"
            tvFirmwareVersion.text =
                prefix + DeviceTypeHelper.getShowVersionName(mGlobalViewModel.mStopWatchDevice.value!!.deviceType.deviceTypeName, s)
        }
    }

    private fun onNewVersionAvailable(s: String?) {
        // Any emission shows the notice; the value itself is not read.
        mBinding.newVersionNotice.visible()
    }

    /**
     * Download progress and upgrade progress both go to the same dialog progress bar.
     */
    private fun onDfuProgress(integer: Int?) = upgradeDialog?.setProgress(integer!!)

    private fun onUpgradeProgress(it: Int?) = upgradeDialog?.setProgress(it!!)

    /**
     * On success, the screen may sleep again, the notice goes, and the dialog shows the series'
     * success text. An M5 is then disconnected, while other units reconnect after the 2 s wait in
     * handleDFUUpgradeSucceed. On failure, the dialog shows the error and disconnects once the
     * rider confirms it, and UpgradeFeedbackHandler runs in the view's scope. Other states are
     * ignored.
     */
    private fun onUpgradeResult(result: UpgradeResult) {

        //升级成功
        if (result.state == M1ViewModel.UPGRADE_SUCCESS) {
            setKeepScreenOnDisable()
            hideNewVersionNotice()
            val successTip = if (mGlobalViewModel.isM5Series) {
                R.string.m5_upgrade_success
            } else {
                R.string.upgrade_succeed
            }
            upgradeDialog?.upgradeSuccess(successTip)
            if (mGlobalViewModel.isM5Series) {
                disconnectBikeComputer()
            } else {
                handleDFUUpgradeSucceed(result)
            }
        } else if (result.state == M1ViewModel.UPGRADE_FAIL) {
            setKeepScreenOnDisable()
            upgradeDialog?.updateError(result.errorMsg) {
                disconnectBikeComputer()
            }
            //升级失败
            viewLifecycleOwner.lifecycleScope.launch(block = UpgradeFeedbackHandler(this))
        }
    }

    /**
     * Reads what the connected unit reports, in one of two ways. A device whose BLE name matches
     * the DFU pattern, e.g. "M3_DFU 1.2.3", gets its rows hidden, "0.0.0" as software version, and
     * a firmware check. If the check says an update is needed, the upgrade dialog opens and the
     * function returns. Any other device has its battery, firmware version and hardware version
     * read in turn.
     */
    private fun loadData() {
        this.mGlobalViewModel.mStopWatchDevice.value?.device?.let { device ->
            this.parseDeviceAndVersion(Regex("^(M3_DFU|M1PRO_DFU|P6_DFU) (\\d+\\.\\d+\\.\\d+)"), device.name)?.let { deviceAndVersion ->
                val stopWatchSoftVersion = "0.0.0"

                mBinding.llRecord.visibleGone()

                mBinding.llPositionSync.visibleGone()

                mBinding.llNewFeature.visibleGone()

                // The same "0.0.0" is passed as the current version to checkDfuNeedUpdate below.
                this.mDeviceViewModel.softwareVersion.value = stopWatchSoftVersion

                lifecycleScope.launch {
                    LogHelper.logd("DeviceDetailFragment", "step4 check dfu device upgrade start")
                    // withLoadingResult returns a Result; a failed check opens no dialog.
                    withLoadingResult {
                        this@DeviceDetailFragment.checkDfuNeedUpdate(deviceAndVersion, stopWatchSoftVersion)
                    }.onSuccess {
                        LogHelper.logd("DeviceDetailFragment", "step4 check dfu device upgrade end needUpdate:$it")
                        if (it) {
                            showUpgradeDialog()
                        }
                    }
                }
                return
            }

            this.viewLifecycleOwner.lifecycleScope.launch {
                // The connection may have dropped before the coroutine starts, in which case
                // nothing is read.
                val conn = mGlobalViewModel.connectedBikeComputer ?: return@launch

                this@DeviceDetailFragment.mDeviceViewModel.readBattery(conn)

                // The hardware version read waits for the firmware version, and the callback stops
                // if the fragment has lost its context meanwhile.
                this@DeviceDetailFragment.mDeviceViewModel.readVersion(conn, mGlobalViewModel.mStopWatchDevice.value!!.deviceType) { version ->

                    val self = this@DeviceDetailFragment
                    self.context ?: return@readVersion

                    // On success, the position-sync row shows only for hardware that supports
                    // ephemeris, then checkDeviceUpgrade receives both versions. On failure, the
                    // upgrade check is skipped and the flow goes straight to afterCheckEphemeris.
                    self.mDeviceViewModel.readHardWareVersion(conn,
                        success = { hwVersion->
                            self.mBinding.llPositionSync.visibility = if (self.mGlobalViewModel.isSupportEphemeris(hwVersion)) View.VISIBLE else View.GONE
                            self.lifecycleScope.launch {
                                checkDeviceUpgrade(hwVersion, version)
                            }
                        },
                        fail = {
                            self.afterCheckEphemeris()
                        })
                }

            }
        }
    }

    /** The DFU device's firmware check: its name part is the device type, its version part the firmware. */
    private suspend fun checkDfuNeedUpdate(deviceAndVersion: Pair<String, String>, stopWatchSoftVersion: String): Boolean {
        return mDeviceViewModel.checkSoftwareVersion(deviceAndVersion.first, deviceAndVersion.second, stopWatchSoftVersion)
    }

    internal fun onShareLog() {
        // Without a connected unit, nothing is shared and the paused sync is not resumed from
        // here.
        this.mGlobalViewModel.connectedBikeComputer?.let { conn ->
            this@DeviceDetailFragment.viewLifecycleOwner.lifecycleScope.launch {
                try {
                    withLoadingResult {
                        shareLog(conn)
                    }
                } finally {
                    // Runs once sharing finishes; the share result is not checked, so syncing
                    // resumes either way, also when the page closes first.
                    this@DeviceDetailFragment.mGlobalViewModel.resumeSyncFitFiles()
                }
            }
        }
    }

    // Buttons of the dialog shown when a permission was denied with "never ask again"
    private val onNeverAskAgainDialog: AlertDialog.Builder.() -> Unit = {
        setCancelable(false)
        setPositiveButton(getString(R.string.permission_go_setting)) { dialogInterface, _ ->
            dialogInterface.cancel()
            PermissionUtil.GoToSetting(requireActivity())
        }
        setNegativeButton(getString(R.string.btn_cancel)) { dialogInterface, _ ->
            dialogInterface.cancel()
        }
    }

    // Same buttons for the Android 12 variant of that dialog
    private val onNeverAskAgainAndroid12Dialog: AlertDialog.Builder.() -> Unit = {
        setCancelable(false)
        setPositiveButton(getString(R.string.permission_go_setting)) { dialogInterface, _ ->
            dialogInterface.cancel()
            PermissionUtil.GoToSetting(requireActivity())
        }
        setNegativeButton(getString(R.string.btn_cancel)) { dialogInterface, _ ->
            dialogInterface.cancel()
        }
    }

    private fun onRecordClick() {
        // The FIT record list opens only while the device is enabled.
        if (!this.deviceEnabled) return

        this.startActivity(Intent(this.requireActivity(), FitRecordListActivity::class.java))
    }

    /**
     * Turns the pending confirmation dialog into its failed state in place: failed icon and texts,
     * the cancel button removed, and a single acknowledge button.
     */
    internal fun onSyncUnifiedInfoDenied(dialog: BaseCommonDialog) {
        dialog.icon(AppR.drawable.ic_sync_unified_info_failed)
        dialog.title(this.getString(R.string.wifi_connect_fail))
        dialog.subTitle(this.getString(R.string.stopwatch_denied_connect), R.style.BaseCommonDialog_SubTitle_Failed)
        dialog.negativeBtn(null)
        dialog.positiveBtn(this.getString(R.string.i_known))
    }

    internal fun onSyncUnifiedInfoFailed(device: Device) {
        // A denied or failed handshake ends the connection to the unit.
        this.mGlobalViewModel.disconnectDevice(device)
    }

    /**
     * Returns the two regex groups as a pair, or null for a null, empty or non-matching name.
     * Example: "P6_DFU 2.0.1" gives ("P6_DFU", "2.0.1"), while "P6 2.0.1" gives null, because the
     * pattern is anchored at the start and needs one of the three _DFU names.
     */
    private fun parseDeviceAndVersion(regex: Regex, source: String?): Pair<String, String>? {
        source ?: return null
        if (source.isEmpty()) return null
        val match = regex.find(source) ?: return null
        return match.destructured.component1() to match.destructured.component2()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshDeviceMenu() {
        // Redraws the menu rows for the current device type from the GlobalViewModel flags and the
        // cached M5 base info. Storage, its divider and the clock are hidden first, so each branch
        // shows only its own rows. It runs on connect, after base info arrives, and from several
        // flows, and each call redraws from scratch.
        if (mGlobalViewModel.isSupportANTListAndSetting) {
            mBinding.llNewFeature.visible()
        } else {
            mBinding.llNewFeature.visibleGone()
        }
        mBinding.tvStorage.visibleGone()
        mBinding.timeDivider.visibleGone()
        mBinding.tvTime.visibleGone()
        if (mGlobalViewModel.isM5Series) {
            mBinding.llMenu.visible()
            mBinding.llMenu2.visible()
            mBinding.llWifi.visible()
            mBinding.llRecord.visibleGone()
            // Defaults for an M5 whose base info has not arrived yet: the Wi-Fi icon shows
            // disconnected, and used and total storage show "--".
            var wifiIconResId = AppR.drawable.ic_device_wifi_disconnect
            var spaceStr = "--"
            var totalSpaceStr = spaceStr
            if (AppGlobalValue.m5BaseInfo != null) {
                // A non-empty Wi-Fi name counts as connected for the icon.
                if (AppGlobalValue.m5BaseInfo!!.deviceInfo!!.wifi_name.isNotEmpty()) {
                    wifiIconResId = AppR.drawable.ic_device_wifi_connect
                }
                spaceStr = FileUtil.formatFileSize(AppGlobalValue.m5BaseInfo!!.deviceInfo!!.space)
                totalSpaceStr =
                    FileUtil.formatFileSize(AppGlobalValue.m5BaseInfo!!.deviceInfo!!.total_space)
                mBinding.batteryView.setBattery(AppGlobalValue.m5BaseInfo!!.deviceInfo!!.bat)
            }
            // Charge state and Wi-Fi name are pushed back into GlobalViewModel, with 0 and an
            // empty name when no base info is cached.
            val chargeStatus = AppGlobalValue.m5BaseInfo?.deviceInfo?.charge ?: 0
            mGlobalViewModel.setChargeState(chargeStatus)

            val wifiName = AppGlobalValue.m5BaseInfo?.deviceInfo?.wifi_name ?: ""
            mGlobalViewModel.setWifiNameState(wifiName)

            setStorage(spaceStr, totalSpaceStr)
            mBinding.tvStorage.visible()
            mBinding.tvDeviceName.setCompoundDrawablesWithIntrinsicBounds(0, 0, wifiIconResId, 0)
            mBinding.tvShareLog.visible()

        } else {
            mBinding.llMenu.visibleGone()
            mBinding.llMenu2.visibleGone()
            mBinding.llWifi.visibleGone()
            mBinding.llRecord.visible()
            mBinding.tvDeviceName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            mBinding.tvShareLog.visibleGone()
            // Power meters show storage as "--" of a fixed "4M" and a placeholder clock of
            // "--:--:--".
            if (mGlobalViewModel.isPowerMeter) {
                setStorage("--", "4M")
                mBinding.tvStorage.visible()
                mBinding.tvTime.text = "--:--:--"
                mBinding.timeDivider.visible()
                mBinding.tvTime.visible()
            }
        }

    }

    /**
     * Returns the connected M5's BLE device for writing, within 500 ms. A missing or disconnected
     * device, or a non-M5 unit, fails with IllegalStateException. If a FIT sync is running, the
     * continuation resumes only once SyncPauseCallback is called. A pause that takes longer than
     * 500 ms ends in a timeout exception, which startSyncCompareResult counts as a failed sync.
     */
    private suspend fun requireDevice(): BleDevice =
        withTimeout(500L) {
            suspendCancellableCoroutine { cont ->
                val device = mGlobalViewModel.mStopWatchDevice.value?.device
                when {
                    !mGlobalViewModel.stopWatchConnected() || device == null -> {
                        throw IllegalStateException("device not connected")
                    }

                    !mGlobalViewModel.isM5Series -> {
                        throw IllegalStateException("device not support")
                    }

                    else -> {
                        if (mGlobalViewModel.isSyncingFit) {
                            mGlobalViewModel.pauseSyncFitFiles(
                                SyncPauseCallback(
                                    cont,
                                    device
                                )
                            )
                        } else {
                            cont.resume(device)
                        }
                    }
                }
            }
        }

    /** Hands the device to the waiting [requireDevice] once the FIT sync has paused. */
    private class SyncPauseCallback(
        private val cont: CancellableContinuation<BleDevice>,
        private val device: BleDevice
    ) : Consumer<String?> {
        /**
         * The callback's String value is not used; resuming hands over the device captured before
         * the pause.
         */
        override fun accept(value: String?) {
            cont.resume(device)
        }
    }

    /**
     * Wipes the previous connection's state on connect and on disconnect. This covers the record
     * spinner, cached M5 base info, storage and Wi-Fi state, FIT records, the version notice,
     * known versions, beta info, and the silent ephemeris job. The menu is redrawn midway from the
     * cleared state.
     */
    private fun reset() {
        hideRecordSyncAnimation()
        AppGlobalValue.m5BaseInfo = null
        mGlobalViewModel.resetDeviceStorageState()
        mGlobalViewModel.setWifiNameState("")
        refreshDeviceMenu()
        mBinding.llPositionSync.visibility = View.GONE
        mGlobalViewModel.clearFitRecords()
        mBinding.newVersionNotice.visibleGone()
        mDeviceViewModel.clearSoftVersion()
        mDeviceViewModel.clearBetaInfo()
        stopSendEphemerisJob()

    }

    /**
     * Hardware whose version supports ephemeris has its clock synced and its satellite data
     * checked before the series start-up; other hardware goes straight to the start-up. The
     * request in handleEphemeris is asynchronous, so afterCheckEphemeris does not wait for it.
     */
    internal fun resumeAfterVersionUpgrade(version: String) {
        if (mGlobalViewModel.isSupportEphemeris(version)) {
            handleEphemeris()
            afterCheckEphemeris()
        } else {
            afterCheckEphemeris()
        }
    }

    internal fun resumeSyncFit() {
        mGlobalViewModel.resumeSyncFitFiles()
    }


    /**
     * Runs the Wi-Fi upgrade for the connected unit under withLoadingResult. On failure, the rider
     * is told, and the connect flow carries on with hardwareVersion. Nothing happens without a
     * connected unit.
     */
    private fun sendWifiUpgrade(info: RemoteVersionInfo, hardwareVersion: String? = null) {
        mGlobalViewModel.connectedBikeComputer?.let { device ->
            viewLifecycleOwner.lifecycleScope.launch {
                withLoadingResult {
                    runWifiUpgrade(info, device, hardwareVersion)
                }.onFailure {
                    handleSendWifiCommandFail(hardwareVersion)
                }
            }
        }
    }

    /**
     * Dims or undims all the menu texts and icons together: 1 for enabled, 0.5 for disabled.
     */
    private fun setAlpha(alpha: Float) {
        mBinding.tvRecord.alpha = alpha
        mBinding.tvRoadBook.alpha = alpha
        mBinding.tvStage.alpha = alpha
        mBinding.tvWifi.alpha = alpha
        mBinding.ivWifi.alpha = alpha
        mBinding.ivWifiArrow.alpha = alpha
        mBinding.tvMenuTrainCourse.alpha = alpha
        mBinding.tvMenuOfflineMap.alpha = alpha
        mBinding.tvMenuPageConfig.alpha = alpha
        mBinding.tvMenuOtherSetting.alpha = alpha
        mBinding.tvShareLog.alpha = alpha
        mBinding.imgFirmwareUpdate.alpha = alpha
        mBinding.tvUpdateFirmware.alpha = alpha
        mBinding.tvInternalTestFirmware.alpha = alpha
        mBinding.tvInternalTestFirmwareVersion.alpha = alpha
        mBinding.imgFitRecords.alpha = alpha
        mBinding.tvRecords.alpha = alpha
        mBinding.imgPositionSync.alpha = alpha
        mBinding.tvPositionSync.alpha = alpha
        mBinding.imgBindAnt.alpha = alpha
        mBinding.tvBindAnt.alpha = alpha
        mBinding.imgSettings.alpha = alpha
        mBinding.tvSettings.alpha = alpha
    }

    private fun setKeepScreenOnDisable() {
        requireActivity().setKeepScreenOn(false)
    }

    /**
     * The screen is kept on during a BLE upgrade. The success, failure, lost-connection and
     * download-error paths switch it off again.
     */
    private fun setKeepScreenOnEnable() {
        requireActivity().setKeepScreenOn(true)
    }

    /**
     * Example: used "1.2 GB" and total "4 GB" give "<label> 1.2 GB / 4 GB", with the fixed colour
     * span from " / " to the end. M5 units use the bike-computer label.
     */
    internal fun setStorage(used: String, total: String) {
        val label = getString(
            if (mGlobalViewModel.isM5Series) {
                R.string.storage_remain_bike_computer
            } else {
                R.string.storage_remain
            }
        )
        val info = "$label $used / $total"
        val spannableString = SpannableStringBuilder(info)
        val start = info.indexOf(" / ")
        if (start != -1) spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#33000000")),
            start,
            info.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mBinding.tvStorage.text = spannableString
    }

    /**
     * Sets deviceEnabled together with the look. Enabling also resets five texts to the primary
     * text colour and shows the battery. Disabling only dims the views and hides the battery,
     * leaving colours as they are.
     */
    private fun setViewState(enabled: Boolean) {
        deviceEnabled = enabled
        if (enabled) {
            setAlpha(1f)
            mBinding.tvUpdateFirmware.setTextColor(ResUtil.getColor(R.color.text_h1))
            mBinding.tvRecords.setTextColor(ResUtil.getColor(R.color.text_h1))
            mBinding.tvPositionSync.setTextColor(ResUtil.getColor(R.color.text_h1))
            mBinding.tvBindAnt.setTextColor(ResUtil.getColor(R.color.text_h1))
            mBinding.tvSettings.setTextColor(ResUtil.getColor(R.color.text_h1))
            mBinding.batteryView.visible()
        } else {
            setAlpha(0.5f)
            mBinding.batteryView.visibleGone()
        }
    }

    /**
     * The connecting look: search animation on, device background hidden, and a spinner beside the
     * connecting text that onStatusClickListener compares against. All actions are disabled.
     */
    private fun showConnectingStatus() {
        mBinding.imgSearchAnimation.visible()
        mBinding.imgSearchAnimation.playAnimation()
        mBinding.imgDeviceBg.inVisible()
        mBinding.tvReconnect.visibleGone()
        mBinding.tvStatus.visible()
        mBinding.imgLoading.visible()
        mBinding.imgLoading.setImageResource(R.drawable.icon_loading)
        val animation: Animation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.repeatCount = 10000
        animation.duration = 1000
        animation.interpolator = LinearInterpolator()
        mBinding.imgLoading.animation = animation
        mBinding.tvStatus.text = getString(R.string.common_connect_ing_point)
        setViewState(false)
    }

    /**
     * The connected look reverses showConnectingStatus, with the success background and dot, and
     * enables the actions.
     */
    private fun showConnectedStatus() {
        mBinding.imgSearchAnimation.cancelAnimation()
        mBinding.imgSearchAnimation.visibleGone()
        mBinding.imgDeviceBg.visible()
        mBinding.tvReconnect.visibleGone()
        mBinding.imgLoading.visible()
        mBinding.tvStatus.visible()
        mBinding.imgDeviceBg.setImageResource(R.drawable.bg_connect_success)
        mBinding.imgLoading.animation = null
        mBinding.imgLoading.setImageResource(R.drawable.connect_success_point)
        mBinding.tvStatus.text = getString(R.string.common_ble_connected)
        setViewState(true)
    }

    /**
     * Shows one ephemeris dialog at a time, replacing any open one. oldVersion is the download
     * source passed to updateEphemeris when the rider agrees. Declining or finishing clears the
     * field and resumes the FIT sync paused by checkEphemerisUpdate.
     */
    private fun showEphemerisUpdateDialog(oldVersion: String?, newVersion: String?) {
        hideEphemerisUpdateDialog()

        mEphemerisUpdateDialog = EphemerisUpdateDialog(
            requireActivity(),
            newVersion,
            confirmListener = { isUpdate ->
                if (isUpdate) {
                    updateEphemeris(oldVersion)
                } else {
                    mEphemerisUpdateDialog = null
                    resumeSyncFit()
                }
            },
            respListener = { gnssInfo: GetGNSSInfoResp? ->
                // refresh the shown ephemeris validity once the update has finished
                if (gnssInfo != null) {
                    // isHour blanks the days label, as updateEphemerisInfo does.
                    if (gnssInfo.isHour) {
                        mBinding.tvUpdateTime.text = ""
                    } else {
                        mBinding.tvUpdateTime.text =
                            getString(R.string.unit_valid_for_days, gnssInfo.remainDay)
                    }
                }
                mEphemerisUpdateDialog = null
                resumeSyncFit()
            })
        mEphemerisUpdateDialog?.show()
    }

    /**
     * Gives a denied-permission dialog a confirm button that retries the location check through
     * the generated dispatcher. The dialog cannot be cancelled by Back or an outside tap.
     */
    private fun configureDeniedDialog(receiver: DeviceDetailFragment, builder: AlertDialog.Builder) {
        builder.setCancelable(false)
        builder.setPositiveButton(
            receiver.getString(R.string.btn_confirm),
            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                dialog.cancel()
                receiver.checkPermissionStateWithPermissionCheck()
            }
        )
    }

    /**
     * The same, for the Bluetooth permissions of API 31 and up.
     */
    private fun configureDeniedAndroid12Dialog(receiver: DeviceDetailFragment, builder: AlertDialog.Builder) {
        builder.setCancelable(false)
        builder.setPositiveButton(
            receiver.getString(R.string.btn_confirm),
            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                dialog.cancel()
                receiver.checkPermissionStateAndroid12WithPermissionCheck()
            }
        )
    }

    /**
     * Asks the rider to put the unit on Wi-Fi. The connect button does nothing if the device has
     * been disabled while the dialog was open.
     */
    private fun showDeviceWifiDisconnectedDialog() {
        BaseCommonDialog.create(requireActivity())
            .icon(AppR.drawable.img_wifi)
            .title(ResUtil.getString(R.string.please_connect_wifi_title))
            .subTitle(ResUtil.getString(R.string.connect_wifi_tips))
            .negativeBtn(ResUtil.getString(R.string.btn_cancel))
            .positiveBtn(ResUtil.getString(R.string.go_to_connect)) {
                if (!deviceEnabled) {
                    return@positiveBtn
                }
                WifiListActivity.startActivity(requireActivity())
            }
            .show()
    }

    /**
     * Shown when the battery is too low to upgrade; its only button continues the connect flow
     * with sourceClassName, as if the offer had been declined.
     */
    internal fun showBatteryLowDialog(sourceClassName: String?) {
        BaseCommonDialog(requireContext())
            .title(getString(R.string.battery_too_low))
            .subTitle(getString(R.string.firmwarre_update_battery_check_tips))
            .negativeBtn(null)
            .positiveBtn(getString(R.string.ok_button)) {
                LogHelper.logd("DeviceDetailFragment", "step4 check device upgrade end cancel upgrade")
                afterVersionUpgrade(sourceClassName)
            }
            .show()
    }

    /**
     * Handles a Wi-Fi upgrade when the unit has no network. Cancel continues the connect flow.
     * Connect continues at once if wifiNameState already holds a name. Otherwise it opens the
     * Wi-Fi list with sourceClassName as the "hardwareVersion" extra, which onWifiListResult reads
     * back.
     */
    internal fun showNoWifiDialog(sourceClassName: String?) {
        BaseCommonDialog.create(requireActivity())
            .icon(AppR.drawable.img_info_48_green)
            .title(R.string.no_wifi)
            .subTitle(R.string.no_wifi_tip)
            .negativeBtn(R.string.btn_cancel) { _, _ ->
                afterVersionUpgrade(sourceClassName)
            }
            .positiveBtn(R.string.connect_wifi_title) { _, _ ->
                if (!mGlobalViewModel.wifiNameState.value.isNullOrEmpty()) {
                    afterVersionUpgrade(sourceClassName)
                } else {
                    val intent = Intent(activity, WifiListActivity::class.java)
                    intent.putExtra("hardwareVersion", sourceClassName)
                    wifiListLauncher.launch(intent)
                }
            }
            .show()
    }

    /**
     * Lets the rider choose how a large firmware file reaches the unit. Cancel continues the
     * connect flow. Wi-Fi closes the upgrade dialog and sends the command through sendWifiUpgrade
     * inside runWithFitSyncHandling. BLE starts the transfer in the open dialog, or only closes
     * the dialog if the unit is no longer connected. beforeShowWifi runs first for both transfer
     * choices.
     */
    internal fun showBigFileTransferDialog(
        remoteVerInfo: RemoteVersionInfo,
        dialog: FirmwareUpgradeDialog,
        sourceClassName: String? = null,
        beforeShowWifi: (() -> Unit)? = null
    ) {
        BigFileTransferDialog(requireActivity(),
            wifiTitle = getString(R.string.res_update_wifi),
            cancelAction = Consumer {
                afterVersionUpgrade(sourceClassName)
            },
            wifiAction = Consumer {
                beforeShowWifi?.invoke()
                dialog.dismiss()
                mGlobalViewModel.runWithFitSyncHandling {
                    sendWifiUpgrade(remoteVerInfo, sourceClassName)
                }

            },
            bleAction = Consumer {

                beforeShowWifi?.invoke()
                if (!mGlobalViewModel.stopWatchConnected()) {
                    dialog.dismiss()
                    return@Consumer
                }
                dialog.startBleUpgrade()
                startBleUpgrade(remoteVerInfo.avFile, dialog)
            }).show()
    }

    private fun showP2UpgradeDialog(sourceClassName: String?) {
        // P2 units are not upgraded on this page. When the app AppInfoUtil checks for is
        // installed, open launches it and cancel skips it; otherwise a single OK button only
        // continues. Every button continues the connect flow with sourceClassName.
        if (AppInfoUtil.isOBLEBEXInstalled(requireActivity())) {
            BaseCommonDialog(requireContext())
                .icon(R.drawable.icon_upgrade)
                .title(getString(R.string.dialog_firmware_update_title))
                .subTitle(getString(R.string.dialog_firmware_update_message))
                .positiveBtn(getString(R.string.dialog_firmware_update_open)) {
                    afterVersionUpgrade(sourceClassName)
                    IntentUtil.launchApp(requireActivity(), AppInfoUtil.OBLEBEX_PKG_NAME)
                }
                .negativeBtn(getString(R.string.btn_cancel)) {
                    afterVersionUpgrade(sourceClassName)
                }
                .show()
        } else {
            BaseCommonDialog(requireContext())
                .icon(R.drawable.icon_upgrade)
                .title(getString(R.string.dialog_firmware_update_title))
                .subTitle(getString(R.string.download_oblebex_app_for_upgrade))
                .positiveBtn(getString(R.string.ok_button)) { dialog, view ->
                    onP2UpgradeOkClicked(this@DeviceDetailFragment, sourceClassName, dialog, view)
                }
                .negativeBtn(null)
                .show()
        }
    }

    /** Without the other app there is nothing to open: the check counts as finished. */
    private fun onP2UpgradeOkClicked(fragment: DeviceDetailFragment, s: String?, dialog: BaseCommonDialog, view: View) {
        fragment.afterVersionUpgrade(s)
    }

    /**
     * The grant button starts the generated request for the running API level: the Bluetooth
     * permissions from API 31 (S), location below that.
     */
    private fun showPermissionExplanationDialog(titleText: String, subTitleText: String) {
        BaseCommonDialog.create(requireContext()).title(titleText).subTitle(subTitleText)
            .negativeBtn(null).positiveBtn(getString(R.string.permission_grant)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    checkPermissionStateAndroid12WithPermissionCheck()
                } else {
                    checkPermissionStateWithPermissionCheck()
                }
            }.show()
    }

    /**
     * Spins the record icon during a FIT sync; hideRecordSyncAnimation undoes both the spin and
     * the visibility.
     */
    private fun showRecordSyncAnimation() {
        val ivLoading = mBinding.ivRecordLoading
        startRotateAnimation(ivLoading)
        ivLoading.visible()
    }

    /**
     * Only the Sync button acts; cancel leaves both profiles as they are.
     */
    private fun showSyncDialog(result: CompareUserProfileUseCase.CompareResult) {
        val dialog = BaseCommonDialog.create(requireContext()).title(R.string.sync_user_profile_title)
            .subTitle(R.string.sync_user_profile_tips).negativeBtn(R.string.btn_cancel)
            .positiveBtn(R.string.sync) { _, _ ->
                startSyncCompareResult(result)
            }
        dialog.show()
    }

    /**
     * Opens the firmware upgrade dialog. The defaults are read from M1ViewModel at call time, and
     * the beta row passes its own remote info with displayOrder true, shown as beta. afterAction
     * is what afterVersionUpgrade receives when the rider backs out. P2 units get
     * showP2UpgradeDialog instead.
     */
    internal fun showUpgradeDialog(
        afterAction: String? = null,
        remoteInfo: RemoteVersionInfo = getRemoteVersionInfo(mDeviceViewModel),
        currentVersion: String = mDeviceViewModel.softwareVersionInfo,
        displayOrder: Boolean = false,
        onCancel: (() -> Unit)? = null,
    ) {
        if (!mGlobalViewModel.isP2Type) {
            val softwareVersion = DeviceTypeHelper.getShowVersionName(
                mGlobalViewModel.mStopWatchDevice.value!!.deviceType.type.value,
                mDeviceViewModel.softwareVersion.value.orEmpty()
            )
            val isM5Series = mGlobalViewModel.isM5Series
            // autoStartBleUpgrade is true for every unit except M5.
            FirmwareUpgradeDialog(
                context = requireContext(),
                newVersion = remoteInfo.versionNum,
                oldVersion = softwareVersion,
                updateDesc = currentVersion,
                autoStartBleUpgrade = !isM5Series,
                isBeta = displayOrder,
                {
                    LogHelper.logd("DeviceDetailFragment", "step4 check device upgrade end cancel upgrade")
                    afterVersionUpgrade(afterAction)
                },
            ) { dialog ->
                onCancel?.invoke()
                // On confirm, onCancel runs first if it was given. M5 units then go through
                // checkBatteryBeforeUpgrade in the view's scope, while others download and flash
                // over BLE right away.
                if (isM5Series) {
                    viewLifecycleOwner.lifecycleScope.launch {
                        checkBatteryBeforeUpgrade(
                            dialog,
                            afterAction,
                            remoteInfo
                        )
                    }
                } else {
                    startBleUpgrade(remoteInfo.avFile, dialog)
                }
            }.also { upgradeDialog = it }.show()
        } else {
            showP2UpgradeDialog(afterAction)
        }
    }


    fun showWifiDisconnectDialog(afterVersionSettingAction: String) {
        // Confirming the dialog runs disconnectWifi with the given string in the view's scope.
        val dialog = WifiDisconnectDialog(requireActivity(), afterVersionSettingAction, {
            viewLifecycleOwner.lifecycleScope.launch {
                disconnectWifi(afterVersionSettingAction)
            }
        })
        dialog.show()
    }

    /** Asks the unit to leave the Wi-Fi network [ssid]; true when it answers that it did. */
    internal suspend fun wifiDisconnectRequest(ssid: String): Boolean = mWifiListViewModel.disconnectWifi(ssid)

    /**
     * Downloads the firmware file, then flashes it, keeping the screen on from the start. After
     * the download, the unit must still be connected. Progress is then set to 10 on the main
     * thread; M5 units get startM5Upgrade with the BLE device, others get startFirmwareUpgrade
     * with the address. A lost connection or a failed download switches the screen back off, and
     * the download-error dialog disconnects when confirmed.
     */
    private fun startBleUpgrade(fwFile: AVFile?, dialog: FirmwareUpgradeDialog) {
        setKeepScreenOnEnable()
        mDeviceViewModel.downloadFile(file = fwFile, success = { firmwareBinPath ->
            if (mGlobalViewModel.stopWatchConnected()) {
                mBinding.llHardwareSoftware.post { dialog.setProgress(10) }

                if (mGlobalViewModel.isM5Series) {
                    val bleDevice = mGlobalViewModel.mStopWatchDevice.value!!.device!!
                    mDeviceViewModel.startM5Upgrade(bleDevice, firmwareBinPath)
                } else {
                    mDeviceViewModel.startFirmwareUpgrade(
                        firmwareBinPath, mGlobalViewModel.mStopWatchDevice.value!!.deviceAddress
                    )
                }
            } else {
                setKeepScreenOnDisable()
                ToastUtil.showShort(getString(R.string.common_disconnected))
            }
        }, error = {
            setKeepScreenOnDisable()
            dialog.downLoadError {
                disconnectBikeComputer()
            }
        })
    }

    // Spins the view endlessly, one full turn per second
    private fun startRotateAnimation(view: ImageView) {
        rotateAnimator?.cancel()
        // Animates the view's rotation property from 0 to 360 degrees; repeatCount -1 repeats it
        // until cancel.
        val animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f)
        animator.duration = 1000L
        animator.repeatCount = -1
        animator.interpolator = LinearInterpolator()
        animator.start()
        rotateAnimator = animator
    }

    /**
     * Downloads the ephemeris file once, then tries to send it every 5 seconds, the first try 5 s
     * after the download. A running FIT sync or a failed transfer just waits for the next try. A
     * missing device throws CancellationException, which is rethrown and ends the job. A failed
     * download ends the job at once.
     */
    private fun startSendEphemerisJob(s: String?) {
        sendEphemerisJob = viewLifecycleScope.launch {
            runCatching {
                mGlobalViewModel.downloadFile(s ?: "")
            }.onFailure {
                LogHelper.loge("DeviceDetailFragment", "startSendEphemerisJob failed:${it.message}")
            }.onSuccess { localFile ->
                // Retry every 5 seconds until the ephemeris file has been sent once
                while (isActive) {
                    delay(5 * 1000L)
                    try {
                        LogHelper.logi("DeviceDetailFragment", "start silent sendEphemeris")
                        if (mGlobalViewModel.isSyncingFit) {
                            throw IllegalStateException("syncing fit")
                        }
                        val task = FileTransferScheduler.SendTask(mGlobalViewModel.mStopWatchDevice.value?.device ?: throw CancellationException("device is null"), localFile, true)
                        FileTransferScheduler.default()
                            .submit(task)
                            .awaitSuccess()
                        // After the send, the saved GNSS info refreshes the validity label.
                        mGlobalViewModel.saveGNSSInfo().let { resp ->
                            updateEphemerisInfo(resp)
                        }
                        // Ends the loop after the first successful send.
                        return@launch
                    } catch (e: CancellationException) {
                        // Rethrown so that cancelling the job (from reset, or when the view is
                        // destroyed) stops the loop instead of counting as a failed try.
                        throw e
                    } catch (e: Exception) {
                        LogHelper.logi("DeviceDetailFragment", "silent sendEphemeris failed:${e.message}")
                    }
                }
            }
        }.also { job ->
            job.invokeOnCompletion { logSilentEphemerisSendComplete(it) }
        }
    }

    /**
     * Logs every end of the job; the message is null after a normal finish.
     */
    private fun logSilentEphemerisSendComplete(throwable: Throwable?) {
        LogHelper.logi("DeviceDetailFragment", "silent sendEphemeris complete:${throwable?.message}")
    }

    /**
     * Writes the compared profile to each side that differs: component1 to the account through
     * sync2Remote, then component2 to the unit through requireDevice and sync2Device. Any failure,
     * including the timeout in requireDevice, shows the failed toast and skips the rest of the
     * block. Either way, the loading dialog then hides and the FIT fetch starts.
     */
    private fun startSyncCompareResult(compareResult: CompareUserProfileUseCase.CompareResult) =
        viewLifecycleScope.launch {
            showLoadingDialog()
            runCatching {
                compareResult.component1()?.let {
                    sync2Remote(it)
                }
                compareResult.component2()?.let {
                    viewModel.sync2Device(requireDevice(), it)
                }
            }.also {
                if (it.isSuccess) {
                    ToastUtil.showShortSucceed(getString(R.string.sync_user_profile_successful))
                }
                if (it.isFailure) {
                    ToastUtil.showShortFail(getString(R.string.sync_user_profile_failed))
                }
            }

            hideLoadingDialog()
            fetchFitRecordsFromDevice()
        }

    /**
     * Cancels the spin and sets the rotation back to 0, so the icon is not left tilted.
     */
    private fun stopRotateAnimation(view: ImageView) {
        rotateAnimator?.cancel()
        rotateAnimator = null
        view.rotation = 0f
    }

    /**
     * Copies each set field of info into the user's profile; a null field keeps the current value.
     * Gender is stored as its ordinal in string form, the birth date goes through getDate, and
     * modifyType marks which of ftp, mhr and weight were sent. A failure is logged and rethrown so
     * that startSyncCompareResult reports it.
     */
    private suspend fun sync2Remote(info: SyncInfo) {
        runCatching {
            val model = userViewModel
            model.updateUserInfo { u ->
                u.copy(
                    sex = info.gender?.ordinal?.toString() ?: u.sex,
                    height = info.height ?: u.height,
                    weight = info.weight ?: u.weight,
                    ftp = info.ftp ?: u.ftp,
                    mhr = info.mhr ?: u.mhr,
                    birthday = info.birth?.let { it.getDate() } ?: u.birthday,
                    modifyType = getModifyType(info)
                )
            }
        }.getOrElse {
            LogHelper.loge("DeviceDetailFragment", "sync2Remote $info failed:${it.message}")
            throw it
        }
    }

    /**
     * Draws the device header from one Device value: battery style, name (the custom name when
     * set, else the type's name), picture and shadow, then the connect state.
     */
    private fun updateDevice(device: Device) {
        mBinding.batteryView.setDeviceType(device.deviceType.type)
        mBinding.tvDeviceName.text = if (device.fakeDeviceName.isNullOrBlank()) {
            device.deviceType.deviceTypeName
        } else {
            device.fakeDeviceName
        }
        mBinding.imgDevice.setImageResource(DeviceTypeInfo.getDeviceTypeDrawableByDeviceType(device.deviceType.type))
        mBinding.imgShadow.setImageResource(DeviceTypeInfo.getShadowDrawableByDeviceType(device.deviceType.type))
        updateViewByConnectStatus(device)
    }

    /**
     * Downloads the ephemeris file chosen in the dialog, sets progress to 10 and hands the file to
     * transferEphemeris in the view's scope. A missing device or a failed download shows the
     * dialog's failure.
     */
    private fun updateEphemeris(path: String?) {
        mGlobalViewModel.downloadFile(path ?: "", { filePath ->
            mEphemerisUpdateDialog?.updateProgress(10)
            val device = mGlobalViewModel.mStopWatchDevice.value?.device
            if (device != null) {
                viewLifecycleScope.launch {
                    transferEphemeris(device, filePath!!)
                }
            } else {
                mEphemerisUpdateDialog?.updateFail()
            }
        }, {
            mEphemerisUpdateDialog?.updateFail()
        })
    }

    /**
     * Shows how long the unit's satellite data stays valid. The label is blank for isHour or a
     * negative day count, "expired" at 0, and the valid-for-days text otherwise; e.g. remainDay 3
     * gives the 3-day text.
     */
    private fun updateEphemerisInfo(resp: GetGNSSInfoResp) {
        if (resp.isHour) {
            mBinding.tvUpdateTime.text = ""
            return
        }
        if (resp.remainDay < 0) {
            mBinding.tvUpdateTime.text = ""
            return
        }

        if (resp.remainDay == 0) {
            mBinding.tvUpdateTime.text = getString(R.string.expired)
        } else {
            mBinding.tvUpdateTime.text =
                getString(R.string.unit_valid_for_days, resp.remainDay)
        }
    }

    /**
     * CONNECTING shows the connecting look. CONNECTED clears the old state and reads the unit
     * again through reset and loadData; M5 units keep the connecting look until
     * handleM5InitFinished. DISCONNECTED and CONNECT_FAIL show the reconnect link, disable the
     * actions, and clear both the shared state and M1ViewModel. Any other status only updates the
     * device id text.
     */
    private fun updateViewByConnectStatus(device: Device) {
        mBinding.tvDeviceId.text = device.deviceName
        when (device.status) {
            ConnectState.CONNECTING -> {
                showConnectingStatus()
            }

            ConnectState.CONNECTED -> {
                if (mGlobalViewModel.isM5Series) {
                    showConnectingStatus()
                } else {
                    showConnectedStatus()
                }
                reset()
                loadData()
            }

            ConnectState.DISCONNECTED, ConnectState.CONNECT_FAIL -> {
                mBinding.imgSearchAnimation.cancelAnimation()
                mBinding.imgSearchAnimation.visibleGone()
                mBinding.imgDeviceBg.visible()
                mBinding.imgLoading.inVisible()
                mBinding.tvStatus.inVisible()
                mBinding.tvReconnect.visible()
                mBinding.imgDeviceBg.setImageResource(R.drawable.bg_connect_device_fail)
                mBinding.imgLoading.setAnimation(null)
                hideNewVersionNotice()
                setViewState(false)
                reset()
                mDeviceViewModel.clearData()
            }

            else -> {
            }
        }
    }

    override fun initData() {
    }


    /**
     * Reached once the location permissions are granted: it turns Bluetooth on through
     * GlobalViewModel or, when Bluetooth is already on, connects.
     */
    fun checkPermissionState() {
        if (!BleUtil.isBluetoothOn()) {
            mGlobalViewModel.openBluetooth()
        } else {
            connectBleDevice()
        }
    }

    @RequiresApi(Build.VERSION_CODES.S)
    fun checkPermissionStateAndroid12() {
        if (!BleUtil.isBluetoothOn()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1)
            } else {
                mGlobalViewModel.openBluetooth()
            }
        } else {
            connectBleDevice()
        }
    }

    /**
     * Wires the click handlers and the flows that redraw the menu. Most handlers are debounced by
     * 500 ms and return early while deviceEnabled is false.
     */
    override fun initEvent() {
        // Registers the DFU listener, which onDestroyView unregisters.
        mDeviceViewModel.registerDfuListener()

        mBinding.imgAdd.setOnClickListener(debounce(500L) {
            // The "add" target is only logged by startAnimation.
            startAnimation("add")
            InstrumentsSettingActivity.launcher().start(requireActivity())
        })

        // The blur placeholder shown by startAnimation("menu") is hidden again when the sheet is
        // cancelled.
        mBinding.credenza.addCancelListener { mBinding.blurPlaceholder.isVisible = false }
        mBinding.credenza.addSheetStateListener(object : SheetStateListener {
            override fun onStateChanged(sheet: Sheet<Any?>, newState: Int) {
            }

            override fun onSlide(sheet: Sheet<Any?>, slideOffset: Float) {
            }
        })
        // The menu icon opens the sheet and the device popup together.
        mBinding.imgMenu.setOnClickListener(debounce(500L) {
            startAnimation("menu")
            mBinding.credenza.show()
            showMenuPopup()
        })
        mBinding.tvReconnect.setOnClickListener(debounce(500L) {
            LogHelper.logd(TAG, "click reconnect.")
            // A manual reconnect clears isUserAbandonConnect before scanning.
            AppGlobalValue.isUserAbandonConnect = false
            mGlobalViewModel.scanAndConnect()
        })
        mBinding.llHardwareSoftware.setOnClickListener(debounce(500L) {
            // fetchWheelNumberFromFile runs before the hardware/software page opens.
            mWheelInfoViewModel.fetchWheelNumberFromFile()
            HardwareSoftwareActivity.launcher().start(requireActivity())
        })

        mBinding.betaVersionContainer.setOnClickListener(debounce(500L) {
            if (!deviceEnabled) return@debounce
            // The beta row turns betaUpdateInfo into a RemoteVersionInfo (name and URL as the
            // AVFile, plus size and version) and shows it as a beta upgrade, with its info text as
            // the description. Without beta info, nothing happens.
            val remoteVersionLiveData = mDeviceViewModel.betaUpdateInfo.value ?: return@debounce
            showUpgradeDialog(
                remoteInfo = remoteVersionLiveData.let { info ->
                    RemoteVersionInfo(
                        avFile = AVFile(info.name, info.url),
                        fileSize = info.fileSize,
                        versionNum = info.version
                    )
                },
                currentVersion = remoteVersionLiveData.info ?: "",
                displayOrder = true,
            )
        })
        mBinding.llRecord.setOnClickListener(debounce(500L) {
            RiderManageActivity.launcher().start(requireActivity())
        })
        mBinding.tvRoadBook.setOnClickListener(debounce(500L) {
            if (!deviceEnabled) return@debounce
            DeviceSegmentsActivity.launcher(SegmentType.ROUTE)
                .start(requireActivity())
        })
        mBinding.tvStage.setOnClickListener(debounce(500L) {
            if (!deviceEnabled) return@debounce
            DeviceSegmentsActivity.launcher(SegmentType.STAGE)
                .start(requireActivity())
        })
        mBinding.llAntDeviceBind.setOnClickListener(debounce(500L) {
            //ANT+绑定设备
            val activity = requireActivity() as BaseBindingActivity<*>
            // The bind page opens only when checkPermissions reports the ANT+ permissions as
            // granted.
            if (activity.checkPermissions(ProfileConfig.AntPlus.PERMISSIONS)) {
                AntDeviceBindActivity.launcher().start(requireActivity())
            }
        })
        mBinding.llSettings.setOnClickListener(debounce(500L) {
            //设置
            MoreSettingsActivity.launcher().also {
                // The value returned by launcher() is used as the activity class of the Intent.
                activity?.let { it1 -> startActivity(Intent(it1, it), null) }
            }
        })
        mBinding.llPositionSync.setOnClickListener(debounce(500L) {
            //位置同步
            PushedFragment.newInstance().show(childFragmentManager, PushedFragment.TAG)
        })
        // The satellite data's validity label asks for an update (onEphemerisClick).
        mBinding.tvUpdateTime.setOnClickListener(debounce(500L, ::onEphemerisClick))
        // Each row, its text and its picture: the firmware offer again, the ride list, the sensors and
        // settings (M3 and M1 PRO); the lost unit's picture connects it after the permission checks.
        listOf(
            Triple(mBinding.tvUpdateFirmware, mBinding.imgFirmwareUpdate, ::onUpgradeClick),
            Triple(mBinding.tvRecords, mBinding.imgFitRecords, ::onRecordButtonClick),
            Triple(mBinding.tvBindAnt, mBinding.imgBindAnt, ::openAntDeviceList),
            Triple(mBinding.tvSettings, mBinding.imgSettings, ::openDeviceSetting),
        ).forEach { (text, picture, handler) ->
            debounce(500L, handler).let { text.setOnClickListener(it); picture.setOnClickListener(it) }
        }
        // The device picture starts the permission and connect flow.
        mBinding.imgDeviceBg.setOnClickListener(debounce(500L, ::onPermissionClick))
        mBinding.tvStatus.setOnClickListener(debounce(500L, onStatusClickListener))
        mBinding.tvRecord.setOnClickListener(debounce(500L) {
            onRecordClick()
        })
        mBinding.tvMenuTrainCourse.setOnClickListener(debounce(500L) {
            if (!deviceEnabled) return@debounce
            val intent = Intent(requireActivity(), DeviceCoursesActivity::class.java)
            activity?.startActivity(intent)
        })
        mBinding.tvMenuOfflineMap.setOnClickListener(debounce(500L) {
            if (!deviceEnabled) return@debounce
            handleMenuOfflineMap()
        })
        mBinding.tvMenuPageConfig.setOnClickListener(debounce(500L) {
            if (!deviceEnabled) return@debounce
            M5PageConfigMenuActivity.startActivity(requireActivity())
        })
        mBinding.tvMenuOtherSetting.setOnClickListener(debounce(500L) {
            if (!deviceEnabled) return@debounce
            otherSettingLauncher.launch(Intent(requireActivity(), OtherSettingActivity::class.java))
        })
        mBinding.llWifi.setOnClickListener(debounce(500L) {
            if (!deviceEnabled) return@debounce
            // No cached base info means no action at all.
            val m5DeviceInfo = AppGlobalValue.m5BaseInfo ?: return@debounce
            // With a Wi-Fi name cached, notifications are registered on the unit first, and the
            // list opens from that callback; without a name, the list opens at once.
            if (m5DeviceInfo.deviceInfo.wifi_name.isNotEmpty()) {
                val wifiName = m5DeviceInfo.deviceInfo.wifi_name
                val device = mGlobalViewModel.mStopWatchDevice.value?.device ?: return@debounce
                if (mGlobalViewModel.isSyncingFit) {
                    // FIT sync must be paused before talking to the device over BLE
                    mGlobalViewModel.pauseSyncFitFiles {
                        mWifiListViewModel.registerNotify(device) {
                            LogHelper.logd(TAG, "registerNotify, wifiName: $wifiName")
                            WifiListActivity.startActivity(requireActivity())
                        }
                    }
                } else {
                    mWifiListViewModel.registerNotify(device) {
                        LogHelper.logd(TAG, "registerNotify, wifiName: $wifiName")
                        WifiListActivity.startActivity(requireActivity())
                    }
                }
            } else {
                WifiListActivity.startActivity(requireActivity())
            }
        })
        mBinding.tvShareLog.setOnClickListener(debounce(500L) {
            if (!deviceEnabled) return@debounce
            // Sharing the log pauses a running FIT sync first; onShareLog resumes it when sharing
            // ends.
            if (mGlobalViewModel.isSyncingFit) {
                mGlobalViewModel.pauseSyncFitFiles { onShareLog() }
                return@debounce
            }
            onShareLog()
        })
        // launchIn(viewLifecycleScope) keeps collecting while the view is stopped, so the name is
        // still written into m5BaseInfo. Updates that arrive while m5BaseInfo is null are dropped,
        // not stored.
        mGlobalViewModel.wifiNameState.onEach {
            LogHelper.logd(TAG, "wifiName: $it")
            AppGlobalValue.m5BaseInfo?.let { m5Info ->
                m5Info.deviceInfo.wifi_name = it
                refreshDeviceMenu()
            }
        }.launchIn(viewLifecycleScope)
        // Charge state updates go to ChargeStatusHandler for as long as the view's scope lives.
        mGlobalViewModel.chargeStatue.onEach(ChargeStatusHandler()).launchIn(viewLifecycleScope)
        // Beta info and bike computer state redraw the menu only while the view is at least
        // STARTED; repeatOnLifecycle restarts the collection each time the view returns there.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mDeviceViewModel.betaUpdateInfo.collect { refreshDeviceMenu() }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mGlobalViewModel.bikeComputerState.collect { refreshDeviceMenu() }
            }
        }
        // The unit's storage and clock, as the M5 reports them.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, StorageStateObserver(this@DeviceDetailFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, TimeStateObserver(this@DeviceDetailFragment))
        }
    }

    override fun onResume() {
        super.onResume()
        LogHelper.logd("DeviceDetailFragment", "onResume")
    }


    /**
     * Both launchers are registered here, while the fragment is still in its CREATED state, which
     * registerForActivityResult requires.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        otherSettingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onOtherSettingResult(result)
        }

        wifiListLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onWifiListResult(result)
        }
    }

    /**
     * Binds the page to M1ViewModel and the shared models; the current device is drawn right away,
     * and the device observer keeps it current.
     */
    override fun initView(rootView: View) {
        refreshDeviceMenu()
        // Observers on this fragment's own lifecycle outlive the view, so onDestroyView removes
        // them by hand.
        mDeviceViewModel.battery.observe(this) { onBatteryChanged(it) }
        mDeviceViewModel.softwareVersion.observeInFragment(this) { onFirmwareVersionChanged(it) }
        // The beta firmware row is shown only while a beta update is available
        mDeviceViewModel.betaUpdateInfo.onEach { result ->
            mBinding.betaVersionContainer.visibility = if (result != null) View.VISIBLE else View.GONE
            if (result == null) return@onEach
            mBinding.tvInternalTestFirmwareVersion.text = result.version
        }.launchIn(viewLifecycleScope)
        mDeviceViewModel.newSoftwareVersion.observeInFragment(this) { onNewVersionAvailable(it) }
        mDeviceViewModel.downloadProgress.observe(this) { onDfuProgress(it) }
        mDeviceViewModel.upgradeProgress.observe(this) { onUpgradeProgress(it) }
        mDeviceViewModel.upgradeState.observe(this) { onUpgradeResult(it) }
        mGlobalViewModel.mStopWatchDevice.value?.let { updateDevice(it) }
        mStopWatchDeviceObserver = Observer { device -> onStopWatchUpdate(device) }
        // observeInActivity ties this observer to the activity, which is why onDestroyView removes
        // it explicitly.
        mGlobalViewModel.mStopWatchDevice.observeInActivity(
            requireActivity() as AppCompatActivity,
            mStopWatchDeviceObserver!!
        )
        isSyncingFitObserver = Observer { state -> onSyncStateChanged(state) }
        mGlobalViewModel.syncingFit.observeForever(isSyncingFitObserver!!)
        userViewModel.userInfo.observe(viewLifecycleOwner) { info -> onUserInfoChanged(info) }
    }

    /**
     * Hands the result to the generated dispatcher, which calls the annotated denied,
     * never-ask-again or check methods.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // delegate the permission handling to generated function
        onRequestPermissionsResult(
            requestCode,
            grantResults
        )
    }

    /**
     * Cancels the silent ephemeris job if there is one; a finished job is unaffected.
     */
    fun stopSendEphemerisJob() {
        sendEphemerisJob?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Request code 1 is the enable-Bluetooth request from
                // checkPermissionStateAndroid12; on success, the whole check runs again.
                1 -> checkPermission()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Undoes what initView and initEvent registered outside the view's lifecycle: the
     * activity-bound device observer, the forever sync observer, the spinner animator, the
     * fragment-bound LiveData observers and the DFU listener.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        activity?.let {
            mStopWatchDeviceObserver?.let { it1 ->
                mGlobalViewModel.mStopWatchDevice.removeActivityObserver(it as AppCompatActivity, it1)
            }
        }
        isSyncingFitObserver?.let { mGlobalViewModel.syncingFit.removeObserver(it) }
        rotateAnimator?.cancel()
        rotateAnimator = null
        

        mDeviceViewModel.battery.removeObservers(this)

        mDeviceViewModel.softwareVersion.removeObservers(this)
        mDeviceViewModel.newSoftwareVersion.removeObservers(this)
        mDeviceViewModel.downloadProgress.removeObservers(this)
        mDeviceViewModel.upgradeProgress.removeObservers(this)
        mDeviceViewModel.upgradeState.removeObservers(this)

        // updateSettingResult and downloadSettingFileStatus are cleared as well.
        mDeviceViewModel.updateSettingResult.removeObservers(this)
        mDeviceViewModel.downloadSettingFileStatus.removeObservers(this)

        mDeviceViewModel.unRegisterDfuListener()
    }

    /**
     * This method will be called when a PermissionDenied is requested.
     */
    @OnPermissionDenied(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
    )
    /**
     * When location permission is denied, a dialog offers the app's system settings page, opened
     * through otherSettingLauncher so that returning redraws the menu.
     */
    fun showDenied() {
        alertDialog(this, getString(R.string.permission_denied)) {
            setNegativeButton(resources.getString(R.string.dialogCancel), null)
            setPositiveButton(resources.getString(R.string.permission_setting)) { dialog, _ ->
                dialog.dismiss()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", requireContext().packageName, null)

                }
                otherSettingLauncher.launch(intent)
            }
        }
    }

    /**
     * This method will be called when a Rationale is requested.
     */
    fun showRationale(request: PermissionRequest) {
        // Proceeds at once, so the request goes on without a rationale screen.
        request.proceed()
    }

    /**
     * This method will be called when a PermissionDenied is requested.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    @OnPermissionDenied(
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_ADVERTISE,
        Manifest.permission.BLUETOOTH_CONNECT,
    )
    /**
     * Bluetooth counterpart of showDenied, with the same settings dialog.
     */
    fun showDeniedAndroid12() {
        alertDialog(this, getString(R.string.permission_denied)) {
            setNegativeButton(resources.getString(R.string.dialogCancel), null)
            setPositiveButton(resources.getString(R.string.permission_setting)) { dialog, _ ->
                dialog.dismiss()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", requireContext().packageName, null)

                }
                otherSettingLauncher.launch(intent)
            }
        }
    }

    /**
     * This method will be called when a Rationale is requested.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    fun showRationaleAndroid12(request: PermissionRequest) {
        // Proceeds at once, like showRationale.
        request.proceed()

    }

    /**
     * This method will be called if the user checks the Never Ask Again checkbox.
     */
    @SuppressLint("CheckResult")
    @OnNeverAskAgain(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
    )
    /**
     * Called when location was denied with never ask again. If the permissions are still missing,
     * it offers the app settings in a new task, kept out of history and recents. If they were
     * granted meanwhile, the whole check runs again.
     */
    fun onNeverAskAgain() {
        if (!PermissionUtils.hasSelfPermissions(
                requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            alertDialog(this, getString(R.string.permission_denied_all)) {
                setNegativeButton(resources.getString(R.string.dialogCancel), null)
                setPositiveButton(resources.getString(R.string.permission_setting)) { dialog, _ ->
                    dialog.dismiss()
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", requireContext().packageName, null)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    }
                    otherSettingLauncher.launch(intent)
                }
            }
        } else {
            checkPermission()
        }
    }

    /**
     * This method will be called if the user checks the Never Ask Again checkbox.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    @OnNeverAskAgain(
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_ADVERTISE,
        Manifest.permission.BLUETOOTH_CONNECT,
    )
    /**
     * Bluetooth counterpart; when the permissions are held, it goes straight to
     * checkPermissionStateAndroid12 instead of checkPermission.
     */
    fun onNeverAskAgainAndroid12() {
        if (!PermissionUtils.hasSelfPermissions(
                requireContext(),
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT

            )
        ) {
            alertDialog(this, getString(R.string.permission_denied_all)) {
                setNegativeButton(resources.getString(R.string.dialogCancel), null)
                setPositiveButton(resources.getString(R.string.permission_setting)) { dialog, _ ->
                    dialog.dismiss()
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", requireContext().packageName, null)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    }
                    otherSettingLauncher.launch(intent)
                }
            }
        } else {
            checkPermissionStateAndroid12()
        }
    }

    data class RemoteVersionInfo(
        val avFile: AVFile?,
        val fileSize: Long,
        val versionNum: String
    ){
        /**
         * Null when avFile is null.
         */
        val fileUrl get() = avFile?.url
    }


    /**
     * The tapped header icon's effect: the menu sheet opens over the page's blur placeholder, which
     * the sheet's cancel listener hides again.
     */
    private fun startAnimation(target: String) {
        LogHelper.logd(TAG, "startAnimation: $target")
        // Only "menu" changes the view; any other target is just logged.
        if (target == "menu") {
            mBinding.blurPlaceholder.isVisible = true
        }
    }

    /** Back from the other settings (or the app's system settings): what they changed shows in the menu. */
    private fun onOtherSettingResult(result: ActivityResult) {
        LogHelper.logd(TAG, "other setting result: ${result.resultCode}")
        refreshDeviceMenu()
    }

    /**
     * Back from the Wi-Fi list the no-Wi-Fi dialog opened during an upgrade check: the check goes
     * on with the hardware version the list hands back.
     */
    private fun onWifiListResult(result: ActivityResult) {
        // Any other result, such as backing out of the list, does not continue the flow.
        if (result.resultCode == Activity.RESULT_OK) {
            afterVersionUpgrade(result.data?.getStringExtra("hardwareVersion"))
        }
    }
}
