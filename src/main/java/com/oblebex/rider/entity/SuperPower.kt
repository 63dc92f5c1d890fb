package com.oblebex.rider.entity

/**
 * One point of a ride's peak-power curve (v2/app/cycle/activity/power/byAcId): the best average
 * [power] in watts the rider held over [time] seconds.
 */
data class SuperPower(
    val time: Int,
    val power: Int
)
