package com.oblebex.rider.repo.local

import android.graphics.Color
import com.oblebex.rider.entity.CourseModel
import com.oblebex.rider.entity.PowerInterval
import com.oblebex.rider.model.GlobalValue

object CourseCalculateTool {

    /**
     * Fills course.z1TimeTemp with the seconds each power zone takes: each item runs linearly from
     * its leftPower to its rightPower over its times seconds.
     */
    fun getPowerSlice(course: CourseModel) {
        val slice = mutableMapOf<Int, Int>()
        course.courseItems.forEach { item ->
            for (second in 0 until item.times) {
                val percent = item.leftPower + (item.rightPower - item.leftPower) * (second + 0.5f) / item.times
                val id = PowerInterval.of(percent).id
                slice[id] = (slice[id] ?: 0) + 1
            }
        }
        course.z1TimeTemp = slice
    }

    /**
     * Training stress score: duration in hours × IF² × 100, with IF = NP / FTP.
     */
    fun calculateTSS(np: Float, intensityFactor: Float, durationSec: Int, ftp: Float): Double {
        if (ftp <= 0f) return 0.0
        return durationSec * np.toDouble() * intensityFactor / (ftp * 3600.0) * 100.0
    }

    /** The zone of [power] watts against [ftp]. */
    fun getFtpPowerInterval(power: Int, ftp: Float): PowerInterval =
        PowerInterval.of(if (ftp > 0f) power * 100f / ftp else 0f)

    /** The zone of [power] watts against the rider's FTP. */
    fun getPowerInterval(power: Int): PowerInterval = getFtpPowerInterval(power, GlobalValue.FTP)

    /** The text colour of [interval]: grey, blue, green, yellow, orange, red, purple from Z1 to Z7. */
    fun getTextColor(interval: PowerInterval): Int = Color.parseColor(
        when (interval) {
            PowerInterval.Z1 -> "#9E9E9E"
            PowerInterval.Z2 -> "#2196F3"
            PowerInterval.Z3 -> "#4CAF50"
            PowerInterval.Z4 -> "#FFC107"
            PowerInterval.Z5 -> "#FF9800"
            PowerInterval.Z6 -> "#F44336"
            PowerInterval.Z7 -> "#9C27B0"
        }
    )
}
