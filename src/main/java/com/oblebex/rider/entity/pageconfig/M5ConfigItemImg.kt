/*
 * An image item that adds an image name and its own height; it always passes showStatus 0 to the
 * base.
 */
package com.oblebex.rider.entity.pageconfig

class M5ConfigItemImg(
    parentId: Int,
    childId: Int,
    column: Int = 1,
    itemHeight: Float = M5PageConfig.HEIGHT_1_3,
    isEnable: Boolean = true,
    val imgName: String,
    val height: Float,
): M5ConfigItemBase(parentId, childId, column, itemHeight, 0, isEnable)
