/*
 * Sends the mobile login request through a UserApiNew service built by UserApiClient rather than
 * DeviceApiClient.
 */
package com.oblebex.rider.repo

import com.oblebex.rider.base.BaseMarker
import com.oblebex.rider.entity.req.AliMobileLoginReq
import com.oblebex.rider.repo.network.HttpHelper
import com.oblebex.rider.repo.network.UserApiClient
import com.oblebex.rider.repo.network.api.UserApiNew

class UserHttpRepo : BaseMarker {

    companion object {
        private const val TAG = "UserHttpRepo"
    }

    private val userHttpApi: UserApiNew = UserApiClient.createService(UserApiNew::class.java)

    /**
     * The token goes unchanged into an AliMobileLoginReq body, with the call wrapped in
     * HttpHelper.safeApiCall.
     */
    suspend fun aliMobileLogin(accessToken: String) = HttpHelper.safeApiCall {
        userHttpApi.aliMobileLogin(AliMobileLoginReq(accessToken))
    }

}
