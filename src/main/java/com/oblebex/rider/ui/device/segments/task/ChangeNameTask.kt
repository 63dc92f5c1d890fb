/*
 * Builds a rename request file for one segment and sends it to the device, but only when the
 * item's remote state carries a new name; any other state returns a failed Result without writing
 * a file.
 */
package com.oblebex.rider.ui.device.segments.task

import com.clj.fastble.data.BleDevice
import com.oblebex.rider.ui.device.segments.DeviceSegmentItem
import com.oblebex.rider.ui.device.segments.RemoteState
import com.oblebex.rider.utils.ITaskManager

class ChangeNameTask(
    override val device: BleDevice,
    override val item: DeviceSegmentItem,
) : SegmentTask() {

    private val fileName = "change_route_name.txt"

    override suspend fun execute(updater: ITaskManager.TaskUpdater): Result<Unit> {
        val remoteState = item.remoteState
        return if (remoteState is RemoteState.RemoteNameChanged) {
            // entry count, source file name, then the length-prefixed new name
            val file = writeFile(fileName) {
                // The entry count is always 1, written as a little-endian short.
                this.writeShortLe(1)
                // The source name is the id plus the item's suffix, written with no length prefix
                // or terminator.
                val srcName = "${item.id}" + item.fileSuffix
                val srcNameBytes = srcName.toByteArray()
                // The length written below counts bytes, not characters, so a multi-byte name
                // gives a larger length than its character count.
                val desBytes = remoteState.sendName.toByteArray()
                this.write(srcNameBytes)
                this.writeShortLe(desBytes.size)
                this.write(desBytes)
            }
            sendWithUpdater(file, updater)
        } else {
            Result.failure(IllegalStateException("unexpected state:$remoteState"))
        }
    }

    /**
     * Including the item id gives each segment its own rename task id.
     */
    override val id: String
        get() = "ChangeName#${item.id}"
}
