/*
 * Handles RequireIdleDeviceUseCase results for the device-course screens. It accepts only
 * M5-series devices and reports the two failure cases with dialogs tied to the given activity.
 * With no device connected, the dialog's action finishes the activity. With an unsupported device,
 * confirming the dialog calls onNotSupportConfirm. Subclasses still have to supply onRequired,
 * which receives the idle device.
 */
package com.oblebex.rider.ui.device.course

import com.oblebex.rider.entity.Device
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.ui.dialog.ActionTipDialog
import com.oblebex.rider.ui.dialog.CommonTitleDescSingleDialog
import com.oblebex.rider.usecase.RequireIdleDeviceUseCase
import com.oblebex.rider.utils.DeviceTypeHelper
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

abstract class RequireIdleDeviceForDevicesCourseCallback(private val activity: RxAppCompatActivity) : RequireIdleDeviceUseCase.RequireIdleDeviceCallback {

    override fun isDeviceSupport(device: Device): Boolean = DeviceTypeHelper.isM5Series(device)

    override fun onDeviceNotConnect() {
        ActionTipDialog(
            activity,
            ResUtil.getString(R.string.device_not_connected),
            ResUtil.getString(R.string.please_connect_supportted_course_device),
            null,
            ResUtil.getString(R.string.go_to_connect)
        ) {
            // Finishing the activity is the only effect of the go-to-connect button.
            activity.finish()
        }.show()
    }

    override fun onDeviceNotSupport() {
        CommonTitleDescSingleDialog(
            activity,
            ResUtil.getString(R.string.device_not_support_gpx),
            ResUtil.getString(R.string.please_connect_supportted_course_device),
            ResUtil.getString(R.string.ok_button)
        ) {
            onNotSupportConfirm()
        }.show()
    }

    /**
     * Empty by default, so confirming the unsupported dialog only dismisses it unless a subclass
     * overrides this.
     */
    open fun onNotSupportConfirm() {

    }
}
