/*
 * Declares the Retrofit endpoints for account work: login by password or code, sending codes,
 * registration, logout, token refresh, profile and avatar changes, region lookup, password reset,
 * account deletion and unbinding of two linked services. Each call returns an RxJava Observable of
 * BaseResponse, so no request is made until something subscribes.
 */
package com.oblebex.rider.repo.network.api;

import com.oblebex.rider.entity.Province;
import com.oblebex.rider.entity.UserInfo;
import com.oblebex.rider.entity.UserToken;
import com.oblebex.rider.repo.network.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface UserApi {
    /**
     * The body is sent exactly as the caller builds it; its JSON shape and content type are set
     * where the RequestBody is made.
     */
    @POST("v1/auth/login")
    Observable<BaseResponse<UserToken>> login(@Body RequestBody requestBody);

    @POST("v1/auth/loginByMobile")
    Observable<BaseResponse<UserToken>> loginWithVerificationCode(@Body RequestBody requestBody);

    @POST("v1/auth/sendCode")
    Observable<BaseResponse<String>> sendCode(@Body RequestBody requestBody);

    /**
     * Both values go into the URL as query parameters, so the request reads
     * v1/auth/captcha?mobile=<mobile>&type=<type>.
     */
    @GET("v1/auth/captcha")
    Observable<BaseResponse<String>> fetchVerificationCode(@Query("mobile") String mobile, @Query("type") int type);

    @POST("v1/auth/register")
    Observable<BaseResponse<String>> register(@Body RequestBody requestBody);

    @GET("v1/auth/logout")
    Observable<BaseResponse<String>> logout();

    @POST("v1/auth/refresh")
    Observable<BaseResponse<UserToken>> refreshToken();

    @GET("v1/app/cycle/user/detail")
    Observable<BaseResponse<UserInfo>> getUserInfo();

    /**
     * The part has no name in the annotation because a MultipartBody.Part already carries its own
     * Content-Disposition header.
     */
    @Multipart
    @POST("v1/app/cycle/user/avatar")
    Observable<BaseResponse<String>> updateAvatar(@Part MultipartBody.Part body);

    @POST("v1/app/cycle/user/modify")
    Observable<BaseResponse<UserInfo>> updateUserInfo(@Body RequestBody requestBody);

    @GET("v1/app/cycle/area/all/tree")
    Observable<BaseResponse<List<Province>>> fetchCityListInfo();

    @GET("v1/app/cycle/user/delete")
    Observable<BaseResponse<String>> deleteAccount();

    @POST("v1/auth/reset")
    Observable<BaseResponse<String>> reset(@Body RequestBody body);

    @POST("v1/auth/pwd/sendCode")
    Observable<BaseResponse<String>> pwdSendCode(@Body RequestBody body);

    @GET("v1/app/cycle/user/strava/unbind")
    Observable<BaseResponse<String>> unBindStrava();

    @GET("v2/app/cycle/xz/unbind")
    Observable<BaseResponse<String>> unBindXingZhe();

}
