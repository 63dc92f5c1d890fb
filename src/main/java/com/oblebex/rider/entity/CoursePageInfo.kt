/*
 * Holds one page of courses; its records may be null.
 */
package com.oblebex.rider.entity

data class CoursePageInfo(
    var records: List<CourseModel>?
)
