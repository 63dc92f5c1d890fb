package com.oblebex.rider.entity

data class FourPowerInfo(
    val inter: String,
    val power: Int
)
