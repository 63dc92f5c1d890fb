package com.oblebex.rider.entity

/**
 * A place found by a search: its position, its two title lines (the place's name, then its
 * address), its distance from the rider and the query that found it.
 */
data class LocationInfo(
    val longitude: Double,
    val latitude: Double,
    val title: String,
    val subTitle: String,
    val distance: Double,
    val query: String
)
