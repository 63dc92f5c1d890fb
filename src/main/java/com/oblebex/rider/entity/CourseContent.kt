package com.oblebex.rider.entity

/**
 * One step of a course: times seconds going from leftPower to rightPower, in percent of FTP.
 * courseContentType 2 is an interval step: intervalCount rounds of leftTimes seconds at
 * leftIntervalPower then rightTimes seconds at rightIntervalPower; 3 is a free ride.
 */
data class CourseContent(
    val times: Int,
    val leftPower: Float,
    val rightPower: Float,
    val courseContentType: Int = 1,
    val intervalCount: Int = 1,
    val leftIntervalPower: Float = 0f,
    val rightIntervalPower: Float = 0f,
    val leftTimes: Int = 0,
    val rightTimes: Int = 0
)
