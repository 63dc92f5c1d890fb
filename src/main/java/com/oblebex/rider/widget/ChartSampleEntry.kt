package com.oblebex.rider.widget

import com.oblebex.rider.entity.LatLong

/**
 * One sample of a ride's curves: the second it was taken at, the five series' values and where
 * the rider was. Public fields, as the Java chart views read them.
 */
class ChartSampleEntry(
    @JvmField var time: Int,
    @JvmField var speed: Float,
    @JvmField var power: Float,
    @JvmField var heartRate: Float,
    @JvmField var altitude: Float,
    @JvmField var cadence: Float,
    @JvmField var latLong: LatLong,
)
