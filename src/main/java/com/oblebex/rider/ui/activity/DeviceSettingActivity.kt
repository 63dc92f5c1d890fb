/*
 * initView shows a loading dialog, registers notifications on the stopwatch device, and reads the
 * settings file inside that callback; deviceSettingInfo then fills the form. Save writes the form
 * into that same DeviceSettingsInfo object and sends it. updateSettingResult closes the screen on
 * success, or keeps it open with a failure toast. onDestroy unregisters the notifications.
 */
package com.oblebex.rider.ui.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.oblebex.rider.R
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.databinding.ActivityDeviceSettingBinding
import com.oblebex.rider.entity.DeviceSettingsInfo
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.model.devices.FILE_NAME_SETTINGS
import com.oblebex.rider.model.devices.FILE_TYPE_SETTINGS
import com.oblebex.rider.model.devices.M1ViewModel
import com.oblebex.rider.utils.ToastUtil

/**
 * The M1's device settings, opened from the device page (DeviceDetailFragment). While it is on
 * top the FIT download is not started. The settings are read from the unit's settings file;
 * Save sends them back with what was changed (units: 0 metric, 1 imperial).
 */
class DeviceSettingActivity : BaseBindingActivity<ActivityDeviceSettingBinding>() {
    private val mGlobalViewModel by lazy {
        obtainApplicationScopeViewModel(GlobalViewModel::class.java)
    }

    /**
     * Activity-scoped, so a new M1ViewModel backs each opening of this screen.
     */
    private val mDeviceViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(M1ViewModel::class.java)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        mBinding.imgBack.setOnClickListener {
            finish()
        }
        // Every answer hides the dialog, but a null answer leaves the form as it was.
        mDeviceViewModel.deviceSettingInfo.observe(this) {
            hideLoadingDialog()
            it ?: return@observe
            mBinding.etWheelSize.setText(it.wheelSize.toString())
            mBinding.etTimeZone.setText(it.timeZone)
            // Only "1" checks the imperial button; any other value shows metric.
            mBinding.rgSpeedUnit.check(if (it.speedUnit == UNIT_IMPERIAL) R.id.rbSpeedImperial else R.id.rbSpeedMetric)
            mBinding.rgTempUnit.check(if (it.tempUnit == UNIT_IMPERIAL) R.id.rbTempFahrenheit else R.id.rbTempCelsius)
            mBinding.etTotalMileage.setText(it.totalMileage)
        }
        // On failure the screen stays open with the edits still in the form, so Save can be tapped
        // again.
        mDeviceViewModel.updateSettingResult.observe(this) {
            hideLoadingDialog()
            if (it) {
                ToastUtil.showShortSucceed(getString(R.string.common_save_succeed))
                finish()
            } else {
                ToastUtil.showShortFail(getString(R.string.common_save_fail))
            }
        }
        mBinding.btnSave.setOnClickListener {
            // Nothing is sent before the unit's settings are read.
            val settingsInfo = mDeviceViewModel.deviceSettingInfo.value ?: return@setOnClickListener
            val device = mGlobalViewModel.mStopWatchDevice.value?.device ?: return@setOnClickListener
            showLoadingDialog()
            // edited changes settingsInfo in place, so deviceSettingInfo's value keeps the edits
            // even if the save fails.
            mDeviceViewModel.updateDeviceSettingInfo(edited(settingsInfo), device)
        }
        mGlobalViewModel.mStopWatchDevice.value?.device?.apply {
            showLoadingDialog()
            mDeviceViewModel.registerNotify(this) {
                mDeviceViewModel.fetchDeviceSettingInfo(this, FILE_NAME_SETTINGS, FILE_TYPE_SETTINGS)
            }
        }
    }

    private fun edited(settingsInfo: DeviceSettingsInfo) = settingsInfo.apply {
        // Text that is not a whole number keeps the old wheel size; for example, "abc" keeps it
        // and "2096" sets 2096.
        wheelSize = mBinding.etWheelSize.text.toString().toIntOrNull() ?: wheelSize
        // Time zone and mileage are taken as typed, with no check.
        timeZone = mBinding.etTimeZone.text.toString()
        speedUnit = if (mBinding.rbSpeedImperial.isChecked) UNIT_IMPERIAL else UNIT_METRIC
        tempUnit = if (mBinding.rbTempFahrenheit.isChecked) UNIT_IMPERIAL else UNIT_METRIC
        totalMileage = mBinding.etTotalMileage.text.toString()
    }

    override fun onDestroy() {
        super.onDestroy()
        mGlobalViewModel.mStopWatchDevice.value?.device?.apply {
            mDeviceViewModel.unRegisterNotify(this)
        }
    }

    /**
     * Units are kept as strings, matching the settings fields they are compared with.
     */
    private companion object {
        const val UNIT_METRIC = "0"
        const val UNIT_IMPERIAL = "1"
    }
}
