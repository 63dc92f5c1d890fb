/*
 * Decides whether a firmware upgrade may go ahead, based on the connected bike computer's battery
 * level and charging state. A low, uncharged battery closes the upgrade dialog and shows a
 * warning; otherwise the flow moves on to the large file transfer dialog.
 */
package com.oblebex.rider.ui.fragment

import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.ui.dialog.FirmwareUpgradeDialog
import com.oblebex.rider.ui.fragment.DeviceDetailFragment.RemoteVersionInfo
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.P6Helper

internal suspend fun DeviceDetailFragment.checkBatteryBeforeUpgrade(updateDialog: FirmwareUpgradeDialog, m5FirmwareVersion: String?, remoteVersionInfo: RemoteVersionInfo) {
    val device = mGlobalViewModel.connectedBikeComputer ?: return
    val power = mDeviceViewModel.readBattery(device)
    showLoadingDialog()
    // Charge state comes from the cached device info when there is any; otherwise it is read from
    // the device, where a status of 1 counts as charging.
    var isCharge = if (AppGlobalValue.m5BaseInfo?.deviceInfo != null) {
        AppGlobalValue.m5BaseInfo?.deviceInfo?.isCharged()!!
    } else {
        P6Helper.readChargeStatus(device) == 1
    }
    hideLoadingDialog()
    LogHelper.logd("DeviceDetailFragment", "readBattery:$power, isCharge:$isCharge")
    // Low battery without charging: refuse the upgrade
    if (power in 0..20 && !isCharge) {
        updateDialog.dismiss()
        showBatteryLowDialog(m5FirmwareVersion)
        return
    }
    showBigFileTransferDialog(remoteVersionInfo, updateDialog, m5FirmwareVersion)
}
