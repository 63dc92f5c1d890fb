package com.oblebex.rider.ui.device.segments.sync

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.data.default
import com.oblebex.rider.domain.FileTransferScheduler
import com.oblebex.rider.domain.awaitSuccess
import com.oblebex.rider.domain.submit
import com.oblebex.rider.extensions.ignoreCancellation
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.model.SegmentType
import com.oblebex.rider.ui.device.segments.SourceType
import com.oblebex.rider.utils.LogHelper

/**
 * Moves third-party road books of one source to the bike computer.
 */
class SyncThirdSegmentsViewModel(
    val segmentType: SegmentType,
    val sourceType: SourceType
) : ViewModel() {

    private val globalViewModel by lazy {
        obtainApplicationScopeViewModel(this, GlobalViewModel::class.java)
    }

    /**
     * Downloads the road book's merged file from [url] (the app's server) and sends it to [device]
     * over the file transfer; the result fails with the download's or the transfer's error.
     * Cancelling the caller cancels the transfer.
     */
    suspend fun downloadAndSend(device: BleDevice, url: String): Result<Unit> = runCatching {
        val filePath = globalViewModel.downloadFile(url)
        LogHelper.logd(TAG, "downloadAndSend sending $filePath")
        FileTransferScheduler.default().submit(device, filePath).awaitSuccess()
    }.ignoreCancellation()

    companion object {
        private const val TAG = "SyncThirdSegmentsViewModel"

        class ViewModelFactory(
            private val segmentType: SegmentType,
            private val sourceType: SourceType
        ) : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SyncThirdSegmentsViewModel(segmentType, sourceType) as T
        }
    }
}
