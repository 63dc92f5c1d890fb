package com.oblebex.rider.entity

/**
 * A training course. minPower, maxPower and z1TimeTemp are worked out on the app's side from
 * courseItems.
 */
data class CourseModel(
    val courseNumber: Long,
    val courseItems: List<CourseContent>,
    val totalTimes: Int?
) {
    var minPower: Float = 0f
    var maxPower: Float = 0f

    /**
     * Seconds spent in each power zone, keyed by PowerInterval.id.
     */
    var z1TimeTemp: MutableMap<Int, Int> = mutableMapOf()
}
