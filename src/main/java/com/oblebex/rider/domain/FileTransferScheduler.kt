package com.oblebex.rider.domain

import com.clj.fastble.data.BleDevice
import kotlinx.coroutines.flow.Flow

interface FileTransferScheduler {

    /**
     * Only the last state emitted decides the outcome; awaitSuccess treats any final state other
     * than Succeed as an error.
     */
    fun submit(task: SendTask): Flow<FileTransferState>

    /**
     * Runs [talk], a screen's own exchange with the unit, in the slot a transfer takes, by the
     * rule of [submit]: a cancellable transfer is stopped first, and a running one that is not
     * makes it fail. Asked for within a turn, [talk] runs as part of that turn.
     */
    suspend fun <T> runInTurn(talk: suspend () -> T): T

    data class SendTask(
        val device: BleDevice,
        val filePath: String,
        val cancellable: Boolean = false,
        val isM5Upgrade: Boolean = false,
    )

    sealed interface FileTransferState {
        data object Succeed : FileTransferState
        data class Transferring(val progress: Int) : FileTransferState
        data class Failed(val throwable: Throwable) : FileTransferState
    }

    companion object
}
