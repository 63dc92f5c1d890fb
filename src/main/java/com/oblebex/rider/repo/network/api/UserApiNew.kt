/*
 * Declares the Retrofit endpoints for sign-in, registration, account binding and password or
 * contact reset. Only aliMobileLogin returns a Response that HttpHelper.safeApiCall can unwrap.
 * Every other method returns the bare envelope, so Retrofit throws an HttpException on a non-2xx
 * status; toCustomException sends that to its last branch, which gives the parse-error code with
 * the exception's message. Paths have no leading slash, so each one resolves against the base
 * URL's path.
 */
package com.oblebex.rider.repo.network.api

import com.oblebex.rider.entity.UserToken
import com.oblebex.rider.entity.req.AliMobileLoginReq
import com.oblebex.rider.repo.network.BaseResponse
import com.oblebex.rider.repo.network.api.entity.resp.EmailIsBindRsp
import com.oblebex.rider.repo.network.api.entity.resp.MobileIsBindRsp
import com.oblebex.rider.repo.network.api.entity.resp.VerifyCodeRsp
import com.oblebex.rider.repo.network.api.entity.resp.VerifyMobileToResetResult

import kotlin.Unit

import okhttp3.RequestBody


import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UserApiNew {
    /**
     * Most calls here take a prebuilt RequestBody, so the caller picks the JSON fields and the
     * media type; only aliMobileLogin takes a typed object, which the configured converter
     * serializes.
     */
    @POST("v1/auth/loginNew")
    suspend fun login(@Body body: RequestBody): BaseResponse<UserToken>

    @POST("v1/auth/aliMobileLogin")
    suspend fun aliMobileLogin(@Body body: AliMobileLoginReq): Response<BaseResponse<UserToken>>

    /**
     * This POST has no body: the code travels only as the query parameter.
     */
    @POST("cyc/v1/auth/wechat/bind/wechat")
    suspend fun bindWechat(@Query("code") code: String): BaseResponse<Unit>

    @POST("v1/auth/google")
    suspend fun authGoogle(@Body body: RequestBody): BaseResponse<UserToken>

    @POST("v1/mail/user/verify/sendCode")
    suspend fun sendEmailCode(@Body body: RequestBody): BaseResponse<Unit>

    @POST("v1/mail/user/registerNew")
    suspend fun emailRegister(@Body body: RequestBody): BaseResponse<UserToken>

    @POST("v1/mail/user/firstBindEmail")
    suspend fun firstBindEmail(@Body body: RequestBody): BaseResponse<UserToken>

    @POST("cyc/v1/app/user/bindMobile")
    suspend fun bindPhoneNumber(@Body body: RequestBody): BaseResponse<UserToken>

    @GET("cyc/v1/auth/wechat/callback")
    suspend fun wechatLogin(@Query("code") code: String): BaseResponse<UserToken>

    @POST("v1/mail/user/bind/sendCode")
    suspend fun sendBindEmailCode(@Body body: RequestBody): BaseResponse<Unit>

    @POST("v1/mail/user/addBindAccount")
    suspend fun bindThirdAccount(@Body body: RequestBody): BaseResponse<Unit>

    @POST("v1/app/cycle/user/third/unbind")
    suspend fun unbind(@Body body: RequestBody): BaseResponse<Unit>

    /**
     * The parameter is named code but is sent under the query key mobile.
     */
    @GET("cyc/v1/app/user/mobileIsBind")
    suspend fun mobileIsBind(@Query("mobile") code: String): BaseResponse<MobileIsBindRsp>

    /**
     * Unlike mobileIsBind, this check posts its input in a body.
     */
    @POST("v1/mail/user/mailIsBind")
    suspend fun mailIsBind(@Body body: RequestBody): BaseResponse<EmailIsBindRsp>

    @POST("v1/auth/resetNew")
    suspend fun resetPassword(@Body body: RequestBody): BaseResponse<Unit>

    @POST("cyc/v1/app/user/verifyMobile")
    suspend fun verifyMobile(@Body body: RequestBody): BaseResponse<Unit>

    @POST("cyc/v1/app/user/change/bindMobile")
    suspend fun resetPhoneNumber(@Body body: RequestBody): BaseResponse<Unit>

    @POST("cyc/v1/app/user/modify/pwdNew")
    suspend fun setPassword(@Body body: RequestBody): BaseResponse<Unit>

    @POST("cyc/v1/app/user/verifyMobileToReset")
    suspend fun verifyNumberForResetPassword(@Body body: RequestBody): BaseResponse<VerifyMobileToResetResult>

    @POST("v1/mail/user/verifyCode")
    suspend fun verifyCode(@Body body: RequestBody): BaseResponse<VerifyCodeRsp>

    @POST("v1/mail/user/resetNew")
    suspend fun resetEmailPassword(@Body body: RequestBody): BaseResponse<Unit>

    @POST("v1/mail/user/change/bind/mail")
    suspend fun resetEmail(@Body body: RequestBody): BaseResponse<Unit>
}
