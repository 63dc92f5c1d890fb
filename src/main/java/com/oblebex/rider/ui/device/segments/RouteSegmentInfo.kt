package com.oblebex.rider.ui.device.segments

import java.util.Locale

/**
 * A route or stage as its send name on the device describes it,
 * `<name>_<segmentID>@<coreID>@<effortID>@<score>@<level>[@<image>]_<id>` (ParseSendNameUseCase).
 * coreID names the source (SourceType's ordinal) and effortID the rider's best effort ("ff" for none); the
 * server's send names put the name's version in segmentID, the distance (km) in score and the climb (m) in level.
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

    /** The name's version (the send name's segmentID), which the server compares to tell a renamed one. */
    val nameVersion: String get() = segmentID.toString()

    /** The send name carries no other version: the file's is the name's. */
    val version: String get() = nameVersion

    /** score is the distance in km, level the climb in m. */
    val formatDistance: String get() = String.format(Locale.US, "%.2f km", score)

    val formatClimb: String get() = "$level m"
}
