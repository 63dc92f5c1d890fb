/*
 * Holds a slopeId with distance, climb, value and a start–end index pair.
 */
package com.oblebex.rider.entity.resp

data class RemoteSlopData(
    val slopeId: Long,
    val distance: Double,
    val climb: Int,
    val value: Double,
    val endIndex: Int,
    val startIndex: Int
)
