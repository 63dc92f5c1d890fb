package com.oblebex.rider.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.R.drawable
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.databinding.FragmentDeviceDetailBinding
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.setKeepScreenOn
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R.color
import com.oblebex.rider.lib_sdk_base.R.string
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.utils.FileUtil
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

class DeviceDetailFragment : BaseBindingFragment<FragmentDeviceDetailBinding>() {
    private var deviceEnabled = false

    @SuppressLint("SetTextI18n")
    private fun refreshDeviceMenu() {
        // Storage, divider and time are hidden on every refresh, and only the branches below show
        // them again for the device type.
        if (getMGlobalViewModel().isSupportANTListAndSetting()) {
            mBinding.llNewFeature.visible()
        } else {
            mBinding.llNewFeature.visibleGone()
        }
        mBinding.tvStorage.visibleGone()
        mBinding.timeDivider.visibleGone()
        mBinding.tvTime.visibleGone()
        if (getMGlobalViewModel().isM5Series()) {
            mBinding.llMenu.visible()
            mBinding.llMenu2.visible()
            mBinding.llWifi.visible()
            mBinding.llRecord.visibleGone()
            var wifiIconResId = drawable.ic_device_wifi_disconnect
            var spaceStr = "--"
            var totalSpaceStr = spaceStr
            // With no cached M5 info the row keeps "--" for used and total space and the
            // disconnected Wi-Fi icon.
            if (AppGlobalValue.m5BaseInfo != null) {
                if (AppGlobalValue.m5BaseInfo!!.deviceInfo!!.wifi_name.isNotEmpty()) {
                    wifiIconResId = drawable.ic_device_wifi_connect
                }
                spaceStr = FileUtil.formatFileSize(AppGlobalValue.m5BaseInfo!!.deviceInfo!!.space)
                totalSpaceStr =
                    FileUtil.formatFileSize(AppGlobalValue.m5BaseInfo!!.deviceInfo!!.total_space)
                mBinding.batteryView.setBattery(AppGlobalValue.m5BaseInfo!!.deviceInfo!!.bat)
            }
            // Missing info is published as charge 0 and an empty Wi-Fi name, so shared state never
            // keeps values from a previous device.
            val chargeStatus = AppGlobalValue.m5BaseInfo?.deviceInfo?.charge ?: 0
            getMGlobalViewModel().setChargeState(chargeStatus)

            val wifiName = AppGlobalValue.m5BaseInfo?.deviceInfo?.wifi_name ?: ""
            getMGlobalViewModel().setWifiNameState(wifiName)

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
            // Power meters always show a fixed total of "4M" and a placeholder time, since no live
            // values are read for them.
            if (getMGlobalViewModel().isPowerMeter()) {
                setStorage("--", "4M")
                mBinding.tvStorage.visible()
                mBinding.tvTime.text = "--:--:--"
                mBinding.timeDivider.visible()
                mBinding.tvTime.visible()
            }
        }

    }

    private suspend fun requireDevice(): BleDevice =
        withTimeout(500L) {
            suspendCancellableCoroutine { cont ->
                val device = getMGlobalViewModel().mStopWatchDevice.value?.device
                when {
                    // Exceptions thrown here leave through suspendCancellableCoroutine, so callers
                    // get them as failures of this suspend call.
                    !getMGlobalViewModel().stopWatchConnected() || device == null -> {
                        throw IllegalStateException("device not connected")
                    }

                    !getMGlobalViewModel().isM5Series() -> {
                        throw IllegalStateException("device not support")
                    }

                    else -> {
                        // An active FIT sync is paused first, and SyncPauseCallback is handed the
                        // continuation so the device is returned only after the pause takes
                        // effect.
                        if (getMGlobalViewModel().isSyncingFit()) {
                            getMGlobalViewModel().pauseSyncFitFiles(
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

    private fun reset() {
        hideRecordSyncAnimation()
        // Cleared before refreshDeviceMenu so the menu redraws with "--" placeholders instead of
        // the old device's data.
        AppGlobalValue.m5BaseInfo = null
        getMGlobalViewModel().resetDeviceStorageState()
        getMGlobalViewModel().setWifiNameState("")
        refreshDeviceMenu()
        mBinding.llPositionSync.visibility = View.GONE
        getMGlobalViewModel().clearFitRecords()
        mBinding.newVersionNotice.visibleGone()
        getMDeviceViewModel().clearSoftVersion()
        getMDeviceViewModel().clearBetaInfo()
        stopSendEphemerisJob()

    }

    private fun resumeAfterVersionUpgrade(version: String) {
        // afterCheckEphemeris runs on both paths; when ephemeris is supported it runs only after
        // handleEphemeris.
        if (getMGlobalViewModel().isSupportEphemeris(version)) {
            handleEphemeris()
            afterCheckEphemeris()
        } else {
            afterCheckEphemeris()
        }
    }

    private fun resumeSyncFit() {
        getMGlobalViewModel().resumeSyncFitFiles()
    }


    private fun sendWifiUpgrade(info: RemoteVersionInfo, hardwareVersion: String? = null) {
        // Does nothing when no bike computer is connected; the job is tied to the view lifecycle
        // and is cancelled with the view.
        getMGlobalViewModel().getConnectedBikeComputer()?.let { device ->
            viewLifecycleOwner.lifecycleScope.launch {
                withLoadingResult(
                    SendWifiUpgradeAction(info, device, this@DeviceDetailFragment, hardwareVersion)
                ).onFailure {
                    handleSendWifiCommandFail(hardwareVersion)
                }
            }
        }
    }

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

    private fun setKeepScreenOnEnable() {
        requireActivity().setKeepScreenOn(true)
    }

    private fun setStorage(used: String, total: String) {
        val label = getString(
            if (getMGlobalViewModel().isM5Series()) {
                string.storage_remain_bike_computer
            } else {
                string.storage_remain
            }
        )
        // For example "label 1.2G / 32G" gives the span " / 32G", so the total is drawn in
        // translucent black and the used amount keeps the normal colour.
        val info = "$label $used / $total"
        val spannableString = SpannableStringBuilder(info)
        val start = info.indexOf(" / ")
        // When " / " is not found no span is set and the text keeps its default colour.
        if (start != -1) spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#33000000")),
            start,
            info.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mBinding.tvStorage.text = spannableString
    }

    private fun setViewState(enabled: Boolean) {
        // Stored so other handlers can tell whether the menu is usable.
        deviceEnabled = enabled
        if (enabled) {
            setAlpha(1f)
            mBinding.tvUpdateFirmware.setTextColor(ResUtil.getColor(color.text_h1))
            mBinding.tvRecords.setTextColor(ResUtil.getColor(color.text_h1))
            mBinding.tvPositionSync.setTextColor(ResUtil.getColor(color.text_h1))
            mBinding.tvBindAnt.setTextColor(ResUtil.getColor(color.text_h1))
            mBinding.tvSettings.setTextColor(ResUtil.getColor(color.text_h1))
            mBinding.batteryView.visible()
        } else {
            // Disabling only lowers alpha to half and hides the battery; text colours set while
            // enabled stay as they are.
            setAlpha(0.5f)
            mBinding.batteryView.visibleGone()
        }
    }
}
