/*
 * Declares the Retrofit endpoints for firmware checks, ride records, beta invites and third-party
 * route and segment sync, and each suspend call runs in the caller's coroutine. The methods that
 * return Response<BaseResponse<T>> fit HttpHelper.safeApiCall, which turns an HTTP error, a
 * missing body or a failed envelope into a CustomException. The methods that return a bare
 * BaseResponse make Retrofit throw an HttpException on a non-2xx status, so the caller must check
 * the envelope itself.
 */
package com.oblebex.rider.repo.network.api

import com.oblebex.rider.data.model.FirmwareListReq
import com.oblebex.rider.data.model.FirmwareListRsp
import com.oblebex.rider.data.remote.model.BetaTypeRsp
import com.oblebex.rider.entity.PassSegment
import com.oblebex.rider.entity.RemoteNoteInfo
import com.oblebex.rider.entity.RoadBookPageInfo
import com.oblebex.rider.entity.SuperPower
import com.oblebex.rider.entity.request.DeviceReq
import com.oblebex.rider.entity.resp.HardwareIsUpdateData
import com.oblebex.rider.entity.resp.StructureVersionResp
import com.oblebex.rider.repo.network.BaseResponse
import com.oblebex.rider.repo.network.api.entity.AddBetaInviteRsp
import com.oblebex.rider.repo.network.api.entity.CheckBetaInviteRsp
import com.oblebex.rider.repo.network.api.entity.FetchThirdRoutesReq


import kotlin.Unit

import okhttp3.RequestBody


import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface DeviceApiKT {
    //固件相关
    @POST("v2/app/firmware/list")
    suspend fun fetchFirmwareList(@Body body: FirmwareListReq): Response<BaseResponse<FirmwareListRsp>>

    //固件Beta相关
    @POST("v2/app/firmware/beta/isUpdate")
    suspend fun fetchBetaFirmware(@Body body: DeviceReq): Response<BaseResponse<HardwareIsUpdateData>>
    //固件结构相关
    @GET("v2/app/firmware/structure/version")
    suspend fun getStructureVersion(): Response<BaseResponse<StructureVersionResp>>

    /**
     * This takes a prebuilt RequestBody, so the caller sets both the JSON text and its media type;
     * the same holds for the two create calls at the end.
     */
    @POST("v1/app/cycle/activity/passSegment")
    suspend fun fetchRecordPassSegments(@Body body: RequestBody): Response<BaseResponse<PassSegment>>

    @POST("v2/app/cycle/third/notes/own/notes/third")
    suspend fun fetchThirdRoutes(@Body body: FetchThirdRoutesReq): Response<BaseResponse<RoadBookPageInfo>>

    /**
     * The activity id goes out as the query parameter id, so activityId 42 requests
     * v2/app/cycle/activity/power/byAcId?id=42.
     */
    @GET("v2/app/cycle/activity/power/byAcId")
    suspend fun fetchPeekPowerData(@Query("id") activityId: String): Response<BaseResponse<List<SuperPower>>>

    /**
     * The content travels in the URL query, which Retrofit percent-encodes, so long text makes a
     * long URL.
     */
    @GET("v2/app/cycle/content/security/sensitive")
    suspend fun sensitive(@Query("content") content: String): Response<BaseResponse<Any>>

    @GET("v1/app/cycle/user/beta/{hardwareType}")
    suspend fun getBetaType(@Path("hardwareType") hardwareType: String): BaseResponse<BetaTypeRsp>

    /**
     * The Long id is written into the path as its decimal text.
     */
    @GET("v2/app/quickBeta/add/{quickBetaId}")
    suspend fun addBetaInvite(@Path("quickBetaId") quickBetaId: Long): BaseResponse<AddBetaInviteRsp>

    @GET("v2/app/quickBeta/inviteCode/{inviteCode}")
    suspend fun checkInviteCode(@Path("inviteCode") inviteCode: String): BaseResponse<CheckBetaInviteRsp>

    @GET("v2/app/quickBeta/info/{quickBetaId}")
    suspend fun checkInviteId(@Path("quickBetaId") quickBetaId: Long): BaseResponse<CheckBetaInviteRsp>

    /**
     * recordId fills the {activityId} segment, and with Unit data only the envelope's returnCode
     * tells success from failure.
     */
    @GET("v1/app/cycle/activity/fit/syncStrava/{activityId}")
    suspend fun syncRecordToStrava(@Path("activityId") recordId: String): BaseResponse<Unit>

    @GET("v2/app/cycle/third/notes/strava/sync")
    suspend fun syncStravaRoutes(): Response<BaseResponse<Unit>>

    @GET("v2/app/cycle/third/segments/strava/sync")
    suspend fun syncStravaStages(): Response<BaseResponse<Unit>>

    @GET("v2/app/cycle/third/notes/xz/sync")
    suspend fun syncXzRoutes(): Response<BaseResponse<Unit>>

    @POST("v2/app/cycle/third/notes/create/third/notes/byCrb")
    suspend fun createRouteCrbById(@Body body: RequestBody): Response<BaseResponse<RemoteNoteInfo>>

    @POST("v2/app/cycle/third/segments/create/third/crb/byId")
    suspend fun createStageCrbById(@Body body: RequestBody): Response<BaseResponse<RemoteNoteInfo>>
}
