package com.oblebex.rider.ui.fragment

import android.animation.ObjectAnimator
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.widget.ImageView
import androidx.annotation.RequiresApi
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.data.model.getDate
import com.oblebex.rider.databinding.FragmentDeviceDetailBinding
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.DeviceTypeInfo
import com.oblebex.rider.extensions.getViewLifecycleScope
import com.oblebex.rider.extensions.inVisible
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.SyncInfo
import com.oblebex.rider.model.UserViewModel
import com.oblebex.rider.repo.network.api.entity.GetGNSSInfoResp
import com.oblebex.rider.ui.dialog.EphemerisUpdateDialog
import com.oblebex.rider.usecase.CompareUserProfileUseCase
import com.oblebex.rider.utils.BleUtil
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil
import kotlinx.coroutines.launch

class DeviceDetailFragment : BaseBindingFragment<FragmentDeviceDetailBinding>() {
    private fun logSilentEphemerisSendComplete(throwable: Throwable?) {
        LogHelper.logi("DeviceDetailFragment", "silent sendEphemeris complete:${throwable?.message}")
    }

    /**
     * Remote sync runs before device sync in one runCatching, so a remote failure skips the device
     * sync and shows the failure toast. The dialog is hidden and records are fetched whatever the
     * outcome.
     */
    private fun startSyncCompareResult(compareResult: CompareUserProfileUseCase.CompareResult) =
        getViewLifecycleScope().launch {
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

    private var rotateAnimator: ObjectAnimator? = null

    /**
     * Rotation is reset to 0 so the icon does not stay tilted after a cancel.
     */
    private fun stopRotateAnimation(view: ImageView) {
        rotateAnimator?.cancel()
        rotateAnimator = null
        view.rotation = 0f
    }

    private suspend fun sync2Remote(info: SyncInfo) {
        runCatching {
            val model = userViewModel
            // Each field left null in the SyncInfo keeps the user's current value, so only the
            // differing fields change.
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
            // Rethrown so the caller's runCatching sees the failure and reports it.
            throw it
        }
    }

    private fun updateDevice(device: Device) {
        mBinding.batteryView.setDeviceType(device.deviceType.type)
        // A blank or null fakeDeviceName falls back to the device type's name.
        mBinding.tvDeviceName.text = if (device.fakeDeviceName.isNullOrBlank()) {
            device.deviceType.deviceTypeName
        } else {
            device.fakeDeviceName
        }
        mBinding.imgDevice.setImageResource(DeviceTypeInfo.getDeviceTypeDrawableByDeviceType(device.deviceType.type))
        mBinding.imgShadow.setImageResource(DeviceTypeInfo.getShadowDrawableByDeviceType(device.deviceType.type))
        updateViewByConnectStatus(device)
    }

    private fun updateEphemeris(path: String) {
        // Progress jumps to 10 only once the download succeeds. The file is sent to the current
        // stopwatch device, and the dialog fails if there is none.
        mGlobalViewModel.downloadFile(path, { filePath ->
            mEphemerisUpdateDialog?.updateProgress(10)
            val device = mGlobalViewModel.mStopWatchDevice.value?.device
            if (device != null) {
                getViewLifecycleScope().launch {
                    updateEphemerisOnDevice(device, filePath)
                }
            } else {
                mEphemerisUpdateDialog?.updateFail()
            }
        }, {
            mEphemerisUpdateDialog?.updateFail()
        })
    }

    private fun updateEphemerisInfo(resp: GetGNSSInfoResp) {
        // Hour-based validity shows no day count, and a negative remainDay shows nothing. Zero
        // means expired, and 3 shows the string for three valid days.
        if (resp.isHour()) {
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

    private var mEphemerisUpdateDialog: EphemerisUpdateDialog? = null

    private fun updateViewByConnectStatus(device: Device) {
        mBinding.tvDeviceId.text = device.deviceName
        when (device.status) {
            ConnectState.CONNECTING -> {
                showConnectingStatus()
            }

            ConnectState.CONNECTED -> {
                // M5 series devices keep showing the connecting state even after CONNECTED. Data
                // is still reset and loaded.
                if (mGlobalViewModel.isM5Series()) {
                    showConnectingStatus()
                } else {
                    showConnectedStatus()
                }
                // Stale state is cleared before loadData so old values are not mixed with the new
                // device's.
                reset()
                loadData()
            }

            // On disconnect or failure, the search animation stops, reconnect is offered and the
            // device data is cleared.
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

    // Shared across the application rather than scoped to this fragment
    private val userViewModel: UserViewModel by lazy {
        // Throws if the application-scoped view model cannot be obtained.
        obtainApplicationScopeViewModel(UserViewModel::class.java)!!
    }

    companion object {
        @JvmStatic
        fun newInstance() = DeviceDetailFragment()
    }

    override fun initData() {
    }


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
            // On API 33 and above, the system enable-Bluetooth screen is started with request code
            // 1. Earlier versions go through the view model.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1)
            } else {
                mGlobalViewModel.openBluetooth()
            }
        } else {
            connectBleDevice()
        }
    }

}
