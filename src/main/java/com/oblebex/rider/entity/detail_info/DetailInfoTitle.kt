/*
 * Holds a single title string as a detail-info data value.
 */
package com.oblebex.rider.entity.detail_info

data class DetailInfoTitle(
    val title: String
)
