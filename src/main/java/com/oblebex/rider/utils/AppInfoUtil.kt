/*
 * Reads app and device facts through PackageManager and Build: a multi-line report of version and
 * hardware fields, a manufacturer check, and whether two fixed packages are installed. Each lookup
 * catches its failure and logs it through LogHelper instead of throwing.
 */
package com.oblebex.rider.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

object AppInfoUtil {
    private const val TAG = "AppInfoUtil"
    val STRAVA_PKG_NAME = "com.strava"
    val OBLEBEX_PKG_NAME = "com.fanmicloud.chengdian"

    fun getDeviceInfoLog(context: Context): String {
        // Falls back to "N/A" if the package lookup throws, so the report is still built.
        val versionName = try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName
        } catch (e: Exception) {
            LogHelper.loge(TAG,"versionName fail:${Log.getStackTraceString(e)}")
            "N/A"
        }

        val versionCode = try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // longVersionCode exists from API 28 (P); older releases only have the deprecated int
            // versionCode, widened to Long to match the -1L fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toLong()
            }
        } catch (e: Exception) {
            LogHelper.loge(TAG,"versionCode fail:${Log.getStackTraceString(e)}")
            -1L
        }

        // trimIndent drops the empty first line but keeps the whitespace-only line after it as an
        // empty line, so the report starts with a line break.
        return """
        
        App Version Name: $versionName
        App Version Code: $versionCode
        System Version: ${Build.VERSION.RELEASE}
        API Level: ${Build.VERSION.SDK_INT}
        Device Model: ${Build.MODEL}
        Device Brand: ${Build.BRAND}
        Device Manufacturer: ${Build.MANUFACTURER}
    """.trimIndent()
    }

    fun isHuawei(): Boolean {
        return Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)
    }
    fun isStravaInstalled(context: Context): Boolean {
        val pm = context.packageManager
        return try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which maps
            // to false; other exceptions are not caught here.
            pm.getPackageInfo(STRAVA_PKG_NAME, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            LogHelper.loge(TAG,"isStravaInstalled fail: ${Log.getStackTraceString(e)}")
            false
        }
    }

    fun isOBLEBEXInstalled(context: Context): Boolean {
        val pm = context.packageManager
        return try {
            pm.getPackageInfo(OBLEBEX_PKG_NAME, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            LogHelper.loge(TAG,"isOBLEBEXInstalled fail: ${Log.getStackTraceString(e)}")
            false
        }
    }
}
