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

    // The course list and its sheet (CourseFragment)
    var name: String = ""

    /** When the course was saved (ms); the editor is handed it as "courseTimeStamp". */
    var timestamp: Long = 0

    /** One of the app's own courses (FileStorage.readForOfficialCourses), not the rider's. */
    var officialCourse: Boolean = false

    var trainingTss: Float? = null

    var trainingIF: Float? = null

    /** Every step is a free ride (courseContentType 3): no target power, so no TSS or IF. */
    val isOnlyFreeType: Boolean
        get() = courseItems.all { it.courseContentType == 3 }

    /** A copy the editor may change without touching this course (its steps copied too). */
    fun copyFrom(): CourseModel = copy(courseItems = courseItems.map { it.copy() }).also {
        it.minPower = minPower
        it.maxPower = maxPower
        it.z1TimeTemp = z1TimeTemp.toMutableMap()
        it.name = name
        it.timestamp = timestamp
        it.officialCourse = officialCourse
        it.trainingTss = trainingTss
        it.trainingIF = trainingIF
    }

    /** Some step asks for more than 100 % of FTP (the DC1 trainer's cap, CourseFragment.startCourseReal). */
    fun hasOver100Power(): Boolean = courseItems.any {
        maxOf(it.leftPower, it.rightPower, it.leftIntervalPower, it.rightIntervalPower) > 100f
    }
}
