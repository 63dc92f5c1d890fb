package com.oblebex.rider.ui.device.segments

/**
 * What loading the device's table gave: it could not be read or parsed, or the source types to
 * show as tabs, each with its count of items.
 */
sealed interface DataResult {
    data object ReadDeviceSegmentsFailed : DataResult
    data object ParseDeviceSegmentsFailed : DataResult
    data class Success(val supportSourceTypes: List<Pair<SourceType, Int>>) : DataResult

    fun asResult(): Result<DataResult> = Result.success(this)
}
