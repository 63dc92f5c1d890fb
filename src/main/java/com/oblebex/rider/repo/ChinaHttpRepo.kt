/*
 * Asks the update server, through a Retrofit service built by DeviceApiClient, whether the given
 * app version has an update. The call runs inside HttpHelper.safeApiCall, which decides how
 * responses and failures reach the caller.
 */
package com.oblebex.rider.repo

import com.oblebex.rider.base.BaseMarker
import com.oblebex.rider.entity.request.AppUpdateReq
import com.oblebex.rider.entity.resp.AppUpdateResp
import com.oblebex.rider.repo.network.DeviceApiClient
import com.oblebex.rider.repo.network.HttpHelper
import com.oblebex.rider.repo.network.api.ChinaHttpApi

class ChinaHttpRepo : BaseMarker {

    companion object {
        private const val TAG = "ChinaHttpRepo"
    }

    private val chinaHttpApi: ChinaHttpApi =
        DeviceApiClient.createService(ChinaHttpApi::class.java)


    suspend fun checkAppVersion(apkVer: String): AppUpdateResp {
        return HttpHelper.safeApiCall {
            chinaHttpApi.checkAppVersion(AppUpdateReq(apkVer = apkVer))
        }
    }
}
