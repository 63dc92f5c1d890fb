/*
 * Wraps the map repository behind the IMapManager calls for place search, reverse geocoding and
 * route planning, and turns its results into LocationInfo lists, address strings and
 * DirectionInfo. Each method catches any exception, logs its stack trace and returns null, so to
 * callers null means either nothing found or a failed request. All three methods share the one
 * repository instance fetched from RepositoryFactory.
 */
package com.oblebex.rider.map

import android.util.Log
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.entity.DirectionInfo
import com.oblebex.rider.entity.LatLong
import com.oblebex.rider.entity.LocationInfo
import com.oblebex.rider.entity.WayPointInfo
import com.oblebex.rider.repo.MapRepo
import com.oblebex.rider.repo.network.google.GoogleCoordinateConverter
import com.oblebex.rider.utils.LogHelper

abstract class BaseMapManager : IMapManager {
    private val mapRepo = RepositoryFactory.getRepository(MapRepo::class.java)

    /**
     * Returns null rather than an empty list when there are no hits; each result carries the
     * search query and the results are sorted by ascending distance, with ties kept in repository
     * order because sortBy is stable.
     */
    override suspend fun searchLocation(query: String, userLocation: LatLong): List<LocationInfo>? {
        var list: List<LocationInfo>? = null
        try {
            // Longitude is passed before latitude to match the repository's parameter order.
            val locationInfoList = mapRepo.searchPlaces(query, userLocation.longitude, userLocation.latitude)
            if (locationInfoList.items.isNotEmpty()){
                val resultList = arrayListOf<LocationInfo>()
                for (item in locationInfoList.items) {
                    resultList.add(LocationInfo(item.longitude, item.latitude, item.title1, item.title2, item.distance, locationInfoList.query))
                }
                if (resultList.size > 1){
                    resultList.sortBy {
                        it.distance
                    }
                }
                list = resultList
            }
        } catch (e: Exception){
            LogHelper.loge(TAG, Log.getStackTraceString(e))
        }
        return list
    }

    override suspend fun getLocationInfo(location: LatLong): String? {
        var address: String? = null
        try {
            val locationInfo = mapRepo.reverseGeocode(location.longitude, location.latitude)
            if (locationInfo.address.isNotEmpty()){
                address = locationInfo.address
            }
        } catch (e: Exception){
            LogHelper.loge(TAG, Log.getStackTraceString(e))
        }
        return address
    }

    override suspend fun getDirectionInfo(wayPoints: List<WayPointInfo>): DirectionInfo? {
        try {
            // Each waypoint becomes "longitude,latitude" and waypoints are joined with semicolons,
            // so (lon 120.1, lat 30.2) then (lon 120.3, lat 30.4) gives "120.1,30.2;120.3,30.4".
            val wayPointsStr = wayPoints.joinToString(separator = ";") { "${it.longitude},${it.latitude}" }
            val directions = mapRepo.getDirections(wayPointsStr)

            val superLatLongPoints: ArrayList<LatLong> = ArrayList()

            // The polylines field holds comma-separated encoded segments, and each is decoded and
            // appended in order to form one point list; the raw string also goes into the result
            // unchanged.
            val polylines = directions.polylines.split(",")
            for (polyline in polylines) {
                val latLongPoints = GoogleCoordinateConverter.decodePolylineJson(polyline)
                LogHelper.logd(TAG, "latLongPoints:${latLongPoints.toTypedArray().contentToString()}")
                superLatLongPoints.addAll(latLongPoints)
            }
            return DirectionInfo(
                superLatLongPoints,
                directions.distance,
                directions.totalClimb,
                directions.polylines,
                directions.turnDetailStr
            )
        } catch (e: Exception){
            LogHelper.loge(TAG, Log.getStackTraceString(e))
        }
        return null
    }

    companion object {
        private const val TAG = "BaseMapManager"
    }
}
