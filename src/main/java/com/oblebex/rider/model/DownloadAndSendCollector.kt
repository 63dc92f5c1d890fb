/*
 * Turns sending progress from a flow into overall download-and-send progress for the listener,
 * logging each step.
 */
package com.oblebex.rider.model

import com.oblebex.rider.utils.LogHelper
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.roundToInt

internal class DownloadAndSendCollector(
    private val model: GlobalViewModel,
    private val mergedFile: String,
    private val listener: GlobalViewModel.DownloadAndSendListener
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // the sending stage fills the overall progress after the first 10%
        val progress = 10 + value * 0.89f
        LogHelper.logd(model.TAG, "downloadAndSend sending $mergedFile progress:$progress")
        listener.onProgressUpdate(progress.roundToInt())
    }
}
