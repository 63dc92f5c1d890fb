/*
 * Describes one page: type, title, count, selected and unselected resource ids, and a lap flag.
 */
package com.oblebex.rider.entity.pageconfig

data class M5PageSpec(
    val type: Int,
    val title: String,
    val count: Int,
    val selectedRes: Int,
    val unselectedRes: Int,
    val isLap: Boolean = false,
)
