package com.oblebex.rider.ui.device.course

/**
 * The kind of a training course: the official ones (the app's own list, built into the bike
 * computer too; read-only there) and the rider's own (CUSTOM: created in the app, sent to the unit
 * and deletable from it). [type] is the number a course list page takes as its "courseType"
 * (CourseFragment: 1 official, 2 the rider's own), and the one the unit writes for each course in
 * its course list.
 */
enum class CourseType(val type: Int) {
    OFFICIAL(1),
    CUSTOM(2);

    companion object {
        /** The type of [type], or null for a number that names none. */
        fun from(type: Int): CourseType? = entries.firstOrNull { it.type == type }
    }
}
