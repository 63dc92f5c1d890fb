/*
 * Shows dialogs for the outcomes of RequireIdleDeviceUseCase's device check on the route and stage
 * segment screens. A device counts as supported only when DeviceTypeHelper.isM5Series accepts it.
 * An unsupported device gets a single-button dialog whose text depends on segmentType, and a lost
 * connection gets a failure dialog. Subclasses can override the confirm hooks: the unsupported
 * hook does nothing by default, and the disconnect hook reopens MainActivity.
 */
package com.oblebex.rider.ui.device.segments

import android.content.Context
import com.oblebex.rider.entity.Device
import com.oblebex.rider.extensions.failed
import com.oblebex.rider.extensions.singleConfirm
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.SegmentType
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.CommonTitleDescSingleDialog
import com.oblebex.rider.usecase.RequireIdleDeviceUseCase
import com.oblebex.rider.utils.DeviceTypeHelper

abstract class RequireIdleDeviceForDeviceSegmentsCallback(
    private val context: Context,
    private val segmentType: SegmentType
) :
    RequireIdleDeviceUseCase.RequireIdleDeviceCallback {

    override fun onDeviceNotSupport() {
        CommonTitleDescSingleDialog(
            context,
            ResUtil.getString(R.string.device_not_support_gpx),
            getDialogTips(),
            ResUtil.getString(R.string.ok_button)
        ) {
            onDeviceNotSupportConfirm()
        }.show()
    }

    override fun isDeviceSupport(device: Device): Boolean {
        return DeviceTypeHelper.isM5Series(device)
    }

    override fun onDeviceNotConnect() {
        BaseCommonDialog.create(context)
            .icon(R.drawable.icon_update_fail)
            .title(ResUtil.getString(R.string.common_ble_disconnected))
            .failed(ResUtil.getString(R.string.common_connect_tip))
            .singleConfirm { _, _ ->
                onDisconnectConfirm()
            }.show()
    }

    /**
     * The when is used as a return value and has no else, so it must cover every SegmentType;
     * adding a type forces a new branch here.
     */
    open fun getDialogTips(): String {
        return when (segmentType) {
            SegmentType.ROUTE -> ResUtil.getString(R.string.please_connect_supportted_device)
            SegmentType.STAGE -> ResUtil.getString(R.string.please_connect_supportted_device_for_stage)
        }

    }

    open fun onDeviceNotSupportConfirm() {
    }

    open fun onDisconnectConfirm() {
        MainActivity.startActivity(context, true)
    }
}
