package com.oblebex.rider.model

import androidx.core.util.Consumer
import com.oblebex.rider.extensions.resumeWhenActive
import kotlinx.coroutines.CancellableContinuation

/**
 * The failure text is discarded. Callers see only the -1 level.
 */
internal class ReadBatteryFallbackConsumer(
    private val continuation: CancellableContinuation<Int>
) : Consumer<String> {

    // a failed read reports the battery level as -1
    override fun accept(it: String) {
        continuation.resumeWhenActive(-1)
    }
}
