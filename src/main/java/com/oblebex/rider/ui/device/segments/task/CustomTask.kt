/*
 * Wraps any suspending block as a segment task so it can run in the task queue and hand its value
 * back to a caller suspended in awaitResult.
 */
package com.oblebex.rider.ui.device.segments.task

import com.clj.fastble.data.BleDevice
import com.oblebex.rider.ui.device.segments.DeviceSegmentItem
import com.oblebex.rider.utils.ITaskManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred

/**
 * 自定义任务，可以返回结果
 */
class CustomTask<T>(private val executeBlock: suspend () -> T) : SegmentTask() {

    private val resultDeferred = CompletableDeferred<T>()

    /**
     * Reading device or item throws, so queue code that inspects a task's device or item must not
     * be given this task.
     */
    override val device: BleDevice
        get() = error("no device")

    override val id: String
        get() = "CustomTask"

    override val item: DeviceSegmentItem
        get() = error("no item")

    /**
     * If the block throws, the deferred is never completed, so a waiter stays suspended until its
     * own coroutine is cancelled.
     */
    suspend fun awaitResult() = resultDeferred.await()

    override suspend fun execute(updater: ITaskManager.TaskUpdater): Result<Unit> {
        try {
            val result = executeBlock()
            resultDeferred.complete(result)
            return Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }
}
