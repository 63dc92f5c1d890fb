/*
 * Exposes map lookups (directions, map data for a point, reverse geocoding and place search) as
 * suspend functions over one MapApi service built by DeviceApiClient. Each method forwards its
 * arguments unchanged and wraps the request in HttpHelper.safeApiCall.
 */
package com.oblebex.rider.repo

import com.oblebex.rider.base.BaseMarker
import com.oblebex.rider.repo.network.DeviceApiClient
import com.oblebex.rider.repo.network.HttpHelper
import com.oblebex.rider.repo.network.api.MapApi
import com.oblebex.rider.repo.network.api.entity.resp.DirectionResp
import com.oblebex.rider.repo.network.api.entity.resp.MapByLongLatResp
import com.oblebex.rider.repo.network.api.entity.resp.ReverseGeocodeResp
import com.oblebex.rider.repo.network.api.entity.resp.SearchPlacesResp

class MapRepo : BaseMarker {

    companion object {
        private const val TAG = "MapRepo"
    }

    /**
     * Created once per MapRepo, so all four methods share this service.
     */
    private val mapApi: MapApi = DeviceApiClient.createService(MapApi::class.java)

    /**
     * The coordinates string goes to the API as given, without parsing or validation here.
     */
    suspend fun getDirections(coordinates: String) = HttpHelper.safeApiCall {
        mapApi.getDirections(coordinates)
    }

    /**
     * Longitude comes before latitude in every point-based method here; swapping them would query
     * another location.
     */
    suspend fun getMapByLongLat(longitude: Double, latitude: Double) = HttpHelper.safeApiCall {
        mapApi.getMapByLongLat(longitude, latitude)
    }

    suspend fun reverseGeocode(longitude: Double, latitude: Double) = HttpHelper.safeApiCall {
        mapApi.reverseGeocode(longitude, latitude)
    }

    suspend fun searchPlaces(query: String, longitude: Double, latitude: Double) = HttpHelper.safeApiCall {
        mapApi.searchPlaces(query, longitude, latitude)
    }

}
