package com.oblebex.rider.model.devices

import androidx.core.util.Consumer
import com.oblebex.rider.extensions.resumeWhenActive
import kotlinx.coroutines.CancellableContinuation

// Resumes the battery read with -1 when it fails.
internal class ReadBatteryConsumer(private val continuation: CancellableContinuation<Int>) :
    Consumer<String> {
    /**
     * The string argument is never read, so every call resolves with the same -1.
     */
    override fun accept(t: String) {
        continuation.resumeWhenActive(-1)
    }

}
