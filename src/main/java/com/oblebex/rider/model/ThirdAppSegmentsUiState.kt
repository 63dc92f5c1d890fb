/*
 * Extensions on DataState. copy transforms only successful data, and the RoadBook list helpers
 * either clear the selection flags or count the selected and ready entries.
 */
package com.oblebex.rider.model

import com.oblebex.rider.entity.RoadBook

fun DataState<List<RoadBook>>.clearSelectedState(): DataState<List<RoadBook>> {
    return copy { list ->
        list.map {
            it.copy(isSelected = false)
        }
    }
}

/**
 * Loading and Failure are returned as the same instance; Success is rebuilt through its own copy
 * with the transformed data.
 */
fun <T : Any> DataState<T>.copy(block: (T) -> T): DataState<T> {
    return when (this) {
        is DataState.Loading,
        is DataState.Failure -> this
        is DataState.Success -> copy(data = block(data))
    }
}

/**
 * When dataOrNull is null it returns a default SelectedState. Each book counts toward selected and
 * ready on its own, so three books with two selected and one ready give 3, 2 and 1.
 */
fun DataState<List<RoadBook>>.getSelectedState(): SelectedState {
    return dataOrNull?.let {
        var selectedCount = 0
        var availableCount = 0
        it.onEach { roadBook ->
            if (roadBook.isSelected) selectedCount++
            if (roadBook.isReady()) availableCount++
        }
        SelectedState(
            totalCount = it.size,
            selectedCount = selectedCount,
            readyCount = availableCount
        )
    } ?: SelectedState()
}
