/*
 * Carries a single string, apkVer, as a request entity.
 */
package com.oblebex.rider.entity.request

data class AppUpdateReq(
    val apkVer: String
)
