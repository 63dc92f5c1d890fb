/*
 * Latitude, longitude and paging for listing recommended road books near a position.
 */
package com.oblebex.rider.repo.network.api.entity

data class RecommendRoadBookPageReq(
    val lat: Double,
    val lng: Double,
    val page: Int,
    val size: Int
)
