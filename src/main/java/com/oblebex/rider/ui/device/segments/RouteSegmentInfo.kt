package com.oblebex.rider.ui.device.segments

/**
 * A route or stage as its send name on the device describes it,
 * `<name>_<segmentID>@<coreID>@<effortID>@<score>@<level>[@<image>]_<id>` (ParseSendNameUseCase).
 * coreID names the source (SourceType's ordinal) and effortID the rider's best effort ("ff" for none).
 */
data class RouteSegmentInfo(
    val id: Long,
    val name: String,
    val segmentID: Long,
    val coreID: Long,
    val effortID: String,
    val score: Float,
    val level: Int,
    val defaultImageName: String
) {
    val sourceType: SourceType get() = SourceType.entries.getOrNull(coreID.toInt()) ?: SourceType.SELF

    val pr: String? get() = effortID
}
