/*
 * Helpers over a transfer's state flow: wait for the flow to end and then return or throw, extract
 * the progress values, and submit with default task options.
 */
@file:JvmName("FileTransferSchedulerKt")

package com.oblebex.rider.domain

import com.clj.fastble.data.BleDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.map

/**
 * Suspends until the flow completes; last() throws NoSuchElementException on an empty flow, and a
 * final Transferring counts as an error.
 */
suspend fun Flow<FileTransferScheduler.FileTransferState>.awaitSuccess() {
    when (val it = last()) {
        FileTransferScheduler.FileTransferState.Succeed -> Unit
        is FileTransferScheduler.FileTransferState.Transferring -> throw IllegalArgumentException("invalid state $it")
        is FileTransferScheduler.FileTransferState.Failed -> throw it.throwable
    }
}

fun Flow<FileTransferScheduler.FileTransferState>.getProgress(): Flow<Int> =
    filterIsInstance<FileTransferScheduler.FileTransferState.Transferring>().map { it.progress }


/**
 * Leaves cancellable and isM5Upgrade false.
 */
fun FileTransferScheduler.submit(device: BleDevice, filePath: String): Flow<FileTransferScheduler.FileTransferState> {
    return submit(FileTransferScheduler.SendTask(device, filePath))
}
