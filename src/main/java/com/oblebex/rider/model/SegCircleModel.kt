/*
 * Holds a segment-circle setting in the user's unit system and derives its kind, its units, its
 * distance in kilometers and its switch as 1 or 0.
 */
package com.oblebex.rider.model

import com.oblebex.rider.data.model.DistanceUnit
import com.oblebex.rider.data.model.TimeUnit
import com.oblebex.rider.data.model.UnitSystem

data class SegCircleModel(
    val switchOn: Boolean,
    val type: Int,
    val distance: Float,
    val timeMinutes: Float,
    val unitSystem: UnitSystem
) {
    private fun getSwitchValue(switchOn: Boolean): Int = if (switchOn) 1 else 0

    /**
     * Only 0 and 1 are recognised; any other type makes both isDistanceType and isTimeType false.
     */
    val isDistanceType: Boolean get() = type == 0

    val isTimeType: Boolean get() = type == 1

    val distanceUnit: DistanceUnit
        get() = when (unitSystem) {
            UnitSystem.METRIC -> DistanceUnit.KILOMETER
            UnitSystem.IMPERIAL -> DistanceUnit.MILE
        }

    val timeUnit: TimeUnit get() = TimeUnit.MINUTES

    /**
     * For IMPERIAL, 10 miles gives about 16.09 km.
     */
    val metricDistance: Float
        get() = when (unitSystem) {
            UnitSystem.METRIC -> distance
            // miles per kilometer
            UnitSystem.IMPERIAL -> distance / 0.621371f
        }

    val switch: Int get() = getSwitchValue(switchOn)
}
