package com.oblebex.rider.data

import com.oblebex.rider.domain.FileTransferScheduler
import com.oblebex.rider.utils.FileSendHelper
import com.oblebex.rider.utils.LogHelper
import kotlinx.coroutines.cancel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

object FileTransferSchedulerImpl : FileTransferScheduler {
    private const val TAG = "FileTransferSchedulerImpl"
    /**
     * SupervisorJob stops one failed transfer from cancelling the scope for later tasks.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)


    private var curTaskJob: Job? = null
    private var curTaskCancellable: Boolean = false

    override fun submit(task: FileTransferScheduler.SendTask): Flow<FileTransferScheduler.FileTransferState> {
        // A running task that is not cancellable blocks new submissions
        if (slotTaken()) {
            return flowOf(FileTransferScheduler.FileTransferState.Failed(IllegalStateException("prev task is running")))
        }
        // The flow is cold: nothing is cancelled or started until it is collected.
        return channelFlow {
            val prevJob = curTaskJob
            if (slotTaken()) {
                send(FileTransferScheduler.FileTransferState.Failed(IllegalStateException("prev task is running")))
                return@channelFlow
            }
            prevJob?.cancel("new Task submit")
            curTaskCancellable = task.cancellable
            // Runs in the object's scope, so cancelling collection does not stop the transfer.
            curTaskJob = scope.launch {
                try {
                    // Waits for the previous task's finally to close its flow before this task
                    // starts sending.
                    prevJob?.join()
                    LogHelper.logi(TAG, "submit Task ${task.filePath} cancellable:${task.cancellable}")
                    FileSendHelper.sendFile(task.filePath, task.device, task.isM5Upgrade) {
                        // trySend never suspends; a progress update is dropped when the buffer is
                        // full.
                        trySend(FileTransferScheduler.FileTransferState.Transferring(it))
                    }
                    send(FileTransferScheduler.FileTransferState.Succeed)
                } catch (e: Exception) {
                    LogHelper.logd(TAG, "submit task failed ${e.stackTraceToString()}")
                    send(FileTransferScheduler.FileTransferState.Failed(e))
                } finally {
                    close()
                }
            }
            curTaskJob?.invokeOnCompletion {
                LogHelper.logi(TAG, "submit task onCompletion ${it?.message}")
            }

            // Returns once the task's finally calls close().
            awaitClose()
        }
    }

    /** A running task that is not cancellable holds the slot. */
    private fun slotTaken() = curTaskJob?.isActive == true && !curTaskCancellable

    /** Marks the coroutines of a turn: a turn asked for inside one (a read within a write's exchange) is part of it. */
    private object InTurn : CoroutineContext.Element, CoroutineContext.Key<InTurn> {
        override val key get() = this
    }

    override suspend fun <T> runInTurn(talk: suspend () -> T): T {
        if (currentCoroutineContext()[InTurn] != null) return talk()
        check(!slotTaken()) { "prev task is running" }
        val prevJob = curTaskJob
        prevJob?.cancel("new Task submit")
        // The turn holds the slot while it waits for the previous task to end.
        val job = scope.async(InTurn) {
            prevJob?.join()
            talk()
        }
        curTaskCancellable = false
        curTaskJob = job
        return job.await()
    }

}
