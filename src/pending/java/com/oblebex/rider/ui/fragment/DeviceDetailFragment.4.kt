package com.oblebex.rider.ui.fragment

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.oblebex.rider.R
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.databinding.FragmentDeviceDetailBinding
import com.oblebex.rider.entity.Device
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R as LibR
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.model.devices.M1ViewModel
import com.oblebex.rider.ui.activity.FitRecordListActivity
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.PermissionUtil
import kotlinx.coroutines.launch

class DeviceDetailFragment : BaseBindingFragment<FragmentDeviceDetailBinding>() {
    internal val mDeviceViewModel: M1ViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[M1ViewModel::class.java]
    }
    internal val mGlobalViewModel: GlobalViewModel by lazy {
        // Throws if the application-scope view model cannot be obtained.
        obtainApplicationScopeViewModel(GlobalViewModel::class.java)!!
    }
    companion object {
        @JvmStatic
        fun newInstance() = DeviceDetailFragment()
    }
    private fun loadData() {
        this.mGlobalViewModel.mStopWatchDevice.value?.device?.let { device ->
            this.parseDeviceAndVersion(Regex("^(M3_DFU|M1PRO_DFU|P6_DFU) (\\d+\\.\\d+\\.\\d+)"), device.e())?.let { deviceAndVersion ->
                val stopWatchSoftVersion = "0.0.0"

                mBinding.llRecord.visibleGone()

                mBinding.llPositionSync.visibleGone()

                mBinding.llNewFeature.visibleGone()

                this.mDeviceViewModel.softwareVersion.value = stopWatchSoftVersion

                lifecycleScope.launch {
                    LogHelper.logd("DeviceDetailFragment", "step4 check dfu device upgrade start")
                    withLoadingResult {
                        this@DeviceDetailFragment.checkDfuNeedUpdate(deviceAndVersion, stopWatchSoftVersion)
                    }.onSuccess {
                        LogHelper.logd("DeviceDetailFragment", "step4 check dfu device upgrade end needUpdate:$it")
                        if (it) {
                            showUpgradeDialog()
                        }
                    }
                }
                // Returning here keeps the DFU device from getting the battery, version and
                // ephemeris reads, which the normal path needs.
                return
            }

            this.viewLifecycleOwner.lifecycleScope.launch {
                // With no connected bike computer nothing is read and the rows keep their current
                // state.
                val conn = mGlobalViewModel.connectedBikeComputer ?: return@launch

                this@DeviceDetailFragment.mDeviceViewModel.readBattery(conn)

                // Assumes mStopWatchDevice is still set when the coroutine runs; it throws if it
                // was cleared since loadData checked it.
                this@DeviceDetailFragment.mDeviceViewModel.readVersion(conn, mGlobalViewModel.mStopWatchDevice.value!!.deviceType) { version ->

                    val self = this@DeviceDetailFragment
                    // The version arrives in a callback; a null context means the fragment is
                    // detached, so the hardware read is skipped.
                    self.context ?: return@readVersion

                    // On failure the ephemeris check is skipped and afterCheckEphemeris runs
                    // directly. On success the position-sync row follows hardware support first.
                    self.mDeviceViewModel.readHardWareVersion(conn,
                        successCallback = { hwVersion->
                            self.mBinding.llPositionSync.visibility = if (self.mGlobalViewModel.isSupportEphemeris(hwVersion)) View.VISIBLE else View.GONE
                            self.lifecycleScope.launch {
                                checkEphemeris(self, hwVersion, version)
                            }
                        },
                        errorCallback = {
                            self.afterCheckEphemeris()
                        })
                }

            }
        }
    }

    internal fun onShareLog() {
        this.mGlobalViewModel.connectedBikeComputer?.let { conn ->
            this@DeviceDetailFragment.viewLifecycleOwner.lifecycleScope.launch {
                withLoadingResult {
                    conn.shareLog(this@DeviceDetailFragment)
                }

                // Runs once sharing finishes; the share result is not checked, so syncing resumes
                // either way.
                this@DeviceDetailFragment.mGlobalViewModel.resumeSyncFitFiles()
            }
        }
    }


    private var deviceEnabled = false

    // Buttons of the dialog shown when a permission was denied with "never ask again"
    private val onNeverAskAgainDialog: AlertDialog.Builder.() -> Unit = {
        setCancelable(false)
        setPositiveButton(getString(LibR.string.permission_go_setting)) { dialogInterface, _ ->
            dialogInterface.cancel()
            PermissionUtil.GoToSetting(requireActivity())
        }
        setNegativeButton(getString(LibR.string.btn_cancel)) { dialogInterface, _ ->
            dialogInterface.cancel()
        }
    }

    // Same buttons for the Android 12 variant of that dialog
    private val onNeverAskAgainAndroid12Dialog: AlertDialog.Builder.() -> Unit = {
        setCancelable(false)
        setPositiveButton(getString(LibR.string.permission_go_setting)) { dialogInterface, _ ->
            dialogInterface.cancel()
            PermissionUtil.GoToSetting(requireActivity())
        }
        setNegativeButton(getString(LibR.string.btn_cancel)) { dialogInterface, _ ->
            dialogInterface.cancel()
        }
    }

    private fun onRecordClick() {
        // Record opening is gated on deviceEnabled, which starts false.
        if (!this.deviceEnabled) return

        this.startActivity(Intent(this.requireActivity(), FitRecordListActivity::class.java))
    }

    internal fun onSyncUnifiedInfoDenied(dialog: BaseCommonDialog) {
        dialog.icon(R.drawable.ic_sync_unified_info_failed)
        dialog.title(this.getString(LibR.string.wifi_connect_fail))
        dialog.subTitle(this.getString(LibR.string.stopwatch_denied_connect), LibR.style.BaseCommonDialog_SubTitle_Failed)
        dialog.negativeBtn(null)
        dialog.positiveBtn(this.getString(LibR.string.i_known))
    }

    internal fun onSyncUnifiedInfoFailed(device: Device) {
        this.mGlobalViewModel.disconnectDevice(device)
    }

    /**
     * Returns null for a null or empty source or no match. Otherwise it gives the two capture
     * groups as (name, version).
     */
    private fun parseDeviceAndVersion(regex: Regex, source: String?): Pair<String, String>? {
        source ?: return null
        if (source.isEmpty()) return null
        val match = regex.find(source) ?: return null
        return match.destructured.component1() to match.destructured.component2()
    }
}
