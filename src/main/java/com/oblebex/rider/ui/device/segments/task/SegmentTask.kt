package com.oblebex.rider.ui.device.segments.task

import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.data.default
import com.oblebex.rider.domain.FileTransferScheduler
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.ui.device.segments.DeviceSegmentItem
import com.oblebex.rider.utils.IPriorityTaskManager
import com.oblebex.rider.utils.ITaskManager
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import okio.BufferedSink
import okio.buffer
import okio.sink

/**
 * One piece of work on a route or stage of the bike computer, run by the segments screen's task
 * queue: it writes a file for the unit and sends it over the app's file transfer.
 */
abstract class SegmentTask : IPriorityTaskManager.Task {
    abstract val device: BleDevice
    abstract val item: DeviceSegmentItem

    /** By default a task conflicts with the same task (same id) queued again. */
    override fun isConflict(another: IPriorityTaskManager.Task): Boolean = another.id == id

    /** Writes [name] in the item's folder of the app's files (filePath) and returns it. */
    protected fun writeFile(name: String, write: BufferedSink.() -> Unit): File {
        val file = File(item.filePath, name)
        file.parentFile?.mkdirs()
        file.sink().buffer().use { it.write() }
        return file
    }

    /** Sends [file] to the unit under its name; the transfer's progress goes to [updater]. */
    protected suspend fun sendWithUpdater(file: File, updater: ITaskManager.TaskUpdater): Result<Unit> {
        return try {
            FileTransferScheduler.default()
                .submit(FileTransferScheduler.SendTask(device, file.absolutePath))
                .collect { state ->
                    when (state) {
                        is FileTransferScheduler.FileTransferState.Transferring -> updater.updateProgress(state.progress)
                        is FileTransferScheduler.FileTransferState.Failed -> throw state.throwable
                        is FileTransferScheduler.FileTransferState.Succeed -> updater.updateProgress(100)
                    }
                }
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    companion object {
        /** Downloads [url] (a route or stage file on the app's server) into [file]. */
        internal suspend fun download(url: String, file: File): File = suspendCancellableCoroutine { continuation ->
            file.parentFile?.mkdirs()
            RepositoryFactory.getRepository(DeviceRepo::class.java).downloadFitFile(null, url, file.absolutePath, {
                if (continuation.isActive) continuation.resume(it)
            }) {
                if (continuation.isActive) continuation.resumeWithException(it)
            }
        }
    }
}
