/*
 * Describes the device's storage, battery, charging state, Wi-Fi network and installed version
 * strings, and checks whether those versions meet a required version.
 */
package com.oblebex.rider.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceInfo(
    val space: Long,
    val total_space: Long,
    val bat: Int,
    var charge: Int = 0, // 0 未充电，1 充电中
    var wifi_name: String,

    val crb_ver_num: String,
    val course_ver_num: String
) {
    fun isCharged(): Boolean {
        return charge == 1
    }

    fun isWifiConnected(): Boolean {
        return wifi_name.isNotEmpty()
    }

    fun isSupportCrb(remoteVersion: String): Boolean {
        return isSupportVersion(crb_ver_num, remoteVersion)
    }

    fun isSupportCourse(courseVersion: String): Boolean {
        return isSupportVersion(course_ver_num, courseVersion)
    }

    /**
     * Compares dot-separated numbers left to right; the first differing part decides and equal
     * versions pass, so 1.2.0 against 1.1.9 is true.
     */
    private fun isSupportVersion(sourceVersion: String, destVersion: String): Boolean {
        val sourceVer = sourceVersion.split(".")  // 1.0.0
        val destVer = destVersion.split(".")  // 1.0.0
        // Different part counts, such as 1.0 against 1.0.0, return false.
        if (sourceVer.size != destVer.size) return false
        for (i in sourceVer.indices) {
            // A non-numeric part throws NumberFormatException.
            val curNum = sourceVer[i].toInt()
            val desNum = destVer[i].toInt()
            if (curNum > desNum) return true
            if (curNum < desNum) return false
        }
        return true
    }
}
