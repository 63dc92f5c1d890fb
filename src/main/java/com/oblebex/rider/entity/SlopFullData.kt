/*
 * Bundles one chosen slope with its slices, the note and the full elevation list, and cuts out the
 * elevations that slope covers.
 */
package com.oblebex.rider.entity

import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.subListInclusive
import com.oblebex.rider.lib_sdk_base.R
import java.io.Serializable

data class SlopFullData(
    val slopIndex: Int,
    val slopSlice: List<SlopSlice>,
    val noteInfo: NoteInfo,
    val allElevations: List<Elevation>
) : Serializable {

    val slopDataList: List<SlopData> get() = noteInfo.slopeDataList

    val slopData: SlopData get() = slopDataList[slopIndex]

    /**
     * Cut from allElevations by the slope's startIndex and endIndex, recomputed on every access.
     */
    val slopElevations: List<Elevation> get() = allElevations.subListInclusive(slopData.startIndex, slopData.endIndex)

    /**
     * One-based, as in SlopEditData.
     */
    fun getFormatTitle(): String = ResUtil.getString(R.string.slop_serial_number, slopIndex + 1)
}
