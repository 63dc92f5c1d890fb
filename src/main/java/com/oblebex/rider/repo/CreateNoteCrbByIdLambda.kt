/*
 * Sends a request body to the route or the stage create-by-id endpoint of repo.deviceApiKT, chosen
 * by segment type, and returns the raw Retrofit Response for the caller to check.
 */
package com.oblebex.rider.repo

import com.oblebex.rider.entity.RemoteNoteInfo
import com.oblebex.rider.model.SegmentType
import com.oblebex.rider.repo.network.BaseResponse
import okhttp3.RequestBody
import retrofit2.Response

internal class CreateNoteCrbByIdLambda(
    private val segmentType: SegmentType,
    private val repo: DeviceRepo,
    private val body: RequestBody
) {
    suspend operator fun invoke(): Response<BaseResponse<RemoteNoteInfo>> {
        // The when has no else branch, so a new SegmentType value will not compile until it gets
        // its own branch.
        return when (segmentType) {
            SegmentType.ROUTE -> {
                repo.deviceApiKT.createRouteCrbById(body)
            }

            SegmentType.STAGE -> {
                repo.deviceApiKT.createStageCrbById(body)
            }
        }
    }
}
