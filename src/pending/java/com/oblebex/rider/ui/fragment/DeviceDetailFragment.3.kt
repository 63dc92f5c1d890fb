package com.oblebex.rider.ui.fragment

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.PopupWindow
import androidx.lifecycle.lifecycleScope
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.databinding.FragmentDeviceDetailBinding
import com.oblebex.rider.databinding.MenuDeleteDeviceBinding
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.SyncState
import com.oblebex.rider.entity.UserInfo
import com.oblebex.rider.extensions.className
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.devices.M1ViewModel
import com.oblebex.rider.model.devices.UpgradeResult
import com.oblebex.rider.ui.activity.AntDeviceListActivity
import com.oblebex.rider.ui.activity.DeviceSettingActivity
import com.oblebex.rider.ui.dialog.ActionTipDialog
import com.oblebex.rider.ui.dialog.FirmwareUpgradeDialog
import com.oblebex.rider.ui.dialog.InputParam
import com.oblebex.rider.ui.dialog.InputSingleValueDialog
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.DeviceTypeHelper
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ScreenUtil
import com.oblebex.rider.utils.SpUtils
import com.oblebex.rider.utils.ToastUtil
import com.google.gson.Gson
import kotlinx.coroutines.launch

class DeviceDetailFragment : BaseBindingFragment<FragmentDeviceDetailBinding>() {
    private var upgradeDialog: FirmwareUpgradeDialog? = null
    private var deviceEnabled = false

    private fun showMenuPopup() {
        val binding = MenuDeleteDeviceBinding.inflate(layoutInflater)
        val popupWindow = PopupWindow(
            binding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.animationStyle = R.style.popup_anim

        binding.tvDisconnect.setOnClickListener(debounce(500) {
            popupWindow.dismiss()
            // The popup is dismissed before this check, so a tap on a disconnected device just
            // closes the menu.
            if (!mGlobalViewModel.stopWatchConnected()) return@debounce
            ActionTipDialog(
                requireContext(),
                getString(R.string.device_detail_disconnect_tip),
                null,
                cancelCallback = { s -> },
                callback = { disconnectBikeComputer() }
            ).show()
        })

        // Read once when the menu is built, so the edit dialog starts from the name shown at that
        // moment. A non-blank fakeDeviceName wins over deviceName, and "" is used when there is no
        // device or no name.
        val deviceName = mGlobalViewModel.mStopWatchDevice.value?.let {
            (if (it.fakeDeviceName.isNullOrBlank()) it.deviceName else it.fakeDeviceName) ?: ""
        } ?: ""

        // Disconnect makes no sense without a connection, so that item and its divider are
        // removed.
        if (!mGlobalViewModel.stopWatchConnected()) {
            binding.tvDisconnect.visibleGone()
            binding.disconnectDivider.visibleGone()
        }
        binding.tvEditName.setOnClickListener(debounce(500) {
            popupWindow.dismiss()
            InputSingleValueDialog.show(
                requireActivity(),
                getString(R.string.device_detail_device_name),
                InputParam(deviceName, "", "", 0.0, 0.0, false, ""),
                false,
                maxLength = 10
            ) {
                mGlobalViewModel.mStopWatchDevice.value?.apply {
                    this.fakeDeviceName = it
                    // Reassigning the same object is what makes observers fire, because
                    // fakeDeviceName was changed in place and LiveData does not see field changes.
                    mGlobalViewModel.mStopWatchDevice.value = mGlobalViewModel.mStopWatchDevice.value
                    ToastUtil.showShortSucceed(getString(R.string.device_detail_modify_name_succeed))
                    // The whole device, including the new name, is saved as JSON under
                    // CONNECTED_DEVICE so the edited name survives a restart.
                    SpUtils.putDefaultPref(
                        requireContext(),
                        Constant.CONNECTED_DEVICE,
                        Gson().toJson(mGlobalViewModel.mStopWatchDevice.value)
                    )

                    // The name is also stored under the device address, so each device keeps its
                    // own custom name.
                    SpUtils.putPref(
                        requireContext(),
                        "share_data_device_name",
                        mGlobalViewModel.mStopWatchDevice.value!!.deviceAddress,
                        mGlobalViewModel.mStopWatchDevice.value!!.fakeDeviceName,

                        )
                }
            }
        })

        binding.tvDelete.setOnClickListener(debounce(500) {
            popupWindow.dismiss()
            ActionTipDialog(
                requireContext(),
                getString(R.string.device_detail_delete_tip),
                null,
                cancelCallback = { s -> },
                callback = {
                    mGlobalViewModel.deleteStopWatchDevice()
                    mDeviceViewModel.clearData()
                }
            ).show()
        })
        // The menu hangs below imgAdd, 40 dp to the left and 1 dp down.
        popupWindow.showAsDropDown(
            mBinding.imgAdd,
            -ScreenUtil.dp2px(requireContext(), 40f),
            ScreenUtil.dp2px(requireContext(), 1f)
        )
    }

    private fun onPermissionClick(view: View) {
        checkPermission()
    }

    private fun onUpgradeClick(view: View) {
        // Every device action is ignored until deviceEnabled is set.
        if (!deviceEnabled) return
        (if (mDeviceViewModel.newSoftwareVersion.value != null) {
            mBinding.newVersionNotice
        } else {
            null
        })?.let {
            // An upgrade is offered only when a new version is known and its notice is still
            // visible. Otherwise the user is told the firmware is already current.
            if (it.visibility == View.VISIBLE) {
                // A running FIT sync is paused first, and the dialog opens only from the pause
                // callback.
                if (mGlobalViewModel.isSyncingFit()) {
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

    private fun onStopWatchUpdate(device: Device?) {
        device ?: return
        LogHelper.logd(
            className(),
            "stop watch update, status = ${device.status}, name = ${device.deviceName}"
        )
        updateDevice(device)
    }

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
                        // At 1000 ms per turn, 10000 repeats keep the spinner going for almost
                        // three hours, until NOT_SYNCED clears it.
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
            if (mGlobalViewModel.stopWatchConnected()) {
                mBinding.run {
                    imgLoading.visible()
                    // Clearing the animation stops the sync spinner before the static connected
                    // dot is shown.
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
        // A value of -1 leaves the battery view as it was.
        if (integer != null && integer == -1) return
        mBinding.run {
            batteryView.setBattery(integer!!)
        }
    }

    private fun onFirmwareVersionChanged(s: String?) {
        LogHelper.logd(className(), "firmware version : $s")
        mBinding.run {
            // An empty version gets no "v", so "1.2" shows as "v" plus its display name and ""
            // stays blank.
            val prefix = if (s!!.isEmpty()) "" else "v"
            tvFirmwareVersion.text =
                prefix + DeviceTypeHelper.getShowVersionName(mGlobalViewModel.mStopWatchDevice.value!!.deviceType.deviceTypeName, s)
        }
    }

    private fun onNewVersionAvailable(s: String?) {
        mBinding.newVersionNotice.visible()
    }

    /**
     * Progress is dropped while no upgrade dialog is open.
     */
    private fun onDfuProgress(integer: Int?) = upgradeDialog?.setProgress(integer!!)

    private fun onUpgradeProgress(it: Int?) = upgradeDialog?.setProgress(it!!)

    private fun onUpgradeResult(result: UpgradeResult) {

        //升级成功
        if (result.state == M1ViewModel.UPGRADE_SUCCESS) {
            // Keep-screen-on is released on both success and failure.
            setKeepScreenOnDisable()
            hideNewVersionNotice()
            val successTip = if (mGlobalViewModel.isM5Series()) {
                R.string.m5_upgrade_success
            } else {
                R.string.upgrade_succeed
            }
            upgradeDialog?.upgradeSuccess(successTip)
            // M5 devices are disconnected after a successful upgrade. Other devices go through the
            // DFU success handling.
            if (mGlobalViewModel.isM5Series()) {
                disconnectBikeComputer()
            } else {
                handleDFUUpgradeSucceed(result)
            }
        } else if (result.state == M1ViewModel.UPGRADE_FAIL) {
            setKeepScreenOnDisable()
            // The disconnect happens only after the error has been shown through the dialog
            // callback.
            upgradeDialog?.updateError(result.error) {
                disconnectBikeComputer()
            }
            //升级失败
            viewLifecycleOwner.lifecycleScope.launch {
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = DeviceDetailFragment()
    }
}
