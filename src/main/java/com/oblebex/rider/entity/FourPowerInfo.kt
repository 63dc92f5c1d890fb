package com.oblebex.rider.entity

data class FourPowerInfo(
    val inter: String,
    val power: Int,
    /** A best of the rider's set by this ride. */
    val isNew: Boolean = false
)
