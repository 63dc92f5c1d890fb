package com.oblebex.rider.repo.network.api;

import com.oblebex.rider.data.model.FirmwareListReq;
import com.oblebex.rider.data.model.FirmwareListRsp;
import com.oblebex.rider.data.remote.model.BetaTypeRsp;
import com.oblebex.rider.entity.PassSegment;
import com.oblebex.rider.entity.RemoteNoteInfo;
import com.oblebex.rider.entity.RoadBookPageInfo;
import com.oblebex.rider.entity.SuperPower;
import com.oblebex.rider.entity.request.DeviceReq;
import com.oblebex.rider.entity.resp.HardwareIsUpdateData;
import com.oblebex.rider.entity.resp.StructureVersionResp;
import com.oblebex.rider.repo.network.BaseResponse;
import com.oblebex.rider.repo.network.api.entity.AddBetaInviteRsp;
import com.oblebex.rider.repo.network.api.entity.CheckBetaInviteRsp;
import com.oblebex.rider.repo.network.api.entity.FetchThirdRoutesReq;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DeviceApiKT {
    //固件相关
    @POST("v2/app/firmware/list")
    @Nullable
    Object fetchFirmwareList(@Body @NotNull FirmwareListReq body, @NotNull Continuation<? super Response<BaseResponse<FirmwareListRsp>>> continuation);

    //固件Beta相关
    @POST("v2/app/firmware/beta/isUpdate")
    @Nullable
    Object fetchBetaFirmware(@Body @NotNull DeviceReq body, @NotNull Continuation<? super Response<BaseResponse<HardwareIsUpdateData>>> continuation);
    //固件结构相关
    @GET("v2/app/firmware/structure/version")
    @Nullable
    Object getStructureVersion(@NotNull Continuation<? super Response<BaseResponse<StructureVersionResp>>> continuation);

    /**
     * The RequestBody is sent as given with no converter, so the caller sets its content type and
     * encoding.
     */
    @POST("v1/app/cycle/activity/passSegment")
    @Nullable
    Object fetchRecordPassSegments(@Body @NotNull RequestBody body, @NotNull Continuation<? super Response<BaseResponse<PassSegment>>> continuation);

    @POST("v2/app/cycle/third/notes/own/notes/third")
    @Nullable
    Object fetchThirdRoutes(@Body @NotNull FetchThirdRoutesReq body, @NotNull Continuation<? super Response<BaseResponse<RoadBookPageInfo>>> continuation);

    @GET("v2/app/cycle/activity/power/byAcId")
    @Nullable
    Object fetchPeekPowerData(@Query("id") @NotNull String activityId, @NotNull Continuation<? super Response<BaseResponse<List<SuperPower>>>> continuation);

    /**
     * The text goes in the URL query, URL-encoded by Retrofit, so long content lengthens the
     * request line.
     */
    @GET("v2/app/cycle/content/security/sensitive")
    @Nullable
    Object sensitive(@Query("content") @NotNull String content, @NotNull Continuation<? super Response<BaseResponse<Object>>> continuation);

    /**
     * Returns BaseResponse directly, so a non-2xx HTTP status is thrown as an HttpException
     * instead of coming back as a Response the caller inspects, unlike the Response-wrapped calls
     * above.
     */
    @GET("v1/app/cycle/user/beta/{hardwareType}")
    @Nullable
    Object getBetaType(@Path("hardwareType") @NotNull String hardwareType, @NotNull Continuation<? super BaseResponse<BetaTypeRsp>> continuation);

    /**
     * The long id is written into the path as a decimal number.
     */
    @GET("v2/app/quickBeta/add/{quickBetaId}")
    @Nullable
    Object addBetaInvite(@Path("quickBetaId") long quickBetaId, @NotNull Continuation<? super BaseResponse<AddBetaInviteRsp>> continuation);

    @GET("v2/app/quickBeta/inviteCode/{inviteCode}")
    @Nullable
    Object checkInviteCode(@Path("inviteCode") @NotNull String inviteCode, @NotNull Continuation<? super BaseResponse<CheckBetaInviteRsp>> continuation);

    @GET("v2/app/quickBeta/info/{quickBetaId}")
    @Nullable
    Object checkInviteId(@Path("quickBetaId") long quickBetaId, @NotNull Continuation<? super BaseResponse<CheckBetaInviteRsp>> continuation);

    /**
     * Throws on non-2xx like getBetaType; the recordId parameter fills the activityId path
     * segment.
     */
    @GET("v1/app/cycle/activity/fit/syncStrava/{activityId}")
    @Nullable
    Object syncRecordToStrava(@Path("activityId") @NotNull String recordId, @NotNull Continuation<? super BaseResponse<Unit>> continuation);

    /**
     * Starts a server-side sync; the Unit body means only the HTTP status and BaseResponse fields
     * carry the outcome.
     */
    @GET("v2/app/cycle/third/notes/strava/sync")
    @Nullable
    Object syncStravaRoutes(@NotNull Continuation<? super Response<BaseResponse<Unit>>> continuation);

    @GET("v2/app/cycle/third/segments/strava/sync")
    @Nullable
    Object syncStravaStages(@NotNull Continuation<? super Response<BaseResponse<Unit>>> continuation);

    @GET("v2/app/cycle/third/notes/xz/sync")
    @Nullable
    Object syncXzRoutes(@NotNull Continuation<? super Response<BaseResponse<Unit>>> continuation);

    @POST("v2/app/cycle/third/notes/create/third/notes/byCrb")
    @Nullable
    Object createRouteCrbById(@Body @NotNull RequestBody body, @NotNull Continuation<? super Response<BaseResponse<RemoteNoteInfo>>> continuation);

    @POST("v2/app/cycle/third/segments/create/third/crb/byId")
    @Nullable
    Object createStageCrbById(@Body @NotNull RequestBody body, @NotNull Continuation<? super Response<BaseResponse<RemoteNoteInfo>>> continuation);
}
