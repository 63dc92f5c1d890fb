/*
 * Sends one file to a BLE device using a YModem-style exchange that is driven by notification
 * replies and per-step timeouts. startSend loads the whole file into memory and registers for
 * notifications. onReceivedSendRep then advances currentSendState through the steps: a status
 * query, the 0xEF command, the SOH header, 1024-byte STX data packets, and finally two EOT bytes.
 * Each packet is written as a chain of small characteristic writes, and the success of one write
 * starts the next. All progress is held in the object's shared mutable fields, so a second
 * transfer started at the same time would overwrite the first one's state.
 */
package com.oblebex.rider.utils

import android.os.Handler
import android.os.Looper
import androidx.core.util.Consumer
import androidx.lifecycle.ViewModelProvider
import com.clj.fastble.callback.BleNotifyCallback as NotifyCallback
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.MyApplication
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.extensions.resumeWhenActive
import com.oblebex.rider.extensions.resumeWithExceptionWhenActive
import com.oblebex.rider.extensions.safeToInt
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.model.devices.FileSendState
import com.oblebex.rider.repo.BLERepo
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Because this is an object, every field below is process-wide; startSend and resetParams
 * re-initialise them between transfers.
 */
object FileSendHelper {

    /**
     * Kept so that unregisterNotify can remove exactly this listener; when it is null,
     * unregisterNotify does nothing.
     */
    private var mBleNotifyCallback: NotifyCallback? = null
    private var mCallBack: CallBack? = null
    private lateinit var mDevice: BleDevice
    private lateinit var mFilePath: String
    private var mCurrentProgress = 0
    /**
     * Maximum bytes per characteristic write. A 1029-byte packet goes out as five 182-byte writes
     * and one 119-byte write, because sendChunk only splits while more than 182 bytes remain.
     */
    private var CHUNK_SIZE = 182

    /**
     * Fetched from the application's ViewModel store rather than a screen's, and the cast requires
     * MyApplication to be that store's owner.
     */
    private val globalViewModel: GlobalViewModel =
        ViewModelProvider(
            ContextProvider.getApplicationContext() as MyApplication,
            ViewModelProvider.NewInstanceFactory()
        ).get(GlobalViewModel::class.java)

    /**
     * Every timeout is posted here, and replies cancel them with removeCallbacksAndMessages(null),
     * which drops all pending timeouts at once rather than one specific timeout.
     */
    private var mainHandler = Handler(Looper.getMainLooper())

    /**
     * True in normal mode, which waits for an ACK after every packet, and false in fast mode; each
     * startSend sets it to the inverse of isFastSendMode.
     */
    private var isCheckAck = true
    /**
     * Reset in resetParams and used only to log the elapsed time and throughput on success.
     */
    private var mStartTime = System.currentTimeMillis()

    /**
     * Ten seconds, used only while waiting for the reply to the second EOT; other commands default
     * to five seconds.
     */
    private const val TIMEOUT_LONG = 1000L * 10
    private const val TAG = "FileSendHelper"

    interface CallBack {
        fun onStart()
        fun onComplete()
        fun onError(error: String)
        fun onProcessUpdate(progress: Int)
    }

    /**
     * Number of the last data packet built; sendDataPacket increments it before use, so the first
     * packet is 1.
     */
    private var mSeqNo = 0
    /**
     * Packet number the device NAKed in fast mode, or 0 when no resend is pending.
     */
    private var mRetrySeqNo = 0

    /**
     * When true, a status reply of 0xed aborts the send instead of being treated like idle.
     */
    private var isM5Upgrade = false
    /**
     * Non-null only while awaitSendStop is waiting; sendDataPacket completes it and then stops
     * producing packets.
     */
    internal var stopSendDeferred: CompletableDeferred<Unit>? = null

    /**
     * Suspends until the transfer completes, or throws a RuntimeException carrying the failure
     * reason. On cancellation it removes the listener and pending timeouts. It then sends the stop
     * command and waits up to a second in a non-cancellable context, and finally rethrows so the
     * caller still sees the cancellation.
     */
    suspend fun sendFile(
        path: String,
        device: BleDevice,
        isM5Upgrade: Boolean = false,
        onProgress: (Int) -> Unit
    ) {
        try {
            sendFileInternal(path, device, isM5Upgrade, onProgress)
        } catch (ce: CancellationException) {
            unregisterNotify()
            resetParams()
            withContext(NonCancellable) {
                awaitSendStop()
            }
            LogHelper.loge(TAG, "sendFile $path canceled")
            throw ce
        }
    }

    /**
     * Bridges the callback protocol to a coroutine. onComplete resumes normally and onError
     * resumes with a RuntimeException, each only while the continuation is active, so an error
     * arriving after completion is dropped. A missing file resumes with an error directly from
     * startSend.
     */
    private suspend fun sendFileInternal(
        filePath: String,
        device: BleDevice,
        isM5Upgrade: Boolean,
        onProgressUpdate: (Int) -> Unit
    ) {
        return suspendCancellableCoroutine<Unit> { continuation ->
            startSend(
                filePath,
                device,
                object : CallBack {
                    override fun onStart() {
                        LogHelper.logd(TAG, "send $filePath onStart")
                    }

                    override fun onComplete() {
                        LogHelper.logd(TAG, "send $filePath success")
                        continuation.resumeWhenActive(Unit)
                    }

                    override fun onError(error: String) {
                        LogHelper.logd(TAG, "send $filePath failed $error")
                        if (continuation.isActive) {
                            continuation.resumeWithException(RuntimeException(error))
                        }
                    }

                    override fun onProcessUpdate(progress: Int) {
                        LogHelper.logd(TAG, "send $filePath onProcessUpdate progress:$progress")
                        onProgressUpdate.invoke(progress)
                    }
                }, isM5Upgrade
            )
        }
    }

    /**
     * Sends the stop byte, then waits for sendDataPacket to complete stopSendDeferred, which
     * happens only if another packet is about to be built; otherwise withTimeout expires after
     * 1000 ms. Timeouts and write failures are logged and swallowed, and the deferred is cleared
     * in every case.
     */
    suspend fun awaitSendStop() {
        try {
            LogHelper.logd(TAG, "awaitSendStop start")
            stopSendDeferred = CompletableDeferred()
            sendStopCmd()
            withTimeout(1000) {
                stopSendDeferred!!.await() // 挂起直到 sendDataPacket 触发 complete
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogHelper.loge(TAG, "stopSend failed ${e.message}")
        } finally {
            stopSendDeferred = null
            LogHelper.logd(TAG, "awaitSendStop finish")
        }
    }

    /**
     * Stores the target and mode, then loads the file. If the file exists, it reports start and 0
     * progress, clears leftover state, and registers for notifications, which starts the status
     * handshake. A missing file reports onError and registers nothing.
     */
    fun startSend(
        filePath: String,
        device: BleDevice,
        callBack: CallBack,
        isM5Upgrade: Boolean = false
    ) {
        LogHelper.logd(TAG, "startSend filePath: $filePath, isFastSendMode:${globalViewModel.isFastSendMode}")
        mFilePath = filePath
        mDevice = device
        mCallBack = callBack
        isCheckAck = !globalViewModel.isFastSendMode
        this.isM5Upgrade = isM5Upgrade
        if (parseFile(filePath)) {
            mCallBack?.onStart()
            mCurrentProgress = 0;
            mCallBack?.onProcessUpdate(mCurrentProgress)
            resetParams()
            registerNotify()
        }
    }

    /**
     * Common failure path: stops listening, clears both buffers and reports the reason to the
     * callback. The reasons are either free text or numeric status strings such as "75".
     */
    private fun onSendFileFail(reason: String) {
        LogHelper.loge(TAG, "onSendFileFail $reason")
        unregisterNotify()
        exitFileSend()

        mCallBack?.onError(reason)
    }

    private fun unregisterNotify() {
        mBleNotifyCallback?.let {
            repo.unregisterNotify(
                "6E400003-B5A3-F393-E0A9-E50E24DCCA9E",
                mDevice,
                it
            )
            mBleNotifyCallback = null
        }
    }

    /**
     * Reads the entire file into memory; buffer's capacity becomes the file length, which the
     * progress calculation divides by.
     */
    private fun parseFile(runPath: String): Boolean {
        val result: Boolean
        val file = File(runPath)
        if (file.exists()) {
            buffer = ByteBuffer.wrap(file.readBytes())
            result = true
        } else {
            // File does not exist
            mCallBack?.onError("File does not exist, $runPath")
            result = false
        }
        return result
    }

    /**
     * Holds the whole file; its position marks the next byte to send and moves back on a fast-mode
     * NAK.
     */
    private var buffer: ByteBuffer = ByteBuffer.wrap(ByteArray(0))

    /**
     * Sized for one full data packet: STX, number, complement, 1024 data bytes and two CRC bytes,
     * which is 1029 bytes. The header frame does not pass through this buffer.
     */
    private val chunkBuffer = ByteBuffer.allocate(1029)

    /**
     * True while a packet's chunk chain is being written, until its last write completes.
     */
    private var isChunkSending = false

    /**
     * Decides how onReceivedSendRep interprets each notification; replies that don't fit the
     * current state are ignored.
     */
    private var currentSendState: FileSendState = FileSendState.STATE_INIT

    /**
     * Every branch that accepts a reply cancels all pending timeouts before issuing the next
     * command, and that command then arms its own timeout.
     */
    private fun onReceivedSendRep(data: ByteArray) {
        LogHelper.logd(TAG, "currentSendState:${currentSendState.name}, onReceivedSendRep data = ${ByteUtil.byteArrayToString(data)}")

        when (currentSendState) {
            FileSendState.STATE_INIT -> {
                // Status replies are exactly one byte; any other reply is ignored and the status
                // timeout keeps running.
                if (data.size != 1) return

                when (data[0].safeToInt()) {
                    0x04 -> {
                        LogHelper.logd(TAG, "get ble status: idle")
                        handleGetIdleSucceed()
                    }
                    0x4b -> { // Ride mode
                        LogHelper.logd(TAG, "get ble status: ride")
                        mainHandler.removeCallbacksAndMessages(null)
                        // The error string is the status byte in decimal: 0x4b is 75.
                        onSendFileFail("75")
                    }
                    0xed -> {
                        LogHelper.logd(TAG, "get ble status: download map")
                        // For an upgrade transfer this status aborts with "237", which is 0xed in
                        // decimal; otherwise it is accepted like idle.
                        if (isM5Upgrade) {
                            mainHandler.removeCallbacksAndMessages(null)
                            onSendFileFail("237")
                        } else {
                            handleGetIdleSucceed()
                        }
                    }
                }
            }

            FileSendState.STATE_SEND_FILENAME_CMD -> {
                // The device signals it is ready for the header by sending the single character C.
                if (checkCharacterC(data)) {
                    LogHelper.logd(TAG, "send FILENAME_CMD success, received 'C', begin to send YModem SOH header")
                    mainHandler.removeCallbacksAndMessages(null)
                    sendYModelHeader()
                }
            }

            FileSendState.STATE_SEND_YMODEM_HEADER -> {
                if (data.size != 1) return
                when (data[0].safeToInt()) {
                    0x06 -> {
                        LogHelper.logd(TAG, "send YModem SOH header success, received ack, begin to send data packet")
                        mainHandler.removeCallbacksAndMessages(null)
                        // The state must switch before the first packet is sent, so that its ACK
                        // or NAK is read as a data reply.
                        currentSendState = FileSendState.STATE_SEND_STX_DATA
                        sendDataPacket()
                    }
                    0x4b -> { // Ride mode
                        LogHelper.logd(TAG, "after send YModem SOH header, get ble status: ride")
                        mainHandler.removeCallbacksAndMessages(null)
                        onSendFileFail("75")
                    }
                }
            }

            FileSendState.STATE_SEND_STX_DATA -> {
                // In normal mode each ACK releases the next packet, or EOT once the buffer is
                // drained, and a plain NAK resends the cached packet unchanged.
                if (isCheckAck) { // Normal mode
                    if (checkACK(data)) {
                        mainHandler.removeCallbacksAndMessages(null)
                        if (buffer.remaining() <= 0) {
                            // Send EOT
                            sendPendingEndEOT()
                        } else {
                            // Send next data
                            mCurrentProgress =
                                kotlin.math.min((buffer.position() * 100.0f / buffer.capacity()).toInt(), 100)
                            // Progress is bytes consumed over file size: for example, 3 packets of
                            // a 10240-byte file give 3072*100/10240 = 30.
                            mCallBack?.onProcessUpdate(mCurrentProgress)
                            sendDataPacket()
                        }
                    } else if (checkNAK(data)) {
                        LogHelper.logd(TAG, "send data packet failed, received nak, resend data packet mSeqNo:$mSeqNo")
                        mainHandler.removeCallbacksAndMessages(null)
                        // mCacheDataArray still holds the last packet, so the same number and CRC
                        // are sent again.
                        sendFileInChunks(mCacheDataArray)
                    }
                } else { // Fast mode
                    // In fast mode, packets stream without a per-packet ACK, and a 4-byte NAK
                    // carries the number of the packet to restart from.
                    val nakSeq = checkNAKWithSeq(data)
                    if (nakSeq > 0) {
                        mRetrySeqNo = nakSeq
                        // If the file is fully sent and no write chain is running, the resend
                        // happens at once. Otherwise the last chunk's callback in sendChunk sees
                        // mRetrySeqNo and calls nakResend.
                        if (buffer.remaining() <= 0 && !isChunkSending) {
                            mainHandler.removeCallbacksAndMessages(null)
                            nakResend()
                        }
                    }

                    // A 4-byte NAK and a 1-byte ACK cannot both match the same notification; this
                    // ACK is read as the end of the data phase.
                    if (checkACK(data)) {
                        mainHandler.removeCallbacksAndMessages(null)
                        LogHelper.logd(TAG, "send data finish, receive ack succeed")
                        sendPendingEndEOT()
                    }
                }
            }

            // The end of the transfer uses two EOT bytes: the first is expected to draw a NAK and
            // the second an ACK.
            FileSendState.STATE_SEND_EOT_1 -> {
                if (checkNAK(data)) {
                    mainHandler.removeCallbacksAndMessages(null)
                    sendEndEOT()
                }
            }

            FileSendState.STATE_SEND_EOT_2 -> {
                if (checkACK(data)) {
                    mainHandler.removeCallbacksAndMessages(null)
                    onSendFileSucceed()
                }
            }

            else -> {}
        }
    }

    private fun handleGetIdleSucceed() {
        mainHandler.removeCallbacksAndMessages(null)
        sendAGNSSFileCmd()
    }

    /**
     * Sends the first EOT with the default 5 s timeout; its NAK reply leads to sendEndEOT.
     */
    private fun sendPendingEndEOT() {
        currentSendState = FileSendState.STATE_SEND_EOT_1
        sendCommandWithTimeout(byteArrayOf(0x04))
    }

    /**
     * Tells the device which packet will follow, and only rewinds after that write succeeds. For
     * seq 5, mSeqNo becomes 4 and the position becomes 4096, so sendDataPacket increments to 5 and
     * resends bytes 4096..5119. Progress is reported only if it grows, so a rewind never moves it
     * back.
     */
    private fun nakResend() {
        LogHelper.logd(TAG, "nak retry mRetrySeqNo:$mRetrySeqNo command")
        sendNAKWithSeq(mRetrySeqNo, {
            LogHelper.logd(TAG, "nak retry mRetrySeqNo:$mRetrySeqNo start")
            mSeqNo = mRetrySeqNo - 1
            buffer.position(mSeqNo * 1024)
            mRetrySeqNo = 0
            val progress =
                kotlin.math.min((buffer.position() * 100.0f / buffer.capacity()).toInt(), 100)
            if (progress > mCurrentProgress) {
                mCurrentProgress = progress
                mCallBack?.onProcessUpdate(progress)
            }
            sendDataPacket()
        }, {
            onSendFileFail("sendNAKWithSeq fail")
        })
    }

    private fun sendEndEOT() {
        currentSendState = FileSendState.STATE_SEND_EOT_2
        sendCommandWithTimeout(byteArrayOf(0x04), TIMEOUT_LONG)
    }

    private fun sendAGNSSFileCmd() {
        currentSendState = FileSendState.STATE_SEND_FILENAME_CMD
        sendCommandWithTimeout(byteArrayOf(0xEF.toByte()))
    }

    /**
     * The frame is NAK followed by three bytes from intToUnsignedLittleEndian3Bytes. Unlike
     * sendCommandWithTimeout, this write passes success and failure callbacks.
     */
    private fun sendNAKWithSeq(seq: Int, success:Consumer<String>, fail: Consumer<ByteArray>) {
        val seqBytes = ByteUtil.intToUnsignedLittleEndian3Bytes(seq)
        val packet = byteArrayOf(
            0x15.toByte(), // NAK
            seqBytes[0],
            seqBytes[1],
            seqBytes[2]
        )

        repo.writeCharacterData(
            "6E400002-B5A3-F393-E0A9-E50E24DCCA9E",
            "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
            mDevice,
            packet,
            success,
            fail
        )
    }

    /**
     * Writes chunkBuffer as a chain: each successful write of CHUNK_SIZE bytes calls sendChunk
     * again, and the final piece of at most CHUNK_SIZE bytes decides what follows the packet. Any
     * failed write aborts the whole send.
     */
    private fun sendChunk() {
        if (chunkBuffer.remaining() > CHUNK_SIZE) {
            val data = ByteArray(CHUNK_SIZE)
            chunkBuffer.get(data)
            sendFileData(data, {
                sendChunk()
            }, {
                onSendFileFail("sendChunk fail")
            })
        } else {
            val data = ByteArray(chunkBuffer.remaining())
            chunkBuffer.get(data)
            sendFileData(data, {
                // Cleared before the next step is chosen, so a fast-mode NAK arriving afterwards
                // is resent immediately rather than waiting for this chain.
                isChunkSending = false
                if (isCheckAck) { // Normal mode
                    // Normal mode arms a 5 s wait for this packet's ACK or NAK.
                    mainHandler.postDelayed({
                        onSendFileFail("send command timeout2")
                    }, 5000)
                } else if (mRetrySeqNo > 0) {
                    nakResend()
                } else {
                    // In fast mode with nothing left to send, this waits 5 s for the final ACK;
                    // otherwise it reports any growth in progress and sends the next packet
                    // straight away.
                    if (buffer.remaining() <= 0) {
                        mainHandler.postDelayed({
                            onSendFileFail("send data finish, receive ack timeout")
                        }, 5000)
                    } else {
                        val progress =
                            kotlin.math.min((buffer.position() * 100.0f / buffer.capacity()).toInt(), 100)
                        if (progress > mCurrentProgress) {
                            mCurrentProgress = progress
                            mCallBack?.onProcessUpdate(progress)
                        }
                        sendDataPacket()
                    }
                }
            }, {
                onSendFileFail("sendChunk fail")
            })
        }
    }

    /**
     * The last packet passed to sendFileInChunks, kept so normal mode can resend it after a NAK.
     */
    private var mCacheDataArray: ByteArray = ByteArray(128 * 8 + 5)

    private fun sendFileData(data: ByteArray, success:Consumer<String>, fail: Consumer<ByteArray>) {
        repo.writeCharacterData(
            "6E400002-B5A3-F393-E0A9-E50E24DCCA9E",
            "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
            mDevice,
            data,
            success,
            fail
        )
    }

    /**
     * Builds the next STX packet from buffer. A pending stop request short-circuits it: the
     * deferred is completed and no packet is built, which ends the write chain.
     */
    private fun sendDataPacket() {
        if (stopSendDeferred != null && stopSendDeferred?.isCompleted == false) {
            stopSendDeferred?.complete(Unit)
            LogHelper.logd(TAG, "sendDataPacket stop")
            return
        }

        mSeqNo++
        LogHelper.logd(TAG, "sendDataPacket mSeqNo:$mSeqNo")
        val packetSize = 1024
        val dataArray = ByteArray(packetSize + 5)
        dataArray[0] = 0x02
        dataArray[1] = ByteUtil.intToUnsignedByte(mSeqNo)
        dataArray[2] = ByteUtil.getByteComplement(dataArray[1])
        // The final packet may be short: a 1500-byte file yields 1024 bytes and then 476 bytes,
        // and the second packet is padded.
        val fromSize = if (buffer.remaining() >= packetSize) packetSize else buffer.remaining()
        val sbuffer = ByteArray(fromSize)
        val bytesRead = buffer.get(sbuffer).run { fromSize }
        System.arraycopy(sbuffer, 0, dataArray, 3, bytesRead)
        val crc16 = if (bytesRead < packetSize) {
            // Fill remaining bytes with the padding value
            val paddingValue: Byte = 0x1A
            // Fills the data field from the end of the real data up to index 1026 with 0x1A, so
            // every packet carries exactly 1024 data bytes.
            for (i in bytesRead + 3 until 3 + packetSize) {
                dataArray[i] = paddingValue
            }

            // The CRC covers only the 1024 data bytes at indices 3..1026, not the three header
            // bytes; both branches compute it the same way.
            val data = dataArray.slice(3..1026).toByteArray()
            ByteUtil.intTo2ByteArrayLittleEndian(ByteUtil.calculateCRC(data))
        } else {
            // Full packet, no padding needed
            val data = dataArray.slice(3..1026).toByteArray()
            val calculateCRC = ByteUtil.calculateCRC(data)
            ByteUtil.intTo2ByteArrayLittleEndian(calculateCRC)
        }

        // The CRC bytes go in at indices 1027 and 1028, in the order intTo2ByteArrayLittleEndian
        // returns them.
        dataArray[packetSize + 3] = crc16[0]
        dataArray[packetSize + 4] = crc16[1]

        sendFileInChunks(dataArray)
    }

    /**
     * Refills chunkBuffer from position 0 and marks a chain as in flight; data must not exceed the
     * buffer's 1029-byte capacity.
     */
    private fun sendFileInChunks(data: ByteArray) {
        chunkBuffer.clear()
        chunkBuffer.put(data)
        chunkBuffer.flip()
        isChunkSending = true
        mCacheDataArray = data
        sendChunk()
    }

    private fun checkNAK(respData: ByteArray): Boolean {
        val ret = respData.size == 1 && respData[0].safeToInt() == 0x15 // NAK
        return ret
    }

    // 检查响应是否为NAK并提取包号

    private fun checkNAKWithSeq(response: ByteArray): Int {
        // Returns the packet number from a 4-byte NAK, or -1 for any other reply; the caller acts
        // only on values above 0.
        return if (response.size == 4 && response[0].safeToInt() == 0x15) {
            // byte[] 转 Unsigned 24-bit Number (Kotlin 实现)
            ByteUtil.getUnsigned24Bit(response.sliceArray(1..3))
        } else {
            -1 // 不是有效的NAK响应
        }
    }

    private fun checkCharacterC(response: ByteArray): Boolean {
        // Decodes the byte with the platform default charset and compares it to "C".
        val ret = response.size == 1 && String(response) == "C"
        return ret
    }

    private fun checkACK(respData: ByteArray): Boolean {
        val ret = respData.size == 1 && respData[0].safeToInt() == 0x06  // ACK
        return ret
    }

    /**
     * Writes the stop byte and retries once on failure; a second failure resumes with
     * IllegalStateException, which awaitSendStop catches. mDevice is read once so both attempts
     * target the same device.
     */
    private suspend fun sendStopCmd() {
        val device = mDevice
        val data = byteArrayOf(0x1F.toByte())
        suspendCancellableCoroutine<Unit> { continuation ->
            repo.writeCharacterData(
                "6E400002-B5A3-F393-E0A9-E50E24DCCA9E",
                "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
                device,
                data, {
                    continuation.resumeWhenActive(Unit)
                }, {
                    // Retry once before giving up
                    repo.writeCharacterData(
                        "6E400002-B5A3-F393-E0A9-E50E24DCCA9E",
                        "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
                        device,
                        data, {
                            continuation.resumeWhenActive(Unit)
                        }, {
                            continuation.resumeWithExceptionWhenActive(IllegalStateException())
                        })
                })
        }
    }

    /**
     * The write result itself is not observed. The posted timeout fails the whole send unless a
     * reply handler clears mainHandler first.
     */
    private fun sendCommandWithTimeout(characterCommand: ByteArray, timeout: Long = 1000L * 5) {
        repo.writeCharacterData(
            "6E400002-B5A3-F393-E0A9-E50E24DCCA9E",
            "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
            mDevice,
            characterCommand
        )

        // 启动超时任务
        mainHandler.postDelayed({
            onSendFileFail("send command timeout")
        }, timeout)
    }

    /**
     * clear() resets position and limit but keeps the bytes, so afterwards buffer reports its full
     * capacity as remaining.
     */
    private fun exitFileSend() {
        buffer.clear()
        chunkBuffer.clear()
    }

    /**
     * Resolved lazily on first access.
     */
    private val repo: BLERepo by lazy {
        RepositoryFactory.getRepository(BLERepo::class.java)
    }

    /**
     * Returns to a fresh handshake state and drops every pending timeout; it does not touch buffer
     * or the callback.
     */
    private fun resetParams() {
        mainHandler.removeCallbacksAndMessages(null)

        currentSendState = FileSendState.STATE_INIT
        mStartTime = System.currentTimeMillis()
        mSeqNo = 0
        mRetrySeqNo = 0
        isChunkSending = false
    }

    /**
     * Stores the returned listener for unregisterNotify. Every notification goes to
     * onReceivedSendRep; the second lambda starts the handshake by querying status, and the third
     * fails the send.
     */
    private fun registerNotify() {
        this.mBleNotifyCallback = repo.registerNotify(
            "6E400003-B5A3-F393-E0A9-E50E24DCCA9E",
            "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
            mDevice,
            {
                onReceivedSendRep(it)
            },
            {

                sendGetBleStatusCmd()
            },
            {
                onSendFileFail("registerNotify fail")
            })
    }

    /**
     * Status query whose one-byte reply is handled in the STATE_INIT branch.
     */
    private fun sendGetBleStatusCmd() {
        sendCommandWithTimeout(byteArrayOf(0xff.toByte(), 0x00, 0xff.toByte()))
    }

    /**
     * Unregisters and clears the buffers before reporting, then sets progress to 100. Speed is in
     * KB per second: for example, 204800 bytes in 4000 ms gives 200 / 4 = 50.
     */
    private fun onSendFileSucceed() {
        currentSendState = FileSendState.STATE_INIT

        unregisterNotify()
        exitFileSend()

        val spendTime = System.currentTimeMillis() - mStartTime
        LogHelper.logd(TAG, "onSendFileSucceed, spendTime:$spendTime, speed= ${File(mFilePath).length() / 1024f / (spendTime / 1000f)}kb/s")
        mCurrentProgress = 100
        mCallBack?.onProcessUpdate(mCurrentProgress)
        mCallBack?.onComplete()
    }

    /**
     * Builds a header frame sized to the file name rather than a fixed block; for map.bin (7
     * bytes) it is 3 + 7 + 1 + 4 + 2 = 17 bytes. The name is the text after the last '/'.
     */
    private fun sendYModelHeader() {
        currentSendState = FileSendState.STATE_SEND_YMODEM_HEADER
        val lastFilePath = mFilePath.split("/")
        val fileName = if (lastFilePath.isNotEmpty()) lastFilePath.last() else ""
        LogHelper.logd(TAG, "sendYModelHeader fileName:$fileName")
        val fileNameBytes = fileName.toByteArray()

        // SOH 编号(固定首包0x0100) + 补码0xff + 文件名 + 0x00 + 文件大小 + crc补码
        // 计算 SOH 帧的大小：命令号 1 字节 + 包编号 1 字节 + 补码 1 字节 + 文件名 + 0x00 1 字节 + 文件大小 4 字节 + CRC 2 字节
        val packetSize = 1 + 1 + 1 + fileNameBytes.size + 1 + 4 + 2

        // 创建 SOH 帧数组
        val sohFrame = ByteArray(packetSize)

        // 1. 命令号 (SOH)
        sohFrame[0] = 0x01

        // 2. 包编号 (固定首包编号 0)
        sohFrame[1] = 0x00 // 固定首包编号

        // 3. 包编号补码 (SOH 包编号的补码)
        sohFrame[2] = 0xFF.toByte()

        var index = 3 + fileNameBytes.size

        for (i in fileNameBytes.indices) {
            sohFrame[3 + i] = fileNameBytes[i]
        }
        sohFrame[index++] = 0x00

        // The size field is the file's length on disk, converted to four bytes by
        // longTo4ByteArrayLittleEndian.
        val bs = ByteUtil.longTo4ByteArrayLittleEndian(File(mFilePath).length())
        sohFrame[index++] = bs[0]
        sohFrame[index++] = bs[1]
        sohFrame[index++] = bs[2]
        sohFrame[index++] = bs[3]

        // The CRC covers the name, its zero terminator and the size (indices 3 until index), not
        // the three leading bytes.
        val crc16 = ByteUtil.intTo2ByteArrayLittleEndian(ByteUtil.calculateCRC(sohFrame.slice(3 until index).toByteArray()))

        sohFrame[index++] = crc16[0]
        sohFrame[index++] = crc16[1]

        sendYmodemHeader(sohFrame)
    }

    /**
     * The header goes out in a single write with the default 5 s timeout, not through the chunk
     * chain.
     */
    private fun sendYmodemHeader(data: ByteArray) {
        sendCommandWithTimeout(data)
    }
}
