package com.oblebex.rider.repo.local

import android.graphics.Color
import com.oblebex.rider.entity.CourseModel
import com.oblebex.rider.entity.PowerInterval
import com.oblebex.rider.R
import com.oblebex.rider.model.GlobalValue
import kotlin.math.roundToInt

object CourseCalculateTool {

    /**
     * Fills course.z1TimeTemp with the seconds each power zone takes: each item runs linearly from
     * its leftPower to its rightPower over its times seconds; an interval item (type 2) spends
     * leftTimes at leftIntervalPower and rightTimes at rightIntervalPower, intervalCount times.
     */
    fun getPowerSlice(course: CourseModel) {
        val slice = mutableMapOf<Int, Int>()
        course.courseItems.forEach { item ->
            if (item.courseContentType == 2) {
                val left = PowerInterval.of(item.leftIntervalPower).id
                val right = PowerInterval.of(item.rightIntervalPower).id
                slice[left] = (slice[left] ?: 0) + item.leftTimes * item.intervalCount
                slice[right] = (slice[right] ?: 0) + item.rightTimes * item.intervalCount
                return@forEach
            }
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

    /** The zone of a power given in percent of FTP (the course steps' unit). */
    fun getPowerInterval(percent: Float): PowerInterval = PowerInterval.of(percent)

    /** The colour resource of [interval] (course step rows). */
    fun getPowerIntervalColor(interval: PowerInterval): Int = when (interval) {
        PowerInterval.Z1 -> R.color.power_z1_text
        PowerInterval.Z2 -> R.color.power_z2_text
        PowerInterval.Z3 -> R.color.power_z3_text
        PowerInterval.Z4 -> R.color.power_z4_text
        PowerInterval.Z5 -> R.color.power_z5_text
        PowerInterval.Z6 -> R.color.power_z6_text
        PowerInterval.Z7 -> R.color.power_z7_text
    }

    /** The colour resource a row's background tint is made from (its caller sets the alpha). */
    fun getPowerIntervalColorTransparent(interval: PowerInterval): Int = getPowerIntervalColor(interval)

    /**
     * The target at second [time] of [course]: "power" (percent of FTP, Int) and "index" (the
     * step it falls in); an empty map past the end.
     */
    fun getPowerForFTP(time: Int, course: CourseModel): Map<String, Any> {
        var start = 0
        course.courseItems.forEachIndexed { index, item ->
            val length = if (item.courseContentType == 2) (item.leftTimes + item.rightTimes) * item.intervalCount else item.times
            if (time < start + length) {
                val offset = time - start
                val percent = when {
                    item.courseContentType == 2 ->
                        if (offset % (item.leftTimes + item.rightTimes) < item.leftTimes) item.leftIntervalPower else item.rightIntervalPower
                    else -> item.leftPower + (item.rightPower - item.leftPower) * offset / item.times.coerceAtLeast(1)
                }
                return mapOf("power" to percent.roundToInt(), "index" to index)
            }
            start += length
        }
        return emptyMap()
    }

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
