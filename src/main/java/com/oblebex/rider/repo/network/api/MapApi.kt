/*
 * Retrofit calls that return Response<BaseResponse>, which suits HttpHelper.safeApiCall: it
 * returns the data, or throws a CustomException for an HTTP error or a failed envelope.
 */
package com.oblebex.rider.repo.network.api

import com.oblebex.rider.repo.network.BaseResponse
import com.oblebex.rider.repo.network.api.entity.resp.DirectionResp
import com.oblebex.rider.repo.network.api.entity.resp.MapByLongLatResp
import com.oblebex.rider.repo.network.api.entity.resp.ReverseGeocodeResp
import com.oblebex.rider.repo.network.api.entity.resp.SearchPlacesResp
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Map lookups on the app's own server (cdzn-app). Coordinates go longitude first.
 */
interface MapApi {
    /**
     * Retrofit URL-encodes the coordinates string and sends it as one query value; the caller
     * builds its format.
     */
    @GET("v2/app/map/directions")
    suspend fun getDirections(@Query("coordinates") coordinates: String): Response<BaseResponse<DirectionResp>>

    /**
     * Doubles are written in their toString form, so 116.4 becomes longitude=116.4.
     */
    @GET("v2/app/map/byLongLat")
    suspend fun getMapByLongLat(
        @Query("longitude") longitude: Double,
        @Query("latitude") latitude: Double
    ): Response<BaseResponse<MapByLongLatResp>>

    @GET("v2/app/map/reverseGeocode")
    suspend fun reverseGeocode(
        @Query("longitude") longitude: Double,
        @Query("latitude") latitude: Double
    ): Response<BaseResponse<ReverseGeocodeResp>>

    /**
     * The query text is URL-encoded into the request line, next to the position.
     */
    @GET("v2/app/map/searchPlaces")
    suspend fun searchPlaces(
        @Query("query") query: String,
        @Query("longitude") longitude: Double,
        @Query("latitude") latitude: Double
    ): Response<BaseResponse<SearchPlacesResp>>
}
