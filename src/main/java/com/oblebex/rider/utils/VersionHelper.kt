/*
 * Compares dotted version strings by their numbers and reads the installed app's version name and
 * code.
 */
package com.oblebex.rider.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object VersionHelper {

    fun compareVersion(v1: String, v2: String): Int {
        // Drops everything from the first - or _ onwards, so "1.2.10-beta" is compared as 1, 2, 10
        // and is greater than "1.2.9".
        val parts1 = v1.split("-", "_")[0].split(".")
        val parts2 = v2.split("-", "_")[0].split(".")
        val maxLength = maxOf(parts1.size, parts2.size)
        for (i in 0 until maxLength) {
            // Missing or non-numeric parts count as 0, so "1.2" equals "1.2.0".
            val n1 = parts1.getOrNull(i)?.toIntOrNull() ?: 0
            val n2 = parts2.getOrNull(i)?.toIntOrNull() ?: 0
            if (n1 != n2) {
                return n1.compareTo(n2)
            }
        }
        return 0
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppVersionInfo(context: Context): Pair<String, Long> {
        // A null versionName is replaced with an empty string. The code comes from longVersionCode
        // on API 28 (P) and later, and from the int versionCode before that.
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        return Pair(
            packageInfo.versionName ?: "",
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
        )
    }
}
