/*
 * A named point with coordinates and an order number; it is Java-serializable.
 */
package com.oblebex.rider.entity

import java.io.Serializable

data class PassPoint(
    val latitude: Double,
    val longitude: Double,
    val passPointName: String,
    val orderNum: Int
) : Serializable
