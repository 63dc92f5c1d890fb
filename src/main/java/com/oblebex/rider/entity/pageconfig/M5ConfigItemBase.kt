/*
 * Shared item fields; only parentId and childId lack defaults, and showStatus starts at 0.
 */
package com.oblebex.rider.entity.pageconfig

open class M5ConfigItemBase(
    var parentId: Int,
    var childId: Int,
    val column: Int = 1,
    val itemHeight: Float = M5PageConfig.HEIGHT_1_3,
    var showStatus: Int = 0,
    val isEnable: Boolean = true,
)
