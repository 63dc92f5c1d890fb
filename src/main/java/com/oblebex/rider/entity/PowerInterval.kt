package com.oblebex.rider.entity

/**
 * Power zones by percent of FTP; maxPercent is the zone's upper bound.
 */
enum class PowerInterval(val id: Int, val maxPercent: Float) {
    Z1(1, 55f),
    Z2(2, 75f),
    Z3(3, 90f),
    Z4(4, 105f),
    Z5(5, 120f),
    Z6(6, 150f),
    Z7(7, Float.MAX_VALUE);

    companion object {
        fun of(percent: Float): PowerInterval = entries.first { percent <= it.maxPercent }
    }
}
