package com.oblebex.rider.repo.local

import com.oblebex.rider.entity.CourseModel
import com.oblebex.rider.entity.PowerInterval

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
}
