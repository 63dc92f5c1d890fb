/*
 * Reads a backtrace file from the device's log folder and shares it as a text file. Any exception
 * during the read or the share shows a failure toast instead.
 */
package com.oblebex.rider.ui.fragment

import com.clj.fastble.data.BleDevice
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.FileReadHelper
import com.oblebex.rider.utils.FileUtil
import com.oblebex.rider.utils.ToastUtil

internal suspend fun DeviceDetailFragment.shareLog(device: BleDevice) {
    runCatching {
        FileReadHelper.readFile("m5_log", "backtrace_file.elf", device)
    }.onSuccess {
        // Only the first value of the returned pair is shared.
        FileUtil.shareTextFile(requireActivity(), it.first)
    }.onFailure {
        ToastUtil.showShortFail(ResUtil.getString(R.string.fetch_notes_fail))
    }
}
