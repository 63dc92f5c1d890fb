/*
 * Downloads a route or stage file from a BLE device, parses its little-endian binary layout into
 * CrbData, and converts that into a NoteInfo. invoke runs on the IO dispatcher and calls
 * fetchDeviceCrbData, which picks a device sub-folder from the name's extension and parses the
 * local copy. parseCrbFile reads, in order, a header, a point table, several skipped blocks and
 * the slope sections, then computes an average slope. buildNoteInfo maps the result to the entity.
 * The single nameArray buffer is overwritten by every name read, so each name is copied out as a
 * String straight away.
 */
package com.oblebex.rider.usecase

import com.clj.fastble.data.BleDevice
import com.oblebex.rider.entity.Elevation
import com.oblebex.rider.entity.LatLong
import com.oblebex.rider.entity.NoteInfo
import com.oblebex.rider.entity.PassPoint
import com.oblebex.rider.entity.SlopData
import com.oblebex.rider.entity.SlopInfo
import com.oblebex.rider.extensions.safeToInt
import com.oblebex.rider.model.SegmentType
import com.oblebex.rider.utils.LogHelper
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.BufferedSource
import okio.buffer
import okio.source

class FetchNoteInfoFromDeviceUseCase {
    companion object {
        private const val TAG = "FetchNoteFromDevice"
        /**
         * Radius in metres, so calculateHorizontalDistance returns metres.
         */
        private const val EARTH_RADIUS = 6371000
        /**
         * Cap in percent, applied to each uphill segment before it is averaged.
         */
        private const val MAX_SLOPE = 20.0
    }

    /**
     * Every name field in the file is exactly 400 bytes; readFully throws if fewer bytes remain.
     */
    private val nameArray = ByteArray(400)

    private val fetchDeviceFile = FetchDeviceFileUseCase()
    private val parseSendName = ParseSendNameUseCase(false)

    suspend operator fun invoke(device: BleDevice, crbName: String): NoteInfo =
        withContext(Dispatchers.IO) {
            // Failures are logged and rethrown unchanged, and the finally block logs on both
            // paths; the timing covers only download and parse.
            try {
                LogHelper.logi(TAG, "start parse $crbName")
                val startTime = System.currentTimeMillis()
                val crbData = fetchDeviceCrbData(device, crbName)
                val cost = System.currentTimeMillis() - startTime
                LogHelper.logd(TAG, "fetch crbData cost ${cost}ms")
                buildNoteInfo(crbData)
            } catch (ex: Exception) {
                ex.printStackTrace()
                LogHelper.loge(TAG, "parse $crbName failed:${ex.message}")
                throw ex
            } finally {
                LogHelper.logi(TAG, "parse $crbName finished")
            }
        }

    /**
     * first() and last() cannot throw here because parseCrbFile requires more than two points; the
     * slope indexes must lie inside points, or the lookups throw.
     */
    internal fun buildNoteInfo(crbData: CrbData): NoteInfo {
        val start = crbData.points.first()
        val end = crbData.points.last()
        return NoteInfo(
            crbData.id,
            crbData.name,
            start.longitude,
            start.latitude,
            end.longitude,
            end.latitude,
            "",
            "",
            "",
            crbData.distance,
            crbData.climb,
            "",
            false,
            false,
            crbData.source,
            crbData.avgSlope,
            crbData.pr,
            crbData.kom,
            crbData.qom,
            crbData.slops.map {
                // The slope name must start with digits before its first dot, e.g. "12345.x" gives
                // 12345; otherwise toLong throws and invoke rethrows. The length is a difference
                // of cumulative distances, e.g. 980.0 - 120.5 = 859.5.
                SlopData(
                    it.name.split(".").first().toLong(),
                    SlopInfo(
                        crbData.points[it.endIndex].distance - crbData.points[it.startIndex].distance,
                        0,
                        it.slopValue
                    ),
                    it.endIndex,
                    it.startIndex
                )
            },
            true,
            crbData.points.map { LatLong(it.latitude, it.longitude) },
            "",
            listOf(
                PassPoint(start.latitude, start.longitude, "", 1),
                PassPoint(end.latitude, end.longitude, "", 1)
            ),
            crbData.points.map {
                Elevation(it.latitude, it.longitude, it.distance, it.altitude)
            },
            "1.0.0"
        )
    }


    /**
     * Distance-weighted mean of the uphill slopes only; flat and downhill segments are ignored.
     * Example: 100 m rising 5 m is 5%, and 50 m rising 15 m is 30%, capped to 20%; (5*100 + 20*50)
     * / 150 = 10%.
     */
    private fun calculateAverageSlope(points: List<Point>): Double {
        val totalPoints = points.size
        var totalElevationGain = 0.0
        var totalDistance = 0.0

        // 遍历点列表，只统计上升路段
        for (i in 1 until totalPoints) {
            val prevPoint = points[i - 1]
            val currentPoint = points[i]

            // 计算当前点与前一个点之间的高度差
            val elevationDiff = currentPoint.altitude - prevPoint.altitude

            // 计算当前点与前一个点之间的水平距离
            val horizontalDistance = calculateHorizontalDistance(prevPoint, currentPoint)

            // 确保高度差和水平距离都大于0
            if (elevationDiff > 0 && horizontalDistance > 0) {
                // 计算当前点与前一个点之间的坡度（单位：%）
                // 坡度 = 高度变化 / 水平距离 * 100
                val slope = elevationDiff / horizontalDistance * 100

                // 将较大的坡度限制在最大值MAX_SLOPE
                val clampedSlope = min(
                    slope,
                    MAX_SLOPE
                )

                // 将当前点与前一个点之间的坡度值乘以水平距离，累加到总坡度中
                totalElevationGain += clampedSlope * horizontalDistance
                // 累加当前点与前一个点之间的水平距离
                totalDistance += horizontalDistance
            }
        }

        // 如果总距离为0，说明没有上升路段，无法计算平均坡度
        return if (totalDistance == 0.0) {
            // This covers routes with no uphill segment and lists of fewer than two points.
            0.0
        } else {
            // 计算平均坡度
            // 平均坡度 = 总坡度 / 总距离
            totalElevationGain / totalDistance
        }
    }

    /**
     * Calculates the horizontal distance between two points on the surface of a sphere using the Haversine formula.
     */
    private fun calculateHorizontalDistance(point1: Point, point2: Point): Double {
        val dLat = Math.toRadians(point2.latitude - point1.latitude)
        val dLon = Math.toRadians(point2.longitude - point1.longitude)
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(point1.latitude)) * cos(Math.toRadians(point2.latitude)) *
                sin(dLon / 2) * sin(dLon / 2)
        // c is the central angle in radians, so EARTH_RADIUS * c is the arc length; identical
        // points give 0, which the caller's > 0 check skips.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return EARTH_RADIUS * c
    }

    internal suspend fun fetchDeviceCrbData(device: BleDevice, metadata: String): CrbData {
        // "abc.crbr" maps to "/route" and "abc.crbs" to "/stage". A name without a dot yields "."
        // plus the whole name, which falls to "".
        val subFolder = runCatching { "." + metadata.split(".").last() }
            .map {
                when (it) {
                    ".crbr" -> {
                        "/route"
                    }

                    ".crbs" -> {
                        "/stage"
                    }

                    else -> {
                        ""
                    }
                }
            }.getOrDefault("")
        val localFile = fetchDeviceFile(device, subFolder, metadata)
        return parseCrbFile(localFile)
    }

    private fun parseCrbFile(localFile: String): CrbData {
        // use closes the source even when a read or the require below throws.
        File(localFile).source().buffer().use {
            for (i in 0 until 16) {
                it.readByte()
            }

            val distance = it.readFloatLe()
            it.readFloatLe()

            it.readShortLe()
            it.readShortLe()
            // This is a signed short; a negative count makes the point loop run zero times, so the
            // require then fails.
            val pointCount = it.readShortLe()
            val climbFlag = it.readShortLe()
            // 最低位为1时，其余位为爬升值
            val climb = if (climbFlag.toInt() and 1 != 0) climbFlag.toInt() shr 1 else null

            val source = it.readByte().safeToInt()

            for (i in 0 until 3) {
                it.readByte()
            }

            // Non-positive values become null, so NoteInfo gets a null string.
            val kom = it.readIntLe().takeIf { it > 0 }
            val qom = it.readIntLe().takeIf { it > 0 }
            it.readIntLe()
            it.readFully(nameArray)
            val shortName = nameArray.toTrimString()

            // "/a/123.crbs" gives currentName "123" and endswith ".crbs". "123.x.crbs" gives
            // ".x.crbs", which matches neither branch, so the header values are used.
            val fileName = localFile.split("/").last()
            val currentName = fileName.split(".")[0]
            val endswith = fileName.substring(currentName.length)

            // When the extension is neither, as with ".crbc", sendNameResult is null and the
            // header fields are used for id, name and source.
            val sendNameResult = if (endswith == ".crbr") {
                parseSendName(shortName + "_" + currentName, SegmentType.ROUTE)
            } else if (endswith == ".crbs") {
                parseSendName(shortName + "_" + currentName, SegmentType.STAGE)
            } else null

            val points = ArrayList<Point>()

            // Each point record is 20 bytes. The buffer is reused because wrap2Point reads it
            // before the next readFully.
            val data = ByteArray(20)
            for (i in 0 until pointCount.toInt()) {
                it.readFully(data)
                points += data.wrap2Point()
            }

            require(points.size > 2) { "invalid points ${points.size}" }

            // Files other than ".crbc" carry extra blocks. A fixed-length block is skipped, then
            // pointCount ints are read; only the last one is kept, as the byte length of the next
            // block.
            if (endswith != ".crbc") {
                // 跳过固定长度的数据块
                for (i in 0 until 93312) {
                    it.readByte()
                }

                var size = 0
                for (i in 0 until pointCount.toInt()) {
                    size = it.readIntLe()
                }

                for (i in 0 until size) {
                    it.readByte()
                }
            }

            // Of these six shorts, the first, second and sixth size the skipped blocks:
            // maxSize*maxX shorts, then maxZ*2 shorts. A negative product skips nothing.
            val maxSize = it.readShortLe()
            val maxX = it.readShortLe()
            it.readShortLe()
            it.readShortLe()
            it.readShortLe()
            val maxZ = it.readShortLe()
            for (i in 0 until maxSize * maxX) {
                it.readShortLe()
            }
            for (i in 0 until maxZ * 2) {
                it.readShortLe()
            }
            // slopeCount 400-byte names come first, then slopeCount records of three shorts: start
            // index, end index and slope in tenths, e.g. 85 gives 8.5.
            val slopeCount = it.readByte().safeToInt()
            val slopeNeme = ArrayList<String>()
            for (i in 0 until slopeCount) {
                it.readFully(nameArray)
                slopeNeme += nameArray.toTrimString()
            }

            val slopeData = ArrayList<Triple<Int, Int, Double>>()
            for (i in 0 until slopeCount) {
                slopeData += Triple(
                    it.readShortLe().toInt(),
                    it.readShortLe().toInt(),
                    it.readShortLe().toDouble() / 10
                )
            }

            // Names and records are paired by position.
            val slopes = slopeNeme.mapIndexed { index, s ->
                val data = slopeData[index]
                CrbSlopData(s, data.first, data.second, data.third)
            }
            // Values from sendNameResult take priority over the header fields, and an empty pr
            // becomes null.
            return CrbData(
                sendNameResult?.id ?: 0L,
                sendNameResult?.name ?: shortName,
                points,
                distance.toDouble(),
                climb ?: 0,
                sendNameResult?.sourceType?.ordinal ?: source,
                calculateAverageSlope(points),
                sendNameResult?.pr?.takeIf { it.length > 0 },
                kom?.toString(),
                qom?.toString(),
                slopes
            )
        }
    }

    /**
     * startIndex and endIndex index into CrbData.points.
     */
    data class CrbSlopData(val name: String, val startIndex: Int, val endIndex: Int, val slopValue: Double)

    data class CrbData(
        val id: Long,
        val name: String,
        val points: List<Point>,
        val distance: Double,
        val climb: Int,
        val source: Int,
        val avgSlope: Double,
        val pr: String?,
        val kom: String?,
        val qom: String?,
        val slops: List<CrbSlopData>
    )

    private fun BufferedSource.readDoubleLe(): Double = Double.fromBits(readLongLe())

    /**
     * Reinterprets the four little-endian bytes as IEEE float bits, with no numeric conversion.
     */
    private fun BufferedSource.readFloatLe() = Float.fromBits(readIntLe())

    /**
     * Only trailing zero bytes are removed, so interior zeros stay. Example: 'A','B',0,0 gives
     * "AB", and all zeros give "".
     */
    private fun ByteArray.toTrimString(charset: Charset = Charsets.UTF_8): String {
        var len = size - 1
        while (len >= 0 && this[len] == 0.toByte()) {
            len--
        }
        return if (len >= 0) {
            String(copyOf(len + 1), charset)
        } else {
            ""
        }
    }

    /**
     * Longitude comes first, matching the order of the fields in the record.
     */
    data class Point(val longitude: Double, val latitude: Double, val time: Float, val altitude: Double, val distance: Double)

    private fun ByteArray.wrap2Point(): Point =
        ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN).run {
            rewind()
            Point(
                int / 1e6,
                int / 1e6,
                float,
                (int and 0xFFFFFF) / 1e3,
                (int.toLong() and 0xFFFFFFFF) / 1e3
            )
        }
}
