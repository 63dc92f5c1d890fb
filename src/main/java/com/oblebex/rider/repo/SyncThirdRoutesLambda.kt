/*
 * Starts a sync of third-party routes: source 1 calls syncStravaRoutes, 2 calls syncXzRoutes, and
 * any other value throws IllegalArgumentException before a request is sent.
 */
package com.oblebex.rider.repo

import com.oblebex.rider.repo.network.BaseResponse
import retrofit2.Response

internal class SyncThirdRoutesLambda(private val source: Int, private val repo: DeviceRepo) {
    suspend operator fun invoke(): Response<BaseResponse<Unit>> {
        return if (source == 1) {
            repo.deviceApiKT.syncStravaRoutes()
        } else if (source == 2) {
            repo.deviceApiKT.syncXzRoutes()
        } else {
            throw IllegalArgumentException("source must be 1 or 2")
        }
    }
}
