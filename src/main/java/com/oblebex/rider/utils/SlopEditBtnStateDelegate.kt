/*
 * Tracks a history of Pair<Int,Int> ranges in a record manager and mirrors whether undo is
 * possible into a StateFlow that drives an undo button's enabled state. Callers push ranges with
 * addRecord or reset, and each of those refreshes the flow; a click on the button undoes one step
 * and hands the manager itself to the callback as the container.
 */
package com.oblebex.rider.utils

import android.view.View
import com.oblebex.rider.extensions.debounce
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SlopEditBtnStateDelegate(initial: Pair<Int,Int>) {
    private val undoEnableFlow = MutableStateFlow(false)

    private val manager: IRecordManager<Pair<Int,Int>> = IRecordManager.default(initial)


    fun reset(
        range: Pair<Int, Int> = manager.initialRecord
    ) {
        manager.reset(
            range
        )
        updateStateFlow()
    }

    private fun updateStateFlow() {

        undoEnableFlow.value = manager.undoAble
    }

    fun addRecord(
        range: Pair<Int, Int>
    ) {
        manager.addRecord(range)
        updateStateFlow()
    }

    fun delegateUndoBtn(
        btn: View,
        scope: CoroutineScope,
        afterUndo: (RecordContainer<Pair<Int,Int>>) -> Unit
    ) {
        // StateFlow replays its current value to each new collector, so the button is synced at
        // once, and the collection runs for as long as scope is active.
        undoEnableFlow.onEach { btn.isEnabled = it }.launchIn(scope)
        val onClick = debounce(500L) { _: View ->
            if (manager.undo()) {
                updateStateFlow()
                afterUndo(manager)
            }
        }
        btn.setOnClickListener(onClick)
    }
}
