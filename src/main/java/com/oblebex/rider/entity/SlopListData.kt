package com.oblebex.rider.entity

import java.io.Serializable

/**
 * A road book with all its elevations, as the slope list shows its slopes.
 */
data class SlopListData(val noteInfo: NoteInfo, val allElevations: List<Elevation>) : Serializable {

    val slopDataList: List<SlopData> get() = noteInfo.slopeDataList
}
