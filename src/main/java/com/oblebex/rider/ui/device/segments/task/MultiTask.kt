/*
 * Runs child segment tasks in list order with one shared updater and stops at the first failure,
 * returning that child's exception without running the rest.
 */
package com.oblebex.rider.ui.device.segments.task

import com.clj.fastble.data.BleDevice
import com.oblebex.rider.ui.device.segments.DeviceSegmentItem
import com.oblebex.rider.ui.device.segments.isSendState
import com.oblebex.rider.ui.device.segments.isUploadState
import com.oblebex.rider.utils.ITaskManager

class MultiTask(
    override val device: BleDevice,
    override val item: DeviceSegmentItem,
    private val tasks: List<SegmentTask>,
) : SegmentTask() {

    /**
     * An empty list succeeds at once.
     */
    override suspend fun execute(updater: ITaskManager.TaskUpdater): Result<Any> {
        tasks.forEach {
            val result = it.execute(updater)
            if (result.isFailure) {
                return Result.failure(result.exceptionOrNull()!!)
            }
        }
        return Result.success(Unit)
    }

    /**
     * List toString adds its own brackets, e.g. MultiTask#[[ChangeName#5, DeleteTask#5]].
     */
    override val id: String
        get() = "MultiTask#[${tasks.map { it.id }}]"

    /**
     * Judged from the item's remote state, not from the child tasks.
     */
    fun isSendTask(): Boolean {
        return item.remoteState.isSendState()
    }

    fun isUploadTask(): Boolean {
        return item.remoteState.isUploadState()
    }
}
