/*
 * Stores a rider's body and preference settings, mapped to JSON through the snake_case @Json
 * names.
 */
package com.oblebex.rider.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SettingInfo(
    val sex: Int,
    val birth: String,
    val height: Float,
    var weight: Float,
    var ftp: Int,
    @Json(name = "max_heart_rate") var mhr: Int,
    @Json(name = "language_type") val languageType: Int,
    @Json(name = "unit_type") val unitType: Int,
) {
    /**
     * Only the value 1 counts, so any other languageType or unitType reads as false.
     */
    val isChinese: Boolean
        get() = languageType == 1

    val isMetric: Boolean
        get() = unitType == 1
}
