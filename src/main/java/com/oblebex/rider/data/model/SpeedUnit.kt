package com.oblebex.rider.data.model

/** A speed unit: a distance per time. */
enum class SpeedUnit(val distanceUnit: DistanceUnit, val timeUnit: TimeUnit) {
    KILOMETER_PER_HOURS(DistanceUnit.KILOMETER, TimeUnit.HOURS),
    MILE_PER_HOURS(DistanceUnit.MILE, TimeUnit.HOURS)
}
