/*
 * Step four of the device detail flow: checks for a newer version while a loading indicator is
 * shown. It offers the upgrade dialog if one is needed and otherwise resumes the flow after
 * upgrading.
 */
package com.oblebex.rider.ui.fragment

import com.oblebex.rider.utils.LogHelper

internal suspend fun DeviceDetailFragment.checkDeviceUpgrade(stopWatchFirmwareVersion: String, stopWatchSoftVersion: String) {
    LogHelper.logd("DeviceDetailFragment", "step4 check device upgrade start")
    withLoadingResult {
        needUpdate(stopWatchFirmwareVersion, stopWatchSoftVersion)
    }.onSuccess { needUpdate ->
        LogHelper.logd("DeviceDetailFragment", "step4 check device upgrade end needUpdate:$needUpdate")
        if (needUpdate) {
            showUpgradeDialog(stopWatchFirmwareVersion)
        } else {
            resumeAfterVersionUpgrade(stopWatchFirmwareVersion)
        }
    }.onFailure {
        resumeAfterVersionUpgrade(stopWatchFirmwareVersion)
    }
}
