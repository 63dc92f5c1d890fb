/*
 * Holds a course's segments and totals, and saves a course as JSON in the app's external files
 * directory, returning the file's absolute path.
 */
package com.oblebex.rider.entity

import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.utils.FileUtil
import com.oblebex.rider.utils.LogHelper
import com.google.gson.Gson

import java.io.File

data class CourseData(
    val courseItems: List<CourseItem>,
    val totalTimes: Int,           // 总时间
    val totalStep: Int,            // 总段数
    val userFTP: Int,
    val courseNumber: Long,         // 课程唯一id
    val courseVersion: String = "1.0.0"
) {
    /**
     * Serializes the passed courseData, not this instance, and overwrites any existing file of the
     * same name.
     */
    fun writeCourseDataToFile(courseData: CourseData, courseName: String): String {
        // For example, course 42 named Ride with total time 3600 gives 42_Ride_3600.ccjson before
        // sanitizing.
        val fileName = FileUtil.sanitizeFileName(courseData.courseNumber.toString() + "_" + courseName + "_" + courseData.totalTimes + ".ccjson")
        val file = File(ContextProvider.getApplicationContext().getExternalFilesDir(null), fileName)
        val gson = Gson()
        val json = gson.toJson(courseData)
        file.writeText(json)
        LogHelper.logd("CourseData", "Course data written to file: ${file.absolutePath}, json = $json")
        return file.absolutePath
    }

}
