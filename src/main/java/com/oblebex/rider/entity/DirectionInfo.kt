/*
 * Holds route points, distance, total climb, polyline JSON and optional turn text, plus two
 * mutable display flags.
 */
package com.oblebex.rider.entity

data class DirectionInfo(
    val allPoints: List<LatLong>,
    val distance: Double,
    val totalClimb: Int,
    val polylinesJson: String,
    val turnDetailStr: String? = null,
    var isAutoScale: Boolean = false,
    var isSlideMapDown: Boolean = false
)
