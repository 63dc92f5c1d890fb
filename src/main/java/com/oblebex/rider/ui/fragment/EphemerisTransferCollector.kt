/*
 * Turns each file transfer state into an update on the fragment's ephemeris dialog, with logging
 * along the way. A failure passes the throwable's message to the dialog, and progress is rescaled
 * for display. Success first saves GNSS info through the global view model. Only then does it stop
 * the send job and mark the dialog succeeded, and a failed save marks it failed. Every dialog call
 * is skipped when mEphemerisUpdateDialog is null.
 */
package com.oblebex.rider.ui.fragment

import com.oblebex.rider.domain.FileTransferScheduler
import com.oblebex.rider.utils.LogHelper
import kotlinx.coroutines.flow.FlowCollector

internal class EphemerisTransferCollector(private val fragment: DeviceDetailFragment) :
    FlowCollector<FileTransferScheduler.FileTransferState> {
    override suspend fun emit(state: FileTransferScheduler.FileTransferState) {
        when (state) {
            is FileTransferScheduler.FileTransferState.Failed -> {
                LogHelper.loge(
                    "DeviceDetailFragment",
                    "send file failed ${state.throwable.message}"
                )
                fragment.mEphemerisUpdateDialog?.updateFail(state.throwable.message)
            }
            is FileTransferScheduler.FileTransferState.Transferring -> {
                LogHelper.logd(
                    "DeviceDetailFragment",
                    "send file onProcessUpdate progress:${state.progress}"
                )
                // Maps progress into a 10-based range: 0 shows 10, 50 gives 54.5 truncated to 54,
                // and 100 gives 99.
                fragment.mEphemerisUpdateDialog?.updateProgress(
                    (10 + state.progress * 0.89F).toInt()
                )
            }
            is FileTransferScheduler.FileTransferState.Succeed -> {
                LogHelper.logd("DeviceDetailFragment", "send file success")
                // stopSendEphemerisJob runs before updateSucceed, and only when the save succeeds.
                fragment.mGlobalViewModel.saveGNSSInfo({
                    fragment.stopSendEphemerisJob()
                    fragment.mEphemerisUpdateDialog?.updateSucceed(it)
                }, {
                    fragment.mEphemerisUpdateDialog?.updateFail()
                })
            }
        }
    }

}
