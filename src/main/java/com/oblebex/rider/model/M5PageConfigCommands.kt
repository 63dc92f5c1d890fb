package com.oblebex.rider.model

import android.util.Log
import com.oblebex.rider.extensions.resumeWhenActive
import com.oblebex.rider.extensions.resumeWithExceptionWhenActive
import com.oblebex.rider.extensions.runCatchingWithTimeout
import com.oblebex.rider.utils.CommandTracker
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.P6Helper
import java.nio.ByteBuffer
import kotlinx.coroutines.CancellableContinuation

/*
 * The data-page commands (0xA3) M5PageConfigViewModel sends to the M5 and the blocks that send
 * them. Each command is the info type (1 basic, 2 edit) and its sub-command, then the page count
 * and the current page's index, then what the sub-command needs; the unit answers with the same
 * info type and sub-command and its status (6 accepted, 22 not allowed).
 */

private const val TAG = "M5PageConfigViewModel"

/** Room for the longest command: a sort names up to 10 pages. */
private const val COMMAND_CAPACITY = 32

/** Basic 1: show the page at pageIndex. */
internal fun goToXPageCommand(totalPage: Int, pageIndex: Int): (ByteBuffer) -> Unit = {
    it.put(0x01)
    it.put(0x01)
    it.put(totalPage.toByte())
    it.put(pageIndex.toByte())
}

/** Basic 2: leave the page editor, on the page at pageIndex. */
internal fun editExitCommand(totalPage: Int, pageIndex: Int): (ByteBuffer) -> Unit = {
    it.put(0x01)
    it.put(0x02)
    it.put(totalPage.toByte())
    it.put(pageIndex.toByte())
}

/** Basic 3: enter the page editor for the page group pageId, on the page at pageIndex. */
internal fun editEnterCommand(pageId: Int, totalPage: Int, pageIndex: Int): (ByteBuffer) -> Unit = {
    it.put(0x01)
    it.put(0x03)
    it.put(totalPage.toByte())
    it.put(pageIndex.toByte())
    it.put(pageId.toByte())
}

/** Edit 2: give the page at pageIndex the layout pageLayout; the unit answers with its new fields. */
internal fun pageChangeCommand(totalPage: Int, pageIndex: Int, pageLayout: Int): (ByteBuffer) -> Unit = {
    it.put(0x02)
    it.put(0x02)
    it.put(totalPage.toByte())
    it.put(pageIndex.toByte())
    it.put(pageLayout.toByte())
}

/**
 * Edit 3: add a page of the layout pageLayout after the page at pageIndex (1), or delete the page
 * at pageIndex (0).
 */
internal fun pageAddDeleteCommand(
    totalPage: Int,
    pageIndex: Int,
    pageLayout: Int,
    isAdd: Boolean
): (ByteBuffer) -> Unit = {
    it.put(0x02)
    it.put(0x03)
    it.put(totalPage.toByte())
    it.put(pageIndex.toByte())
    it.put(pageLayout.toByte())
    it.put((if (isAdd) 1 else 0).toByte())
}

/** Edit 4: the pages in their new order, each by its place before the sort. */
internal fun pageSortCommand(totalPage: Int, pageIndex: Int, positions: List<Int>): (ByteBuffer) -> Unit = {
    it.put(0x02)
    it.put(0x04)
    it.put(totalPage.toByte())
    it.put(pageIndex.toByte())
    positions.forEach { position -> it.put(position.toByte()) }
}

/**
 * Sends one command framed under nextCmd and resumes the caller with the answer the tracker gets.
 * The tracker is started before sending, so an answer that comes at once is not lost.
 */
internal suspend fun <T> sendCommandBlock(
    encoder: (ByteBuffer) -> Unit,
    commandTracker: CommandTracker<T>,
    nextCmd: Int,
    continuation: CancellableContinuation<T>
) {
    val buffer = ByteBuffer.allocate(COMMAND_CAPACITY)
    encoder(buffer)
    val data = buffer.array().copyOf(buffer.position())
    val job = commandTracker.start()
    P6Helper.sendData(nextCmd, data).getOrThrow()
    continuation.resumeWhenActive(job.await())
}

/** A rider setting (0xA1): its sub-command, then its value; resumes the caller with whether the unit took it. */
internal suspend fun sendUserSettingBlock(
    byteArray: ByteArray,
    commandTracker: CommandTracker<Boolean>,
    continuation: CancellableContinuation<Boolean>,
    nextCmd: Int
) {
    runCatchingWithTimeout {
        val job = commandTracker.start()
        P6Helper.sendData(0xa1, byteArrayOf(nextCmd.toByte()) + byteArray).getOrThrow()
        continuation.resumeWhenActive(job.await())
    }.onFailure {
        LogHelper.loge(TAG, "sendUserSetting failed: ${Log.getStackTraceString(it)}")
        continuation.resumeWithExceptionWhenActive(it)
    }
}

/** Enters the page editor once the notifications are on; the caller gets whether the unit agreed. */
internal suspend fun editEnterBlock(
    viewModel: M5PageConfigViewModel,
    continuation: CancellableContinuation<Boolean>,
    totalPage: Int,
    pageIndex: Int,
    pageId: Int,
) {
    runCatchingWithTimeout {
        sendCommandBlock(
            editEnterCommand(pageId, totalPage, pageIndex),
            viewModel.editEnterTracker,
            163,
            continuation
        )
    }.onFailure {
        LogHelper.loge(TAG, "editEnter failed: ${Log.getStackTraceString(it)}")
        continuation.resumeWithExceptionWhenActive(it)
    }
}
