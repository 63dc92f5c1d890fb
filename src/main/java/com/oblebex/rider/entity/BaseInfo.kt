/*
 * Pairs device hardware info with user settings, mapped to JSON keys hw_info and user_info.
 */
package com.oblebex.rider.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BaseInfo(
    @Json(name = "hw_info")
    val deviceInfo: DeviceInfo,
    @Json(name = "user_info")
    val settingInfo: SettingInfo
)
