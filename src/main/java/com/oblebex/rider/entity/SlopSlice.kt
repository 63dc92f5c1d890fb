package com.oblebex.rider.entity

import java.io.Serializable

/**
 * One stretch of a slope with its own grade ([value], in %): elevation indexes and distances
 * (metres from the start of the road book) at both ends.
 */
data class SlopSlice(
    val id: Long,
    val startIndex: Int,
    val slopeStartDistance: Double,
    val endIndex: Int,
    val slopeEndDistance: Double,
    val value: Double
) : Serializable
