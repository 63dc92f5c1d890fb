package com.oblebex.rider.usecase

import com.clj.fastble.data.BleDevice
import com.oblebex.rider.entity.Device
import com.oblebex.rider.model.GlobalViewModel

/**
 * Hands the connected bike computer to a job once it is idle: a FIT sync that is running is paused
 * first (GlobalViewModel.resumeSyncFitFiles picks it up again, as AbsDeviceActivity does when it
 * closes).
 */
class RequireIdleDeviceUseCase {

    interface RequireIdleDeviceCallback {
        fun isDeviceSupport(device: Device): Boolean
        fun onDeviceNotConnect()
        fun onDeviceNotSupport()
        fun onRequired(device: BleDevice)
    }

    interface Callback {
        fun onIdle(device: BleDevice)
        fun onFailed(e: Throwable)
    }

    operator fun invoke(globalViewModel: GlobalViewModel, callback: RequireIdleDeviceCallback) {
        val device = globalViewModel.mStopWatchDevice.value
        val bleDevice = globalViewModel.connectedBikeComputer
        when {
            device == null || bleDevice == null -> callback.onDeviceNotConnect()
            !callback.isDeviceSupport(device) -> callback.onDeviceNotSupport()
            else -> globalViewModel.runWithFitSyncHandling { callback.onRequired(bleDevice) }
        }
    }

    operator fun invoke(globalViewModel: GlobalViewModel, callback: Callback) {
        val bleDevice = globalViewModel.connectedBikeComputer
            ?: return callback.onFailed(IllegalStateException("bike computer not connected"))
        globalViewModel.runWithFitSyncHandling { callback.onIdle(bleDevice) }
    }
}
