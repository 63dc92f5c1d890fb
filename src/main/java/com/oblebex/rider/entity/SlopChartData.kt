package com.oblebex.rider.entity

/**
 * What the road-book detail draws: the elevation profile (with the track's points) and the slopes
 * marked on it, as index ranges into [elevations].
 */
data class SlopChartData(
    val showElevation: Boolean,
    val slopData: List<SlopData>,
    val elevations: List<Elevation>
)
