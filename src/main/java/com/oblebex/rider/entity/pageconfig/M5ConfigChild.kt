/*
 * Holds one child configuration entry: a config type and command id plus display titles, text,
 * unit and image names, each paired with an En variant.
 */
package com.oblebex.rider.entity.pageconfig

import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter; configType and cmdId have no defaults so JSON must supply them,
 * while absent strings become empty and the two mutable flags start false and true.
 */
@JsonClass(generateAdapter = true)
data class M5ConfigChild(
    val configType: Int,
    val title: String = "",
    val titleEn: String = "",
    val titleShort: String = "",
    val text: String = "",
    val textEn: String = "",
    val unit: String = "",
    val unitEn: String = "",
    val imgName: String = "",
    val imgNameEn: String = "",
    val img31: String = "",
    val img31En: String = "",
    val img51: String = "",
    val img51En: String = "",
    val img61: String = "",
    val img61En: String = "",
    val img52: String = "",
    val img52En: String = "",
    val img53: String = "",
    val img53En: String = "",
    val img54: String = "",
    val img54En: String = "",
    val img63: String = "",
    val img63En: String = "",
    val cmdId: Int,
    var isSelected: Boolean = false,
    var isEnable: Boolean = true
)
