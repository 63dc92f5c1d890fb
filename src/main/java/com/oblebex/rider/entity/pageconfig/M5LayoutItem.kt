package com.oblebex.rider.entity.pageconfig

/**
 * A page layout offered by the layout dialog: its [id] (the page type), its [name] and pictures,
 * the page it makes ([configItem]: the layout with the unit's default fields) and whether it may be
 * chosen.
 */
class M5LayoutItem(
    val id: Int,
    val name: String,
    val selectedResId: Int,
    val unSelectedResId: Int,
    val configItem: WrappedPageGroupConfig,
    val isEnable: Boolean,
) {
    var isSelected: Boolean = false

    val config: WrappedPageGroupConfig get() = configItem
}
