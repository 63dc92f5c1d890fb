/*
 * Events the device segments screen reacts to: loading start and end, one item's deletion, and a
 * refresh request.
 */
package com.oblebex.rider.ui.device.segments

sealed interface Event {
    data object Loading : Event
    data object LoadFinished : Event
    data class Deleted(val item: DeviceSegmentItem) : Event

    data object Refresh : Event
}
