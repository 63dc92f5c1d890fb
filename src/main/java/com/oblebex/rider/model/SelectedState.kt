/*
 * Selection counts with derived flags; when every count is zero, isAllReady is true but
 * isAllSelected is false.
 */
package com.oblebex.rider.model

data class SelectedState(
    val totalCount: Int = 0,
    val selectedCount: Int = 0,
    val readyCount: Int = 0
) {
    val hasSelected: Boolean get() = selectedCount > 0
    val isAllReady: Boolean get() = readyCount == totalCount
    val isAllSelected: Boolean get() = hasSelected && selectedCount == readyCount
}
