/*
 * Holds one configuration group: its ids and names, a children list, a second useChildren list,
 * and selection and enable flags, all read from JSON by Moshi.
 */
package com.oblebex.rider.entity.pageconfig

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M5ConfigParent(
    val groupId: Int,
    val groupName: String,
    val groupNameEn: String,
    var children: List<M5ConfigChild>,
    var useChildren: List<M5ConfigChild> = emptyList(),
    var isSelected: Boolean = false,
    var isEnable: Boolean = true,
)
