/*
 * Holds a route's path string, distance and total climb, with turn details optional and null by
 * default.
 */
package com.oblebex.rider.repo.network.api.entity.resp

data class DirectionResp(
    val polylines: String,
    val distance: Double,
    val totalClimb: Int,
    val turnDetailStr: String? = null
)
