package com.oblebex.rider.entity

/**
 * A point the rider sets on a route being planned (start, waypoint or end); directions are asked
 * for through these points in order.
 */
data class WayPointInfo(
    val latitude: Double,
    val longitude: Double
)
