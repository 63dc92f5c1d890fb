package com.oblebex.rider.entity

/**
 * One step of a course: times seconds going from leftPower to rightPower, in percent of FTP.
 */
data class CourseContent(
    val times: Int,
    val leftPower: Float,
    val rightPower: Float
)
