/*
 * Holds two non-null integer lists, page1 and page2, which Moshi maps to JSON.
 */
package com.oblebex.rider.entity.pageconfig

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PageGroupConfig2(
    val page1: List<Int>,
    val page2: List<Int>,
)
