package com.oblebex.rider.entity

/**
 * The app's own courses as the data file official_courses.json holds them
 * (FileStorage.readForOfficialCourses).
 */
data class OfficialCourses(val course: List<CourseModel>)
