/*
 * Holds one slope segment: its id, the start and end indices it spans, and a SlopInfo whose
 * formatted distance, climb and average climb it passes through.
 */
package com.oblebex.rider.entity

import com.oblebex.rider.entity.resp.RemoteSlopData
import java.io.Serializable

data class SlopData(
    val id: Long,
    val slopInfo: SlopInfo,
    val endIndex: Int,
    val startIndex: Int
) : Serializable {

    companion object {

        /**
         * Maps the remote form, taking the id from slopeId and packing distance, climb and value
         * into a SlopInfo in that order.
         */
        @Suppress("unused")
        fun fromRemote(remoteSlopData: RemoteSlopData) = SlopData(
            id = remoteSlopData.slopeId,
            slopInfo = SlopInfo(remoteSlopData.distance, remoteSlopData.climb, remoteSlopData.value),
            endIndex = remoteSlopData.endIndex,
            startIndex = remoteSlopData.startIndex
        )

    }

    val formatDistance: String get() = slopInfo.formatDistance

    val formatClimb: String get() = slopInfo.formatClimb

    val formatAvgClimb: String get() = slopInfo.formatAvgClimb
}
