/*
 * Drives the serial task manager with Step tasks that each wait on their own gate, so the test
 * decides when a task may finish. ran records starts and ends from inside execute, and the
 * listener records each status as "id Status". Both are synchronized lists because tasks run on
 * Dispatchers.IO while the test thread polls them with loopUntil.
 */
package com.oblebex.rider.utils

import com.oblebex.rider.loopUntil
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Collections

/**
 * The serial queue the device's route and segment tasks run through.
 */
@RunWith(RobolectricTestRunner::class)
class SerialTaskManagerTest {

    private val ran: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private inner class Step(override val id: String, private val target: String, private val fails: Boolean = false) : IPriorityTaskManager.Task {
        val gate = CompletableDeferred<Unit>()

        override suspend fun execute(updater: ITaskManager.TaskUpdater): Result<Any?> {
            ran.add("start $id")
            // A task cancelled while waiting here never records its end.
            gate.await()
            // Throws only after the start is recorded, so a failing Step logs "start" but no
            // "end".
            check(!fails) { "$id failed" }
            ran.add("end $id")
            return Result.success(id)
        }

        // Two Steps conflict only when they share a target: b and c both use "y".
        override fun isConflict(another: IPriorityTaskManager.Task) = another is Step && another.target == target
    }

    /**
     * With SupervisorJob, one failing child job does not cancel the scope's other jobs.
     */
    private val manager = IPriorityTaskManager.newSerialTaskManager<Step>(CoroutineScope(SupervisorJob() + Dispatchers.IO)) {}
    private val statuses: MutableList<String> = Collections.synchronizedList(mutableListOf())

    init {
        manager.addListener(object : ITaskManager.TaskStatusListener {
            override fun onTaskStatusChanged(task: ITaskManager.Task, status: ITaskManager.TaskStatus) {
                statuses.add("${task.id} ${status.javaClass.simpleName}")
            }
        })
    }

    @Test
    fun tasksRunOneAtATimeHighFirstAndAConflictingQueuedTaskIsDropped() {
        val a = Step("a", "x"); val b = Step("b", "y"); val c = Step("c", "y"); val d = Step("d", "z")
        manager.addTask(a, IPriorityTaskManager.TaskPriority.Normal)
        // a must be running, not queued, before the others arrive, else the High task could
        // overtake it.
        loopUntil { ran == listOf("start a") }
        manager.addTask(b, IPriorityTaskManager.TaskPriority.Normal)
        manager.addTask(c, IPriorityTaskManager.TaskPriority.Normal)
        manager.addTask(d, IPriorityTaskManager.TaskPriority.High)
        listOf(a, b, c, d).forEach { it.gate.complete(Unit) }
        loopUntil { ran.size == 6 && !manager.isProcessing() }
        // d (High) runs before the Normal ones. Of the conflicting b and c, the later c runs and b
        // is dropped.
        assertEquals(listOf("start a", "end a", "start d", "end d", "start c", "end c"), ran)
        // Statuses may trail ran, so this waits for c's last one before checking b.
        loopUntil { statuses.contains("c Success") }
        assertEquals(listOf("b Pending"), statuses.filter { it.startsWith("b") })
    }

    @Test
    fun anImmediateTaskInterruptsTheRunningOneWhichRunsAgainAfter() {
        val a = Step("a", "x"); val urgent = Step("urgent", "y")
        manager.addTask(a, IPriorityTaskManager.TaskPriority.Normal)
        loopUntil { ran == listOf("start a") }
        manager.addTask(urgent, IPriorityTaskManager.TaskPriority.Immediate)
        urgent.gate.complete(Unit)
        // Waits for a's second start before opening its gate, so the cancelled run cannot be the
        // one that ends.
        loopUntil { ran.contains("end urgent") && ran.count { it == "start a" } == 2 }
        a.gate.complete(Unit)
        loopUntil { ran.last() == "end a" }
        assertEquals(listOf("start a", "start urgent", "end urgent", "start a", "end a"), ran)
        loopUntil { statuses.contains("a Success") }
        // The Immediate task cancels a, which is queued again and runs to success.
        assertEquals(listOf("a Pending", "a Running", "a Canceled", "a Pending", "a Running", "a Success"), statuses.filter { it.startsWith("a ") })
    }

    @Test
    fun aTaskThatThrowsFailsAloneAndTheNextOneStillRuns() {
        val failing = Step("failing", "x", fails = true); val b = Step("b", "y")
        manager.addTask(failing, IPriorityTaskManager.TaskPriority.Normal)
        manager.addTask(b, IPriorityTaskManager.TaskPriority.Normal)
        listOf(failing, b).forEach { it.gate.complete(Unit) }
        loopUntil { statuses.contains("b Success") }
        assertTrue(statuses.contains("failing Failed"))
        // b still runs after the failing task throws.
        assertEquals(listOf("start failing", "start b", "end b"), ran)
    }
}
