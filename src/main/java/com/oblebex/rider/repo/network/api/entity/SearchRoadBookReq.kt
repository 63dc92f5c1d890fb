/*
 * Name to search road books by; latitude and longitude may be null.
 */
package com.oblebex.rider.repo.network.api.entity

data class SearchRoadBookReq(
    val lat: Double?,
    val lng: Double?,
    val name: String
)
