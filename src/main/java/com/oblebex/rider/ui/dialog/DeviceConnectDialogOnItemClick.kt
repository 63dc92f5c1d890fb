/*
 * Switches the dialog's connection from the current stopwatch device to one picked from its list,
 * marking that row as connecting and showing the search animation while the view model connects.
 */
package com.oblebex.rider.ui.dialog

import android.view.View
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.lib_sdk_base.R
import kotlinx.coroutines.delay

// Drops the current stopwatch device first, then starts connecting the picked one.
internal suspend fun DeviceConnectDialog.connectAfterStopWatchDevice(position: Int) {
    mGlobalViewModel.mStopWatchDevice.value?.let {
        mGlobalViewModel.disconnectDevice(it)
        // The pause runs only when a stopwatch device was held, so with nothing connected the new
        // connection starts at once.
        delay(100)
    }
    val device = mDeviceList[position]
    device.status = ConnectState.CONNECTING
    refreshDevice()
    // Only a hidden animation is shown again and its background cleared, so a running search
    // display is left as it is.
    if (mBinding.imgSearchAnimation.visibility == View.GONE) {
        mBinding.imgSearchAnimation.visible()
        mBinding.imgDeviceBg.setImageResource(R.color.colorTransparent)
    }
    mGlobalViewModel.connectDevice(device)
}
