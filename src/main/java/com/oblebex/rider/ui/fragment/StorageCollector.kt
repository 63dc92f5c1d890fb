/*
 * Turns each pair of Long values from a flow into two texts with FileUtil.formatFileSize and hands
 * them to the fragment's storage display.
 */
package com.oblebex.rider.ui.fragment

import com.oblebex.rider.utils.FileUtil
import kotlinx.coroutines.flow.FlowCollector

class StorageCollector(private val fragment: DeviceDetailFragment
) : FlowCollector<Pair<Long, Long>?> {
    override suspend fun emit(value: Pair<Long, Long>?) {
        // Null emissions are dropped, so the display keeps whatever it last showed.
        if (value != null) {
            fragment.setStorage(
                FileUtil.formatFileSize(value.first),
                FileUtil.formatFileSize(value.second)
            )
        }
    }
}
