/*
 * Resumes a suspended battery read with the first received byte as an Int.
 */
package com.oblebex.rider.model

import androidx.core.util.Consumer
import com.oblebex.rider.extensions.resumeWhenActive
import com.oblebex.rider.extensions.safeToInt
import kotlinx.coroutines.CancellableContinuation

internal class ReadBatteryConsumer(
    private val continuation: CancellableContinuation<Int>
) : Consumer<ByteArray> {

    override fun accept(it: ByteArray) {
        // An empty array throws on it[0] before the continuation is resumed.
        continuation.resumeWhenActive(it[0].safeToInt())
    }
}
