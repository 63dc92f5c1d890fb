package com.oblebex.rider.entity

/**
 * One step of a course as the bike computer's course file (.ccjson, CourseData) holds it: powers
 * in whole percent of FTP, times in seconds.
 */
data class CourseItem(
    val courseContentType: Int,
    val times: Int,
    val intervalCount: Int,
    val leftIntervalPower: Int,
    val rightIntervalPower: Int,
    val leftTimes: Int,
    val rightTimes: Int,
    val leftPower: Int,
    val rightPower: Int
)
