/*
 * Holds one route as a serializable value and builds it from a RemoteNoteInfo response. formRemote
 * maps the slope entries and decodes the comma-separated encoded polylines into one converted
 * point list. It re-encodes that list and converts the pass point coordinates before calling the
 * constructor. The computed properties derive display text and a local cache path for the GPX file
 * from the stored fields.
 */
package com.oblebex.rider.entity

import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.entity.resp.RemoteSlopData
import com.oblebex.rider.repo.network.google.GoogleCoordinateConverter
import java.io.Serializable
import java.util.Locale

/**
 * elevations is the only field with a default, and formRemote leaves it null.
 */
data class NoteInfo(
    val id: Long,
    val name: String,
    val startLongitude: Double,
    val startLatitude: Double,
    val endLongitude: Double,
    val endLatitude: Double,
    val gpxUrl: String,
    val mergeUrl: String,
    val createTime: String,
    val distance: Double,
    val climb: Int,
    val authorName: String,
    val isOwn: Boolean,
    val isCollect: Boolean,
    val source: Int,
    val avgSlope: Double,
    val pr: String?,
    val kom: String?,
    val qom: String?,
    val slopeDataList: List<SlopData>,
    val showElevation: Boolean,
    val wrappedAllPoints: List<LatLong>,
    val wrappedPolylineJson: String,
    val wrappedPassPoint: List<PassPoint>,
    val elevations: List<Elevation>? = null,
    val crbVersion: String,
) : Serializable {

    fun isFromThird(): Boolean {
        // Returns true only for source codes 1 and 2.
        return source == 1 || source == 2
    }

    val hasPr: Boolean
        get() = pr?.let { it.isNotEmpty() && it != "ff" } ?: false
    val formattedAvgSlope: String
        get() {
            // Locale.US keeps the decimal separator a dot whatever the device locale is.
            val formatted = String.format(Locale.US, "%.1f", avgSlope)
            // A small negative value such as -0.04 rounds to "-0.0", which is shown as "0.0".
            return if (formatted == "-0.0") "0.0" else formatted
        }

    val gpxFileNamePath: String
        get() {
            // Takes the last URL path segment, for example "a/b/track.gpx" gives "track.gpx".
            var gpxFileName = gpxUrl.split("/").lastOrNull() ?: ""
            val extIndex = gpxFileName.lastIndexOf(".")
            // Shorten long base names to 50 characters, keeping the extension
            if (extIndex > 50) {
                // For a 60-character base name plus ".gpx", extIndex is 60, so the result is the
                // first 50 characters plus ".gpx"; with no dot, extIndex is -1 and nothing
                // changes.
                val name = gpxFileName.substring(0, 50)
                val ext = gpxFileName.substring(extIndex)
                gpxFileName = "${name}$ext"
            }
            // Needs ContextProvider to already hold the application context.
            return "${ContextProvider.getApplicationContext().cacheDir.absolutePath}/$gpxFileName"
        }


    companion object {
        fun formRemote(remoteInfo: RemoteNoteInfo): NoteInfo {
            val sliceDataJson = remoteInfo.appSlopes.map { it: RemoteSlopData ->
                SlopData.fromRemote(
                    it
                )
            }
            val polyline = run {
                val polylineJson = remoteInfo.polylinesJson
                // Each comma-separated piece is decoded on its own, and the points are appended in
                // order into one list after toNormalLatLong.
                val split = polylineJson.split(",")
                val latLongs2 = ArrayList<LatLong>()
                for (s in split) {
                    val decodedLatLongs = GoogleCoordinateConverter.decodePolylineJson(s)
                    for (latLong in decodedLatLongs) {
                        val latlong1 = LatLong(latLong.latitude, latLong.longitude).toNormalLatLong()
                        latLongs2.add(latlong1)
                    }
                }
                latLongs2
            }
            val latlongs = polyline
            // The merged points are encoded again as a single polyline string for
            // wrappedPolylineJson.
            val polylineJson1 = GoogleCoordinateConverter.encodePolyline(latlongs)
            val passPoint: List<PassPoint> =
                remoteInfo.passPoints.map { it: PassPoint ->
                    val converted = LatLong(it.latitude, it.longitude).toNormalLatLong()
                    PassPoint(
                        converted.latitude,
                        converted.longitude,
                        it.passPointName,
                        it.orderNum
                    )
                }
            return NoteInfo(
                remoteInfo.id,
                remoteInfo.name,
                remoteInfo.startLongitude,
                remoteInfo.startLatitude,
                remoteInfo.endLongitude,
                remoteInfo.endLatitude,
                remoteInfo.gpxUrl,
                remoteInfo.mergeUrl,
                remoteInfo.createTime,
                remoteInfo.distance,
                remoteInfo.climb,
                remoteInfo.authorName,
                remoteInfo.isOwn,
                remoteInfo.isCollect,
                remoteInfo.source,
                remoteInfo.avgSlope,
                remoteInfo.pr,
                remoteInfo.kom,
                remoteInfo.qom,
                sliceDataJson,
                remoteInfo.showElevation,
                latlongs,
                polylineJson1,
                passPoint,
                crbVersion = remoteInfo.crbVersion
            )
        }
    }
}
