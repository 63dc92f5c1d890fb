package com.oblebex.rider.entity

import java.io.Serializable

/** A track point of a route's elevation profile: position, distance from the start (m) and altitude (m). */
data class Elevation(
    val lat: Double,
    val lon: Double,
    val dis: Double,
    val ele: Double
) : Serializable
