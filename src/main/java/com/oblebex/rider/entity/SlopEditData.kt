/*
 * Wraps one slope, chosen by slopIndex from the NoteInfo's slope list, together with all
 * elevations, for editing.
 */
package com.oblebex.rider.entity

import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.lib_sdk_base.R
import java.io.Serializable

data class SlopEditData(val slopIndex: Int, val noteInfo: NoteInfo, val allElevations: List<Elevation>) :
    Serializable {

    val slopDataList: List<SlopData> get() = noteInfo.slopeDataList

    /**
     * Every getter here is recomputed from noteInfo on each access; an out-of-range slopIndex
     * throws here.
     */
    val slopData: SlopData get() = slopDataList[slopIndex]

    val slopRange: Pair<Int, Int> get() = slopData.startIndex to slopData.endIndex

    val allSlopRanges: List<Pair<Int, Int>>
        get() = slopDataList.map { it.startIndex to it.endIndex }

    /**
     * The title is one-based, so slopIndex 0 is shown as slope 1.
     */
    fun getFormatTitle(): String = ResUtil.getString(R.string.slop_serial_number, slopIndex + 1)
}
