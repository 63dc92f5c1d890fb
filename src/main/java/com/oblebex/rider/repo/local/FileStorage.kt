package com.oblebex.rider.repo.local

import android.content.Context
import com.google.gson.Gson
import com.oblebex.rider.R
import com.oblebex.rider.entity.OfficialCourses

/**
 * Data the app keeps in files of its own.
 */
class FileStorage {

    /**
     * The app's own courses (res/raw/official_courses.json), each with the seconds it spends in
     * each power zone worked out as for the rider's courses; null when the file cannot be read.
     */
    fun readForOfficialCourses(context: Context): OfficialCourses? = runCatching {
        val json = context.resources.openRawResource(R.raw.official_courses).bufferedReader().use { it.readText() }
        Gson().fromJson(json, OfficialCourses::class.java).also { official ->
            official.course.forEach {
                it.officialCourse = true
                CourseCalculateTool.getPowerSlice(it)
            }
        }
    }.getOrNull()
}
