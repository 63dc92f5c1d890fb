/*
 * Sends an ephemeris file to a BLE device through the default FileTransferScheduler and suspends
 * while every transfer state is handed to EphemerisTransferCollector.
 */
package com.oblebex.rider.ui.fragment

import com.clj.fastble.data.BleDevice
import com.oblebex.rider.data.default
import com.oblebex.rider.domain.FileTransferScheduler
import com.oblebex.rider.domain.submit

internal suspend fun DeviceDetailFragment.transferEphemeris(
    device: BleDevice, filePath: String
) {
    FileTransferScheduler.default()
        .submit(device, filePath).collect(EphemerisTransferCollector(this))
}
