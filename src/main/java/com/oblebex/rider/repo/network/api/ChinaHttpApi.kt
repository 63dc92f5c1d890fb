/*
 * Retrofit app version check; the Response wrapper hands a non-2xx status back to the caller
 * instead of throwing.
 */
package com.oblebex.rider.repo.network.api

import com.oblebex.rider.entity.request.AppUpdateReq
import com.oblebex.rider.entity.resp.AppUpdateResp
import com.oblebex.rider.repo.network.BaseResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ChinaHttpApi {
    @POST("v1/app/version/check")
    suspend fun checkAppVersion(@Body body: AppUpdateReq): Response<BaseResponse<AppUpdateResp>>
}
