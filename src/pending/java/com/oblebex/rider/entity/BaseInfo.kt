package com.oblebex.rider.entity

import z2.Json
import z2.JsonClass

/**
 * Wire keys hw_info and user_info map to deviceInfo and settingInfo; both are required.
 */
@JsonClass(generateAdapter = true)
data class BaseInfo(
    @Json(name = "hw_info")
    val deviceInfo: DeviceInfo,
    @Json(name = "user_info")
    val settingInfo: SettingInfo
)
