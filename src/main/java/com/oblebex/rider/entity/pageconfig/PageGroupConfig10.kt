/*
 * Holds ten non-null integer lists, page1 to page10, that Moshi maps to and from a JSON object
 * with matching keys.
 */
package com.oblebex.rider.entity.pageconfig

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PageGroupConfig10(
    val page1: List<Int>,
    val page2: List<Int>,
    val page3: List<Int>,
    val page4: List<Int>,
    val page5: List<Int>,
    val page6: List<Int>,
    val page7: List<Int>,
    val page8: List<Int>,
    val page9: List<Int>,
    val page10: List<Int>,
)
