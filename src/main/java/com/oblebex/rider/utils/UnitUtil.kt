/*
 * Formats distances and lengths as strings in the unit chosen by GlobalValue.unitType, where 0
 * keeps the metric value.
 */
package com.oblebex.rider.utils

import com.oblebex.rider.model.GlobalValue
import java.util.Locale

object UnitUtil {

    /**
     * KILOGRAM is the 0.621371 factor that formatKiloMeter multiplies by when unitType is not 0.
     */
    const val KILOGRAM = 0.621371f
    const val INCHES_PER_CM = 0.3937f
    const val POUNDS_PER_KILOGRAM = 2.2046f

    @JvmStatic
    fun formatKiloMeter(value: Float): String {
        val targetValue = if (GlobalValue.unitType == 0) value else {
            value * KILOGRAM
        }
        return String.format(Locale.US, "%.2f", targetValue)
    }

    fun reformatKiloMeter(value: Float): String {
        // Ignores unitType and always divides: 6.2 becomes 9.978, which prints as "10.0".
        return String.format(Locale.US, "%.1f", value / KILOGRAM)
    }

    @JvmStatic
    fun formatMeterUnit(value: Float): String {
        return if (GlobalValue.unitType == 0) {
            // The metric branch is an unrounded Float.toString, e.g. "12.5", while feet get one
            // decimal: 10 becomes "32.8".
            value.toString()
        } else {
            val feetValue = value * 3.2808399
            String.format(Locale.US, "%.1f", feetValue)
        }
    }
}
