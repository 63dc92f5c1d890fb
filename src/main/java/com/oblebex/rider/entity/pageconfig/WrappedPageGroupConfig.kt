package com.oblebex.rider.entity.pageconfig

import java.io.Serializable
import java.util.concurrent.atomic.AtomicLong

/**
 * One data page of a page group as the page editor shows it: its layout (an M5PageSpec type, such as
 * 3 for "3A" or 247 for "Lap") and the data ids (the m5ConfigJson cmdIds) in its slots, in order.
 */
class WrappedPageGroupConfig(
    val pageType: Int,
    pageIds: List<Int>,
) : Serializable {
    /** The slots as the editor changes them (a field set or two exchanged). */
    val pageIds: MutableList<Int> = pageIds.toMutableList()

    /** Unique per page made in this process: the pager keeps each page's fragment by it. */
    val id: Long = nextId.incrementAndGet()

    /** Its place in the group when the sort dialog opens (the unit is told the old places in the new order). */
    var position: Int = 0

    private companion object {
        private val nextId = AtomicLong()
    }
}

/**
 * A stored page is its layout followed by its data ids ([3, 0, 5, 7]: layout 3A showing speed,
 * elapsed time and the previous lap's time); an empty list is a page the group does not use, so it
 * is left out.
 */
private fun wrapPages(vararg pages: List<Int>): MutableList<WrappedPageGroupConfig> =
    pages.filter { it.isNotEmpty() }.map { WrappedPageGroupConfig(it.first(), it.drop(1)) }.toMutableList()

fun toWrappedPageGroupList(config: PageGroupConfig10): MutableList<WrappedPageGroupConfig> = with(config) {
    wrapPages(page1, page2, page3, page4, page5, page6, page7, page8, page9, page10)
}

fun toWrappedPageGroupList(config: PageGroupConfig2): MutableList<WrappedPageGroupConfig> =
    wrapPages(config.page1, config.page2)
