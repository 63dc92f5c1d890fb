package com.oblebex.rider.ui.device.segments

/**
 * Where a transfer of a device route or stage stands: queued, sending to the unit or uploading
 * to the server (both with a progress in %), failed, or done.
 */
sealed interface SyncState {
    data object Finished : SyncState
    data object Failed : SyncState
    data object Waiting : SyncState

    sealed interface Progressing : SyncState {
        val progress: Int
    }

    data class Sending(override val progress: Int) : Progressing
    data class Uploading(override val progress: Int) : Progressing
}
