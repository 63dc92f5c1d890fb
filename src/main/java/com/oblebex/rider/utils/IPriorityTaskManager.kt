package com.oblebex.rider.utils

/**
 * A task queue ordered by priority, where an added task drops the queued tasks it conflicts
 * with; see SerialTaskManager.
 */
interface IPriorityTaskManager<T : IPriorityTaskManager.Task> {

    interface Task : ITaskManager.Task {
        fun isConflict(another: Task): Boolean
    }

    enum class TaskPriority {
        Normal,
        High,
        Immediate
    }

    fun isProcessing(): Boolean
    fun addTask(task: T, priority: TaskPriority)
    fun addListener(listener: ITaskManager.TaskStatusListener)
    fun removeListener(listener: ITaskManager.TaskStatusListener)
    fun removeTask(taskId: String): Boolean
    fun shutdown()

    companion object
}
