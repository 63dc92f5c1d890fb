/*
 * Builds absolute directory paths under the app's internal files directory for route files and for
 * stage race files.
 */
package com.oblebex.rider.ext

import android.content.Context

const val deviceStageFileDir = "/stage"

const val deviceRouteFileDir = "/route"

/**
 * 用于获取路线文件存放路径
 */
fun Context.getRouteDirPath(): String {
    return this.filesDir.absolutePath + deviceRouteFileDir
}

/**
 * 用于获取阶段比赛文件存放路径
 */
fun Context.getStageDirPath(): String {
    return this.filesDir.absolutePath + deviceStageFileDir
}
