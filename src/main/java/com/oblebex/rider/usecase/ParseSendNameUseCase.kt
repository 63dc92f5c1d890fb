package com.oblebex.rider.usecase

import com.oblebex.rider.model.SegmentType
import com.oblebex.rider.ui.device.segments.RouteSegmentInfo

class ParseSendNameUseCase(override val isTestMode: Boolean = false) : TestSupport {
    companion object {
        private const val TAG = "ParseSendNameUseCase"
    }
    override val logTag: String
        get() = TAG
    operator fun invoke(sendName: String,type:SegmentType): RouteSegmentInfo? {
        logd( "parseRouteSegmentInfo $sendName")
        return try {
            require(sendName.isNotEmpty()) { "sendName is empty" }

            val parts = sendName.split("_").takeLast(2)
            // Fewer than two underscore parts, or a non-numeric value here or below, throws and
            // ends in the null result.
            val rawID = parts[1].toLong()

            val nameAndData = sendName.split("_").dropLast(2).joinToString("_")

            val infos = parts[0].split("@")
            val segmentID = infos[0].toLong()
            val coreID = infos[1].toLong()
            val effortID = infos[2]
            val score = infos[3].toFloat()
            val level = infos[4].toInt()

            // A sixth @ field is read only for STAGE segments, and otherwise the image name is
            // empty.
            val defaultImageName = if (type != SegmentType.STAGE) "" else infos.getOrNull(5) ?: ""
            RouteSegmentInfo(
                rawID,
                nameAndData,
                segmentID,
                coreID,
                effortID,
                score,
                level,
                defaultImageName
            )
        } catch (e: Exception) {
            e.printStackTrace()
            loge("parseRouteSegmentInfo failed $sendName,${e.message}")
            null
        }
    }
}
