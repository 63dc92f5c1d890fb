package com.oblebex.rider.entity

data class LatLong(
    val latitude: Double,
    val longitude: Double
)
