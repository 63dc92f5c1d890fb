package com.oblebex.rider.entity.pageconfig

import java.io.Serializable

/**
 * One data page of a page group as the page editor shows it: its layout (an M5PageSpec type, such as
 * 3 for "3A" or 247 for "Lap") and the data ids (the m5ConfigJson cmdIds) in its slots, in order.
 */
class WrappedPageGroupConfig(
    val pageType: Int,
    val pageIds: List<Int>,
) : Serializable

/**
 * A stored page is its layout followed by its data ids ([3, 0, 5, 7]: layout 3A showing speed,
 * elapsed time and the previous lap's time); an empty list is a page the group does not use, so it
 * is left out.
 */
private fun wrapPages(vararg pages: List<Int>): List<WrappedPageGroupConfig> =
    pages.filter { it.isNotEmpty() }.map { WrappedPageGroupConfig(it.first(), it.drop(1)) }

fun toWrappedPageGroupList(config: PageGroupConfig10): List<WrappedPageGroupConfig> = with(config) {
    wrapPages(page1, page2, page3, page4, page5, page6, page7, page8, page9, page10)
}

fun toWrappedPageGroupList(config: PageGroupConfig2): List<WrappedPageGroupConfig> =
    wrapPages(config.page1, config.page2)
