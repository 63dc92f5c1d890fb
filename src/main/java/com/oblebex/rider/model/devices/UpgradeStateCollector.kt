/*
 * Turns file-transfer states into M1ViewModel updates. Transferring updates upgradeProgress,
 * Failed and Succeed post an UpgradeResult to upgradeState, and success also copies
 * newSoftwareVersion into softwareVersion.
 */
package com.oblebex.rider.model.devices

import com.oblebex.rider.domain.FileTransferScheduler
import com.oblebex.rider.utils.LogHelper
import kotlinx.coroutines.flow.FlowCollector

internal class UpgradeStateCollector(private val model: M1ViewModel) :
    FlowCollector<FileTransferScheduler.FileTransferState> {

    override suspend fun emit(value: FileTransferScheduler.FileTransferState) {
        when (value) {
            is FileTransferScheduler.FileTransferState.Transferring -> {
                val progress = value.progress
                LogHelper.logd(
                    "M1ViewModel",
                    "FileSendHelper onProcessUpdate progress:$progress"
                )
                // The transfer progress is mapped into a band starting at 10: for example, 0 posts
                // 10, 50 posts 55 and 100 posts 100.
                model.upgradeProgress.postValue((progress * 0.9).toInt() + 10)
            }
            is FileTransferScheduler.FileTransferState.Failed -> {
                val cause = value.throwable
                LogHelper.loge(
                    "M1ViewModel",
                    "FileSendHelper Failed:${cause.message}"
                )
                // The throwable's message travels as errorMsg and may be null.
                model.upgradeState.postValue(
                    UpgradeResult(
                        M1ViewModel.UPGRADE_FAIL,
                        errorMsg = cause.message
                    )
                )
            }
            is FileTransferScheduler.FileTransferState.Succeed -> {
                LogHelper.logd(
                    "M1ViewModel",
                    "FileSendHelper Succeed"
                )
                model.upgradeState.postValue(
                    UpgradeResult(
                        M1ViewModel.UPGRADE_SUCCESS
                    )
                )
                // The current version advances only on success, and a failure leaves it unchanged.
                model.softwareVersion.value = model.newSoftwareVersion.value
            }
        }
    }
}
