package com.oblebex.rider.repo.network.api;

import com.oblebex.rider.entity.UserToken;
import com.oblebex.rider.entity.req.AliMobileLoginReq;
import com.oblebex.rider.repo.network.BaseResponse;
import com.oblebex.rider.repo.network.api.entity.resp.EmailIsBindRsp;
import com.oblebex.rider.repo.network.api.entity.resp.MobileIsBindRsp;
import com.oblebex.rider.repo.network.api.entity.resp.VerifyCodeRsp;
import com.oblebex.rider.repo.network.api.entity.resp.VerifyMobileToResetResult;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paths have no leading slash, so they resolve under the base URL path; the cyc/ prefix adds a
 * segment to it.
 */
public interface UserApiNew {
    /**
     * Bare BaseResponse return: a non-2xx status throws HttpException, which callers must catch.
     */
    @POST("v1/auth/loginNew")
    @Nullable
    Object login(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseResponse<UserToken>> continuation);

    /**
     * Wrapped in Response, so non-2xx statuses return normally and the caller checks isSuccessful
     * and the error body.
     */
    @POST("v1/auth/aliMobileLogin")
    @Nullable
    Object aliMobileLogin(@Body @NotNull AliMobileLoginReq body, @NotNull Continuation<? super Response<BaseResponse<UserToken>>> continuation);

    /**
     * POST with only a query parameter, so the body is empty and the code travels in the URL.
     */
    @POST("cyc/v1/auth/wechat/bind/wechat")
    @Nullable
    Object bindWechat(@Query("code") @NotNull String code, @NotNull Continuation<? super BaseResponse<Unit>> continuation);

    @POST("v1/auth/google")
    @Nullable
    Object authGoogle(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseResponse<UserToken>> continuation);

    /**
     * Unit bodies mean only the status and BaseResponse fields carry the outcome.
     */
    @POST("v1/mail/user/verify/sendCode")
    @Nullable
    Object sendEmailCode(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseResponse<Unit>> continuation);

    @POST("v1/mail/user/registerNew")
    @Nullable
    Object emailRegister(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseResponse<UserToken>> continuation);

    @POST("v1/mail/user/firstBindEmail")
    @Nullable
    Object firstBindEmail(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseResponse<UserToken>> continuation);

    @POST("cyc/v1/app/user/bindMobile")
    @Nullable
    Object bindPhoneNumber(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseResponse<UserToken>> continuation);

    /**
     * Takes the same code query as bindWechat but as a GET, and the response carries a UserToken.
     */
    @GET("cyc/v1/auth/wechat/callback")
    @Nullable
    Object wechatLogin(@Query("code") @NotNull String code, @NotNull Continuation<? super BaseResponse<UserToken>> continuation);

    @POST("v1/mail/user/bind/sendCode")
    @Nullable
    Object sendBindEmailCode(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseResponse<Unit>> continuation);

    @POST("v1/mail/user/addBindAccount")
    @Nullable
    Object bindThirdAccount(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseResponse<Unit>> continuation);

    /**
     * RequestBody bodies are sent unconverted; the caller builds the payload and sets its media
     * type.
     */
    @POST("v1/app/cycle/user/third/unbind")
    @Nullable
    Object unbind(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseResponse<Unit>> continuation);

    /**
     * The number goes in the URL query, while mailIsBind sends the address in a POST body.
     */
    @GET("cyc/v1/app/user/mobileIsBind")
    @Nullable
    Object mobileIsBind(@Query("mobile") @NotNull String code, @NotNull Continuation<? super BaseResponse<MobileIsBindRsp>> continuation);

    @POST("v1/mail/user/mailIsBind")
    @Nullable
    Object mailIsBind(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseResponse<EmailIsBindRsp>> continuation);

    @POST("v1/auth/resetNew")
    @Nullable
    Object resetPassword(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseResponse<Unit>> continuation);

    @POST("cyc/v1/app/user/verifyMobile")
    @Nullable
    Object verifyMobile(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseResponse<Unit>> continuation);

    @POST("cyc/v1/app/user/change/bindMobile")
    @Nullable
    Object resetPhoneNumber(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseResponse<Unit>> continuation);

    @POST("cyc/v1/app/user/modify/pwdNew")
    @Nullable
    Object setPassword(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseResponse<Unit>> continuation);

    @POST("cyc/v1/app/user/verifyMobileToReset")
    @Nullable
    Object verifyNumberForResetPassword(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseResponse<VerifyMobileToResetResult>> continuation);

    @POST("v1/mail/user/verifyCode")
    @Nullable
    Object verifyCode(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseResponse<VerifyCodeRsp>> continuation);

    @POST("v1/mail/user/resetNew")
    @Nullable
    Object resetEmailPassword(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseResponse<Unit>> continuation);

    @POST("v1/mail/user/change/bind/mail")
    @Nullable
    Object resetEmail(@Body @NotNull RequestBody body, @NotNull Continuation<? super BaseResponse<Unit>> continuation);
}
