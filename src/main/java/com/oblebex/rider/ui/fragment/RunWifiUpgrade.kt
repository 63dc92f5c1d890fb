/*
 * Sends the Wi-Fi upgrade request to the device and chooses the next screen from the returned
 * status code. Statuses 6 and 237 both continue to afterVersionUpgrade, with a success or a
 * failure toast. Status 238 opens a dialog instead, and any other value goes to the command
 * failure handler.
 */
package com.oblebex.rider.ui.fragment

import com.clj.fastble.data.BleDevice
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.ui.fragment.DeviceDetailFragment.RemoteVersionInfo
import com.oblebex.rider.utils.M5CommandHelper
import com.oblebex.rider.utils.ToastUtil

internal suspend fun DeviceDetailFragment.runWifiUpgrade(remoteVersionInfo: RemoteVersionInfo, device: BleDevice, m5FirmwareVersion: String?) {
    // A missing file URL is sent as an empty string.
    val status = M5CommandHelper.startWifiUpgrade(remoteVersionInfo.versionNum, remoteVersionInfo.fileUrl ?: "", remoteVersionInfo.fileSize.toInt(), device)
    // Status code reported by the device for the Wi-Fi upgrade request
    when (status) {
        6 -> {
            ToastUtil.showShortSucceed(getString(R.string.res_update_wifi_ing))
            afterVersionUpgrade(m5FirmwareVersion)
        }
        238 -> {
            showNoWifiDialog(m5FirmwareVersion)
        }
        237 -> {
            ToastUtil.showShortFail(getString(R.string.res_update_fail_download_map))
            afterVersionUpgrade(m5FirmwareVersion)
        }
        else -> {
            handleSendWifiCommandFail(m5FirmwareVersion)
        }
    }
}
