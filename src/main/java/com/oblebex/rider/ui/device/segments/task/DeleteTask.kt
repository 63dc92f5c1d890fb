/*
 * Builds a delete request file naming one segment and sends it to the device, logging any error
 * other than cancellation and returning it as a failed Result. isConflict makes it clash with any
 * segment task for the same item id.
 */
package com.oblebex.rider.ui.device.segments.task

import com.clj.fastble.data.BleDevice
import com.oblebex.rider.ui.device.segments.DeviceSegmentItem
import com.oblebex.rider.utils.IPriorityTaskManager
import com.oblebex.rider.utils.ITaskManager
import com.oblebex.rider.utils.LogHelper
import java.util.concurrent.CancellationException

class DeleteTask(
    override val device: BleDevice,
    override val item: DeviceSegmentItem,
) : SegmentTask() {

    private val fileName = "delete_route.txt"

    override suspend fun execute(updater: ITaskManager.TaskUpdater): Result<Unit> {
        return try {
            val file = writeFile(fileName) {
                // A single entry, written as a little-endian short.
                writeShortLe(1)
                val fullName = "${item.id}"+item.fileSuffix
                LogHelper.logd(id, "execute $fullName")
                write(fullName.toByteArray())
                // A zero byte ends the name instead of a length prefix.
                writeByte(0)
            }
            sendWithUpdater(file, updater)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LogHelper.loge(id, "execute error ${e.message}")
            Result.failure(e)
        }
    }

    override val id: String
        get() = "DeleteTask#${item.id}"

    /**
     * Only item ids are compared, so any task type on the same segment, such as a rename, counts
     * as a conflict.
     */
    override fun isConflict(another: IPriorityTaskManager.Task): Boolean {
        return another is SegmentTask && another.item.id == item.id
    }
}
