/*
 * Holds the edit mode and one SelectedState snapshot per segment type, which can be read by
 * indexing with a SegmentType.
 */
package com.oblebex.rider.model

data class ThirdAppSegmentsPageUiState(
    val isEditState: Boolean = false,
    val routeDataSnapshot: SelectedState = SelectedState(),
    val stageDataSnapshot: SelectedState = SelectedState(),
) {
    /**
     * True if either the route snapshot or the stage snapshot matches.
     */
    fun any(predicate: (SelectedState) -> Boolean): Boolean {
        return listOf(routeDataSnapshot, stageDataSnapshot).any(predicate)
    }

    /**
     * Because the when must cover every SegmentType, a new entry will not compile until it is
     * mapped here.
     */
    operator fun get(segmentsType: SegmentType): SelectedState {
        return when (segmentsType) {
            SegmentType.ROUTE -> routeDataSnapshot
            SegmentType.STAGE -> stageDataSnapshot
        }
    }
}
