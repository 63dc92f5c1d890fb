/*
 * Runs submitted tasks one at a time, in priority order, on a coroutine launched in the given
 * scope, and reports each task's status to listeners on the main thread. addTask drops queued
 * tasks that conflict with the new one, puts the new task at the back or front of taskQueue, and
 * starts the loop if it is idle. The loop takes the head of the queue through nextTask and runs it
 * with TaskWrapper.executeIn. The taskQueue monitor guards the queue, the current task, the
 * processing flag and the job, and onClear empties them on shutdown or when the scope has ended.
 */
package com.oblebex.rider.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SerialTaskManager<T : IPriorityTaskManager.Task>(
    private val scope: CoroutineScope, private val onStateChange: (Boolean) -> Unit,
) : IPriorityTaskManager<T> {
    /**
     * Also serves as the lock for curProcessingTask, processing and progressingJob; index 0 is the
     * next task to run.
     */
    private val taskQueue: MutableList<TaskWrapper> = mutableListOf()
    /**
     * Guarded by its own monitor, separate from taskQueue.
     */
    private val taskStatusListeners = mutableListOf<ITaskManager.TaskStatusListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set by nextTask to the wrapper just taken off the queue, or to null once the queue is empty;
     * addTask and removeTask use it to cancel the running task.
     */
    private var curProcessingTask: TaskWrapper? = null

    private var progressingJob: Job? = null

    /**
     * True from startProcessingTasks until nextTask finds the queue empty or onClear runs; while
     * it is true, addTask launches no second loop.
     */
    private var processing: Boolean = false

    override fun isProcessing(): Boolean {
        return processing
    }

    fun setProcessing(isProcessing: Boolean) {
        processing = isProcessing
    }


    override fun addTask(task: T, priority: IPriorityTaskManager.TaskPriority) {
        synchronized(taskQueue) {
            if (!isScopeActive()) {
                LogHelper.loge(TAG, "addTask ${task.id} $priority failed: scope not active ")
                notifyStatusChanged(task, ITaskManager.TaskStatus.Failed)
                return
            }
            // Walks a copy so that entries can be removed from taskQueue during the walk.
            taskQueue.toMutableList().forEach {
                if (task.isConflict(it.task)) {
                    taskQueue.remove(it)
                    LogHelper.logi(TAG, "removeTask ${it.id} cause conflict")
                }
            }
            when (priority) {
                IPriorityTaskManager.TaskPriority.Normal -> {
                    taskQueue.add(TaskWrapper(task))
                }

                // High and Immediate both go to the front, so a later one lands ahead of an
                // earlier one.
                IPriorityTaskManager.TaskPriority.High, IPriorityTaskManager.TaskPriority.Immediate -> {
                    taskQueue.add(0, TaskWrapper(task))
                }
            }
            LogHelper.logi(TAG, "addTask ${task.id} $priority")
            notifyStatusChanged(task, ITaskManager.TaskStatus.Pending)
            if (!isProcessing()) {
                startProcessingTasks()
            } else {
                // Example: the queue is [A, B] while C runs. An Immediate D that does not conflict
                // with C gives [D, A, B], C is cancelled, and a new wrapper of C goes to index 1,
                // giving [D, C, A, B]. The old wrapper keeps its cancelCause, so reusing it would
                // cancel the rerun at once.
                curProcessingTask?.let { current ->
                    if (priority == IPriorityTaskManager.TaskPriority.Immediate) {
                        val conflict = task.isConflict(current.task)
                        val exception =
                            InterruptedException("ImmediateTask ${task.id} added", conflict)
                        current.cancel(exception)
                        LogHelper.logd(
                            TAG,
                            "addTask but ${current.id} isRunning: $conflict"
                        )
                        // The interrupted task runs again right after the new one unless they conflict
                        // or the cancel did not stop it
                        if (!exception.conflict && current.cancelCause === exception) {
                            taskQueue.add(1, TaskWrapper(current.task))
                        }
                    }
                }
            }
        }
    }

    /**
     * When the scope has ended, this also calls onClear, which empties the queue and notifies
     * Canceled for each queued task.
     */
    private fun isScopeActive(): Boolean {
        val active = scope.isActive
        if (!active) {
            onClear()
        }
        return active
    }

    /**
     * Each progress report from the task becomes a Running(progress) notification for the wrapper.
     */
    private fun newUpdater(task: ITaskManager.Task): ITaskManager.TaskUpdater {
        return object : ITaskManager.TaskUpdater {
            override fun updateProgress(progress: Int) {
                notifyStatusChanged(task, ITaskManager.TaskStatus.Running(progress))
            }
        }
    }

    /**
     * The processing flag is cleared in the same locked step that finds the queue empty, so the
     * next addTask starts a new loop.
     */
    private fun nextTask(): TaskWrapper? {
        synchronized(taskQueue) {
            return (if (taskQueue.isNotEmpty() && isScopeActive()) taskQueue.removeAt(0) else null).also {
                curProcessingTask = it
                if (it == null) {
                    setProcessing(false)
                }
            }
        }
    }

    /**
     * Listeners run on the main thread in posting order and receive the unwrapped task, not the
     * TaskWrapper. Iterating a copy lets a listener add or remove listeners while it is being
     * called.
     */
    private fun notifyStatusChanged(task: ITaskManager.Task, status: ITaskManager.TaskStatus) {
        mainHandler.post {
            synchronized(taskStatusListeners) {
                val id = task.id
                val originalTask = (task as? TaskWrapper)?.task ?: task
                LogHelper.logd(TAG, "notifyStatusChanged $id $status")
                taskStatusListeners.toList().forEach { listener ->
                    listener.onTaskStatusChanged(originalTask, status)
                }
            }
        }
    }

    /**
     * Cancelling the job with ClearException makes the loop exit instead of moving to the next
     * task. Only queued tasks get Canceled here; the running task is left to the loop's
     * cancellation handling.
     */
    private fun onClear() {
        synchronized(taskQueue) {
            LogHelper.logd(TAG, "onClear")
            setProcessing(false)
            progressingJob?.cancel(ClearException())
            progressingJob = null
            val list = taskQueue.toList()
            taskQueue.clear()
            list.forEach {
                notifyStatusChanged(it, ITaskManager.TaskStatus.Canceled)
            }
        }
    }

    /**
     * The check and the set happen under one lock, so at most one processing job is launched while
     * the manager is idle. onStateChange(true) and onStateChange(false) bracket each launched
     * loop.
     */
    private fun startProcessingTasks() = synchronized(taskQueue) {
        if (isProcessing() || !isScopeActive()) {
            return@synchronized
        }
        setProcessing(true)
        progressingJob = scope.launch {
            LogHelper.logd(TAG, "startProcessingTasks launch start")
            onStateChange(true)

            loop@ while (true) {
                val wrapper = nextTask() ?: break@loop

                val id = wrapper.id
                notifyStatusChanged(wrapper, ITaskManager.TaskStatus.Running(0))
                try {
                    LogHelper.logd(TAG, "startProcessingTasks execute $id")
                    // Success reports Success(result). A failed Result reports Failed, and if its
                    // exception is a CancellationException it is rethrown so the catch below also
                    // reports Canceled.
                    wrapper.executeIn(this, newUpdater(wrapper)).also { it ->
                        if (it.isSuccess) {
                            val result = it.getOrNull()
                            notifyStatusChanged(wrapper, ITaskManager.TaskStatus.Success(result))
                        }
                        it.exceptionOrNull()?.let { e ->
                            notifyStatusChanged(wrapper, ITaskManager.TaskStatus.Failed)
                            if (e is CancellationException) {
                                throw e
                            }
                        }
                    }
                } catch (e: CancellationException) {
                    // Reached after an Immediate interruption, a removeTask of the running task,
                    // or onClear. The loop goes on to the next task unless the cause is a
                    // ClearException.
                    LogHelper.logd(TAG, "$id cancelled ${e.message}")
                    notifyStatusChanged(wrapper, ITaskManager.TaskStatus.Canceled)
                    // addTask requeued a non-conflicting interrupted task, so after Canceled it is
                    // reported Pending again.
                    if (e is InterruptedException && !e.conflict) {
                        notifyStatusChanged(wrapper, ITaskManager.TaskStatus.Pending)
                    }
                    if (e is ClearException) {
                        LogHelper.logd(TAG, "progressingJob cancelled ${e.message}")
                        break@loop
                    }
                } catch (e: Exception) {
                    // Other exceptions are logged and reported Failed, and the loop continues.
                    LogHelper.loge(TAG, "$id execute error ${e.message}")
                    notifyStatusChanged(wrapper, ITaskManager.TaskStatus.Failed)
                }
            }
            onStateChange(false)
            LogHelper.logd(TAG, "startProcessingTasks launch finish")
        }
    }


    override fun addListener(listener: ITaskManager.TaskStatusListener) {
        synchronized(taskStatusListeners) {
            if (!taskStatusListeners.contains(listener)) {
                taskStatusListeners.add(listener)
            }
        }
    }

    override fun removeListener(listener: ITaskManager.TaskStatusListener) {
        synchronized(taskStatusListeners) {
            taskStatusListeners.remove(listener)
        }
    }

    /**
     * The running task is cancelled with a plain CancellationException, so it is reported Canceled
     * and not requeued. A queued task is removed and reported here. Only the first queued match is
     * removed, and false means no task had that id.
     */
    override fun removeTask(taskId: String): Boolean {
        synchronized(taskQueue) {
            LogHelper.logd(TAG, "removeTask $taskId current:${curProcessingTask?.id}")
            return if (curProcessingTask?.id == taskId) {
                curProcessingTask?.cancel(CancellationException("removed"))
                true
            } else {
                val iterator = taskQueue.iterator()
                while (iterator.hasNext()) {
                    val qTask = iterator.next()
                    if (qTask.id == taskId) {
                        notifyStatusChanged(qTask, ITaskManager.TaskStatus.Canceled)
                        iterator.remove()
                        return true
                    }
                }
                false
            }
        }
    }

    override fun shutdown() {
        onClear()
    }

    /**
     * Holds the cancellation state needed to stop one run of a task. cancelCause is never reset,
     * so a rerun needs a new wrapper.
     */
    class TaskWrapper(val task: IPriorityTaskManager.Task) : IPriorityTaskManager.Task {
        private val taskContext: CoroutineDispatcher = Dispatchers.IO
        private var taskDeferred: Deferred<*>? = null

        var cancelCause: CancellationException? = null
            private set

        /**
         * Only the first cause counts. If cancel comes before executeIn publishes the Deferred,
         * the cause is recorded and executeIn applies it. If the run already completed normally,
         * cancelCause stays null, and addTask reads that as nothing to requeue.
         */
        fun cancel(cause: CancellationException) {
            synchronized(this) {
                if (cancelCause == null) {
                    taskDeferred?.cancel(cause)
                    // Kept unless the run already completed normally; a cause recorded before the
                    // Deferred exists is applied when it is created.
                    if (taskDeferred?.isCancelled != false) {
                        cancelCause = cause
                    }
                }
            }
        }

        override suspend fun execute(updater: ITaskManager.TaskUpdater): Result<Any?> = task.execute(updater)
        override fun isConflict(another: IPriorityTaskManager.Task): Boolean = task.isConflict(another)

        /**
         * Runs the task as a child of the caller's scope on Dispatchers.IO and waits for it; await
         * throws the cancellation when the Deferred is cancelled.
         */
        suspend fun executeIn(scope: CoroutineScope, updater: ITaskManager.TaskUpdater): Result<Any?> {
            val deferred = scope.async(taskContext) {
                // A thrown exception becomes a failed result so it does not cancel the loop.
                try {
                    task.execute(updater)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Result.failure<Any?>(e)
                }
            }
            // Publishing the Deferred and checking cancelCause under the same lock as cancel
            // covers a cancel that arrives between async and this assignment.
            synchronized(this) {
                taskDeferred = deferred
                cancelCause?.let { deferred.cancel(it) }
            }
            return deferred.await()
        }

        override val id: String get() = task.id
    }

    /**
     * Inside this class the name refers to this type, not java.lang.InterruptedException. conflict
     * tells addTask and the loop whether the interrupted task is dropped or run again.
     */
    class InterruptedException(msg: String, val conflict: Boolean) : CancellationException(msg)

    /**
     * Lets the loop tell a shutdown or ended scope apart from the cancellation of a single task,
     * and exit.
     */
    class ClearException : CancellationException("onClear")

    companion object {
        private const val TAG = "SerialTaskManager"
    }
}

/**
 * Factory on IPriorityTaskManager's companion that returns the interface type instead of
 * SerialTaskManager.
 */
fun <T : IPriorityTaskManager.Task> IPriorityTaskManager.Companion.newSerialTaskManager(
    scope: CoroutineScope,
    onStateChange: (Boolean) -> Unit
): IPriorityTaskManager<T> = SerialTaskManager<T>(scope, onStateChange)
