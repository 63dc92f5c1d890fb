package com.oblebex.rider.ui.fragment

import android.util.Log
import android.view.View
import androidx.core.util.Consumer
import androidx.lifecycle.lifecycleScope
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.databinding.FragmentDeviceDetailBinding
import com.oblebex.rider.entity.BaseInfo
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.event.M5InitFinishEvent
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.viewLifecycleScope
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.ui.activity.OfflineMapActivity
import com.oblebex.rider.ui.dialog.DeviceConnectDialog
import com.oblebex.rider.ui.dialog.EphemerisUpdateDialog
import com.oblebex.rider.utils.LocationHelper
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.P6Helper
import com.oblebex.rider.utils.ToastUtil
import com.tlz.andbase.post
import connection.ConnectionManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

class DeviceDetailFragment
    : BaseBindingFragment<FragmentDeviceDetailBinding>() {
    /** ephemeris update dialog */
    private var mEphemerisUpdateDialog: EphemerisUpdateDialog? = null

    companion object {
        @JvmStatic
        fun newInstance(): DeviceDetailFragment {
            val fragment = DeviceDetailFragment()
            return fragment
        }
    }

    // region ephemeris
    private fun handleEphemeris() {
        mGlobalViewModel.connectedBikeComputer?.let {
            mGlobalViewModel.syncTime(it)
        }
        // Ephemeris is only sent for M5-series devices that report an update, but the shown info
        // is refreshed either way. Failure is ignored.
        mGlobalViewModel.getGNSSInfo({ gnssInfo ->
            if (gnssInfo.isUpdate && mGlobalViewModel.isM5Series()) {
                startSendEphemerisJob(gnssInfo.url)
            }
            updateEphemerisInfo(gnssInfo)
        }, {
        })
    }
    // end region

    // region M5
    private fun handleM5Init() {
        (mGlobalViewModel.mStopWatchDevice.value as? Device)?.device?.let {
            viewLifecycleScope.launch {
                var deviceInfo: BaseInfo? = null
                try {
                    // Every emission runs the checks in order, and the first match wins.
                    // return@collect only ends the handling of that emission; collection goes on.
                    viewModel.syncUnifiedInfo(it).collect {
                        // A null m_info means init failed, so the device is disconnected and
                        // deviceInfo is not replaced by this emission.
                        if (it.raw.m_info == null) {
                            ToastUtil.showShortFail(ResUtil.getString(R.string.common_connect_failed))
                            viewModel.DisconnectDevice()
                            LogHelper.loge("DeviceDetailFragment", "M5 init fail. disconnect device")
                            return@collect
                        }
                        // This is stored before the checks so the Wi-Fi callback below works on
                        // the latest valid emission.
                        deviceInfo = it

                        // With versionState 1 or 2, the matching upgrade is started and the device
                        // is disconnected if that upgrade fails. Init does not finish on this
                        // emission.
                        if (it.deviceInfo.versionState == 1) {
                            viewModel.upgradeCustomerVersion(it.deviceInfo.firmWareInfo, ::afterVersionUpgrade) {
                                viewModel.DisconnectDevice()
                            }
                            return@collect
                        }

                        if (it.deviceInfo.versionState == 2) {
                            viewModel.upgradeForceVersion(it.deviceInfo.firmWareInfo, ::afterVersionUpgrade) {
                                viewModel.DisconnectDevice()
                            }
                            return@collect
                        }

                        if (it.deviceInfo.versionState == 3) {
                            handleM5SyncUnifiedInfo(it, ::handleSendWifiCommandFail)
                            return@collect
                        }

                        if (!it.deviceInfo.isWifiConnected) {
                            // The state arrives in a callback. It is written into the stored info,
                            // and the sync then runs in a new coroutine.
                            viewModel.checkWifiState{ state ->
                                deviceInfo?.let { it1 ->
                                    launch {
                                        it1.deviceInfo.isWifiConnected = state
                                        handleM5SyncUnifiedInfo(it1, ::handleSendWifiCommandFail)
                                    }
                                }
                            }
                            return@collect
                        }

                        // 5 * 60 * 60 * 1000 is 18,000,000 ms, or five hours. If the last update
                        // was six hours ago, the unified info is synced again instead of finishing
                        // init.
                        if (it.deviceInfo.lastUpdateTime + 5 * 60 * 60 * 1000 < System.currentTimeMillis()) {
                            handleM5SyncUnifiedInfo(it, ::handleSendWifiCommandFail)
                            return@collect
                        }
                        handleM5InitFinished()
                    }
                } catch (e : CancellationException) {
                    LogHelper.logd("DeviceDetailFragment", "syncUnifiedInfo canceled ${e.message}")
                } catch (e : Exception) {
                    LogHelper.loge("DeviceDetailFragment", "syncUnifiedInfo failed ${e.message}")
                    e.printStackTrace()
                }
            }
        }
    }

    // A failed Wi-Fi command is reported, then handled the same way as a finished upgrade.
    fun handleSendWifiCommandFail(s: String) {
        ToastUtil.showShortFail(getString(R.string.res_update_wifi_fail))
        afterVersionUpgrade(s)
    }

    private fun hideEphemerisUpdateDialog() {
        mEphemerisUpdateDialog?.dismiss()
        // Clearing the reference makes repeat calls a no-op.
        mEphemerisUpdateDialog = null
    }

    fun handleM5InitFinished() {
        // If the bike computer disconnected meanwhile, no success status, event or fetch happens.
        if (mGlobalViewModel.connectedBikeComputer != null) {
            showConnectedStatus()
            post(M5InitFinishEvent())
            ToastUtil.showShortSucceed(ResUtil.getString(R.string.common_connect_succeed))
            fetchFitRecordsFromDevice()
        }
    }

    private fun handleMenuOfflineMap() {
        lifecycleScope.launch {
            try {
                val latLong = LocationHelper.checkLocationPermission(requireActivity() as BaseBindingActivity<*>)
                // A null m5BaseInfo counts as Wi-Fi disconnected and shows the dialog.
                if (AppGlobalValue.m5BaseInfo?.deviceInfo?.isWifiConnected == true) {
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
            ConnectionManager.getInstance().cancel()
            (requireActivity() as MainActivity).disConnectBleDevice()
        }
        DeviceConnectDialog.show(requireActivity(), 2, 3, callback = Consumer<Device> { newDevice -> })
    }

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
}
