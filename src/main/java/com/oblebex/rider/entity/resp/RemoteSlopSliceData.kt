/*
 * Holds a sliceId, start and end indices with their distances, and value.
 */
package com.oblebex.rider.entity.resp

data class RemoteSlopSliceData(
    val sliceId: Long,
    val startIndex: Int,
    val slopeStartDistance: Double,
    val endIndex: Int,
    val slopeEndDistance: Double,
    val value: Double
)
