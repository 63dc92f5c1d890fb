/*
 * A text item that adds a titleUnit string, a text and its own height; it always passes showStatus
 * 0 to the base.
 */
package com.oblebex.rider.entity.pageconfig

class M5ConfigItemText(
    parentId: Int,
    childId: Int,
    column: Int = 1,
    itemHeight: Float = M5PageConfig.HEIGHT_1_3,
    isEnable: Boolean = true,
    val titleUnit: String,
    val text: String,
    val height: Float,
) : M5ConfigItemBase(parentId, childId, column, itemHeight, 0, isEnable)
