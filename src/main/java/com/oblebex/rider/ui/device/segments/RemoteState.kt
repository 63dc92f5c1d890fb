/*
 * States of a segment's remote copy: none, synced, or a change to its name, URL or all three
 * fields, with MultiChanged grouping several.
 */
package com.oblebex.rider.ui.device.segments

sealed interface RemoteState {
    data object None : RemoteState

    data class RemoteUpdated(
        val sendName: String,
        val url: String,
        val crbVersion: String
    ) : RemoteState

    data class RemoteNameChanged(
        val sendName: String,
    ) : RemoteState

    data class RemotePRChanged(
        val url: String,
    ) : RemoteState

    /**
     * The list may hold any RemoteState, including another MultiChanged.
     */
    data class MultiChanged(
        val states: List<RemoteState>,
    ) : RemoteState

    data object Synced : RemoteState
}
