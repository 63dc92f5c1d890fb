/*
 * Ends a suspended GNSS-info call with failure by wrapping the error text in an
 * IllegalStateException.
 */
package com.oblebex.rider.model

import androidx.core.util.Consumer
import com.oblebex.rider.extensions.resumeWithExceptionWhenActive
import com.oblebex.rider.repo.network.api.entity.GetGNSSInfoResp
import kotlinx.coroutines.CancellableContinuation

internal class SaveGnssInfoErrorConsumer(
    private val continuation: CancellableContinuation<GetGNSSInfoResp>
) : Consumer<String> {

    override fun accept(it: String) {
        // The message text becomes the exception message seen by the caller.
        continuation.resumeWithExceptionWhenActive(IllegalStateException(it))
    }
}
