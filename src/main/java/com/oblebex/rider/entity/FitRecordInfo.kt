package com.oblebex.rider.entity

/**
 * What FitParser reads from a FIT file: each series' presence, its summary values and its samples
 * (one per record message, in order).
 */
class FitRecordInfo(
    val altitudeInfo: AltitudeInfo,
    val heartRateInfo: HeartRateInfo,
    val fitPowerInfo: FitPowerInfo,
    val cadenceInfo: CadenceInfo,
    val speedInfo: SpeedInfo,
)

class AltitudeInfo(
    var containAltitude: Boolean,
    var minAltitude: Float,
    var maxAltitude: Float,
    var avgAltitude: Float,
    val altitudes: ArrayList<Float>,
)

class HeartRateInfo(
    var containHeartRate: Boolean,
    var maxHeartRate: Short,
    var avgHeartRate: Short,
    var minHeartRate: Short,
    val heartRates: ArrayList<Short>,
)

class FitPowerInfo(
    var containPower: Boolean,
    var maxPower: Int,
    var avgPower: Int,
    var minPower: Int,
    val powers: ArrayList<Int>,
)

class CadenceInfo(
    var containCdc: Boolean,
    var maxCadence: Short,
    var avgCadence: Short,
    var minCadence: Short,
    val cadences: ArrayList<Short>,
)

class SpeedInfo(
    var containSpeed: Boolean,
    var maxSpeed: Float,
    var avgSpeed: Float,
    var minSpeed: Float,
    val speeds: ArrayList<Float>,
)
