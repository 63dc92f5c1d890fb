/*
 * Shows device configuration pages in a ViewPager2 with a row of indicator views, and on save
 * sends the DeviceConfigInfo built by PageConfigHelper to the BLE device held by the shared
 * GlobalViewModel. A save click shows a loading dialog and goes through
 * updateDeviceSettingInfoWrapper, which registers for notifications once before M1ViewModel writes
 * the config. The outcome arrives through updateSettingResult, whose observer hides the dialog,
 * shows a toast and closes the screen on success. mCurrentPosition tracks which indicator child is
 * enabled. onDestroy relies on initView having assigned onPageChangeCallback.
 */
package com.oblebex.rider.ui.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.databinding.ActivityPageConfigBinding
import com.oblebex.rider.entity.DeviceConfigInfo
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.model.devices.M1ViewModel
import com.oblebex.rider.utils.PageConfigHelper
import com.oblebex.rider.utils.ToastUtil
import com.oblebex.rider.widget.RTextView

class PageConfigActivity : BaseBindingActivity<ActivityPageConfigBinding>() {
    /**
     * Application-scoped view model shared with other screens; it supplies the connected device
     * used by save and onDestroy.
     */
    private val mGlobalViewModel by lazy {
        obtainApplicationScopeViewModel(GlobalViewModel::class.java)
    }

    /**
     * Index of the current page and of the only enabled indicator child; 0 matches the child
     * enabled in initView.
     */
    private var mCurrentPosition = 0
    private lateinit var onPageChangeCallback: ViewPager2.OnPageChangeCallback

    private fun updateDeviceConfigInfoReal(deviceConfigInfo: DeviceConfigInfo, device: BleDevice) {
        mDeviceViewModel.updateDeviceConfigInfo(deviceConfigInfo, device)
    }

    /**
     * Becomes true only inside the registerNotify callback, so a second save before that callback
     * runs registers again.
     */
    private var hasRegisteredNotify = false


    /** Registers for device notifications once before sending the config. */
    private fun updateDeviceSettingInfoWrapper(deviceConfigInfo: DeviceConfigInfo, device: BleDevice) {
        if (!hasRegisteredNotify) {
            mDeviceViewModel.registerNotify(device) {
                hasRegisteredNotify = true
                updateDeviceConfigInfoReal(deviceConfigInfo, device)
            }
        } else {
            updateDeviceConfigInfoReal(deviceConfigInfo, device)
        }
    }

    /**
     * NewInstanceFactory creates an M1ViewModel scoped to this activity rather than to the
     * application.
     */
    private val mDeviceViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(M1ViewModel::class.java)

    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        mBinding.imgBack.setOnClickListener {
            finish()
        }
        mBinding.viewPager.adapter = PageConfigAdapter(this)
        // Enables the first indicator to match the starting page 0; the cast requires every
        // indicator child to be an RTextView.
        var childAt = mBinding.llIndicator.getChildAt(0)
        (childAt as RTextView).isEnabled = true
        mBinding.viewPager.currentItem = mCurrentPosition

        onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Moving from page 0 to 2 disables child 0 and enables child 2; an equal position
                // is skipped so the current indicator stays on.
                if (position != mCurrentPosition) {
                    var childAt = mBinding.llIndicator.getChildAt(mCurrentPosition)
                    (childAt as RTextView).isEnabled = false

                    mCurrentPosition = position

                    childAt = mBinding.llIndicator.getChildAt(mCurrentPosition)
                    (childAt as RTextView).isEnabled = true

                }
            }

        }
        mBinding.viewPager.registerOnPageChangeCallback(onPageChangeCallback)

        mBinding.btnSave.setOnClickListener {
            // With no device present the click does nothing and no loading dialog appears.
            mGlobalViewModel.mStopWatchDevice.value?.device?.apply {
                showLoadingDialog()
                updateDeviceSettingInfoWrapper(PageConfigHelper.getDeviceConfigInfo(), this)
            }
        }
        mDeviceViewModel!!.updateSettingResult.apply {
            this.observe(this@PageConfigActivity) {
                hideLoadingDialog()
                // true means the write succeeded, so the screen closes; false keeps it open for
                // another attempt.
                if (it) {
                    ToastUtil.showShortSucceed(getString(R.string.common_save_succeed))
                    finish()
                } else {
                    ToastUtil.showShortFail(getString(R.string.common_save_fail))
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters whether or not registration ever happened.
        mGlobalViewModel.mStopWatchDevice.value?.device?.apply {
            mDeviceViewModel.unRegisterNotify(this)
        }
        mBinding.viewPager.unregisterOnPageChangeCallback(onPageChangeCallback)
    }
}
