/*
 * Runs wifiDisconnectRequest for an SSID inside withLoadingResult and shows a success toast only
 * when it yields true; a false value or a failure both show the failure toast. Cleanup then runs
 * whatever the outcome, and the Result is returned to the caller.
 */
package com.oblebex.rider.ui.fragment

import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.ToastUtil

internal suspend fun DeviceDetailFragment.disconnectWifi(ssid: String) = withLoadingResult { wifiDisconnectRequest(ssid) }
    .onSuccess {
        if (it) {
            ToastUtil.showShortSucceed(getString(R.string.common_disconnect_succeed))
        } else {
            ToastUtil.showShortFail(getString(R.string.common_disconnect_fail))
        }
    }
    .onFailure {
        ToastUtil.showShortFail(getString(R.string.common_disconnect_fail))
    }.apply {
        val device = mGlobalViewModel.mStopWatchDevice.value
        if (device?.device != null) {
            mWifiListViewModel.unregisterNotify()
        }
        resumeSyncFit()
    }
