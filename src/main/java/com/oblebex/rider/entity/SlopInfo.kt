package com.oblebex.rider.entity

import com.oblebex.rider.utils.UnitUtil
import java.io.Serializable
import java.util.Locale

/** A climb of a route: its length (m), its climb (m) and its average gradient (%). */
data class SlopInfo(
    val distance: Double,
    val climb: Int,
    val value: Double
) : Serializable {

    val formatDistance: String get() = UnitUtil.formatKiloMeter((distance / 1000).toFloat())

    val formatClimb: String get() = UnitUtil.formatMeterUnit(climb.toFloat())

    val formatAvgClimb: String get() = String.format(Locale.US, "%.1f", value)
}
