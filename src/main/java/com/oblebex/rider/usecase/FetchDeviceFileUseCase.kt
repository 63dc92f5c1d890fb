package com.oblebex.rider.usecase

import com.clj.fastble.data.BleDevice
import com.oblebex.rider.utils.FileReadHelper

/** Reads subFolder/fileName off the device ("/route", "/stage" or "" for its root) and returns the local copy's path. */
class FetchDeviceFileUseCase {
    suspend operator fun invoke(device: BleDevice, subFolder: String, fileName: String): String =
        FileReadHelper.readFile(subFolder.trim('/'), fileName, device).first
}
