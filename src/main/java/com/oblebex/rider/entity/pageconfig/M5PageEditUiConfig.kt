package com.oblebex.rider.entity.pageconfig

import androidx.annotation.DrawableRes

/**
 * 自定义数据页面编辑页 UI 配置：背景、边距、高度等参数。
 */
data class M5PageEditUiConfig(
    @DrawableRes val bgRes: Int,
    val bgWidthDp: Int,
    val bgHeightDp: Int,
    val marginTopDp: Int,
    val marginBottomDp: Int,
    val marginHorizontalDp: Int,
    val contentHeightDp: Float,
    val isSupportRow6: Boolean,
    val forbiddenParams: List<Int>,
)
