/*
 * Ends a suspended GNSS-info call by resuming it with the received response.
 */
package com.oblebex.rider.model

import androidx.core.util.Consumer
import com.oblebex.rider.extensions.resumeWhenActive
import com.oblebex.rider.repo.network.api.entity.GetGNSSInfoResp
import kotlinx.coroutines.CancellableContinuation

internal class SaveGnssInfoSuccessConsumer(
    private val continuation: CancellableContinuation<GetGNSSInfoResp>
) : Consumer<GetGNSSInfoResp> {

    override fun accept(it: GetGNSSInfoResp) {
        // The response is passed on as is, with no check of its contents.
        continuation.resumeWhenActive(it)
    }
}
