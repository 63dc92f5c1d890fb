/*
 * Asks the device view model whether the given versions need an update; mStopWatchDevice must hold
 * a value, or the !! throws.
 */
package com.oblebex.rider.ui.fragment

import com.oblebex.rider.entity.Device

suspend fun DeviceDetailFragment.needUpdate(stopWatchFirmwareVersion: String, stopWatchSoftVersion: String): Boolean {
    return mDeviceViewModel.checkSoftwareVersion(mGlobalViewModel.mStopWatchDevice.value!!.deviceType.deviceTypeName, stopWatchFirmwareVersion, stopWatchSoftVersion)
}
