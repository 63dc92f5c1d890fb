package com.oblebex.rider.utils

/**
 * Tasks that a task manager runs, how they report progress and how their status is published.
 */
interface ITaskManager {

    interface Task {
        val id: String
        suspend fun execute(updater: TaskUpdater): Result<Any?>
    }

    interface TaskUpdater {
        fun updateProgress(progress: Int)
    }

    interface TaskStatusListener {
        fun onTaskStatusChanged(task: Task, status: TaskStatus)
    }

    sealed class TaskStatus {
        object Pending : TaskStatus()
        data class Running(val progress: Int) : TaskStatus()
        data class Success(val result: Any?) : TaskStatus()
        object Failed : TaskStatus()
        object Canceled : TaskStatus()
    }
}
