package com.oblebex.rider.utils

import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.data.default
import com.oblebex.rider.domain.FileTransferScheduler
import com.oblebex.rider.repo.BLERepo
import com.oblebex.rider.repo.BleConfig
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withTimeout
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Reads a file off the bike computer over the UART service, the way the FIT download does it:
 * status query (FF 00 FF), fetch request (0x05, "dir/name", BCC), then a YMODEM-style transfer
 * the device sends: a 128-byte header block holding "name size", 1024-byte blocks each checked by
 * CRC (acknowledged one by one, or streamed in fast mode), and an end of two EOTs (NAK, then ACK)
 * closed by 04 00 04.
 */
object FileReadHelper {
    private const val TAG = "FileReadHelper"
    private const val SERVICE = BleConfig.UUID_SERVICE_UART
    private const val HEADER_SIZE = 3 + BleConfig.SOH_SIZE + 2
    private val FAST_HEADER = byteArrayOf(0x55, 0xAA.toByte())
    private val END = byteArrayOf(0x04, 0x00, 0x04)

    private val repo get() = RepositoryFactory.getRepository(BLERepo::class.java)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** What [startReceive] reports: the local copy's path, or why the read failed. */
    interface ReceiveCallback {
        fun onSuccess(filePath: String)
        fun onFailed(error: Throwable)
    }

    /** [readFile] for callers that take callbacks (on the main thread). */
    fun startReceive(dir: String, name: String, device: BleDevice, callback: ReceiveCallback) {
        scope.launch {
            runCatching { readFile(dir, name, device).first }
                .onSuccess(callback::onSuccess)
                .onFailure(callback::onFailed)
        }
    }

    /** What the other [startReceive] reports: the start, the share received (%), the local copy or the error. */
    interface CallBack {
        fun onStart()
        fun onProcessReceive(progress: Int)
        fun onSucceed(filePath: String, isEmpty: Boolean)
        fun onError(error: String)
    }

    /** [readFile] for callers that follow its progress (on the main thread). */
    fun startReceive(dir: String, name: String, device: BleDevice, callBack: CallBack) {
        scope.launch {
            callBack.onStart()
            runCatching { readFile(dir, name, device, callBack::onProcessReceive) }
                .onSuccess { (filePath, isEmpty) -> callBack.onSucceed(filePath, isEmpty) }
                .onFailure { callBack.onError(it.toString()) }
        }
    }

    /**
     * Stores dir/name of the device under filesDir/dir/name and returns that path and whether
     * the file is empty. Throws FileNotFoundException when the device has no such file, and
     * IOException when it is busy riding or the transfer fails. [onProgress] gets the share received
     * (%) after each block. The read takes its turn with the app's transfers
     * ([FileTransferScheduler.runInTurn]): a background send stops first, a running transfer makes it fail.
     */
    suspend fun readFile(dir: String, name: String, device: BleDevice, onProgress: (Int) -> Unit = {}): Pair<String, Boolean> =
        FileTransferScheduler.default().runInTurn { receiveFile(dir, name, device, onProgress) }

    private suspend fun receiveFile(dir: String, name: String, device: BleDevice, onProgress: (Int) -> Unit): Pair<String, Boolean> {
        val packets = Channel<ByteArray>(Channel.UNLIMITED)
        val subscribed = CompletableDeferred<Boolean>()
        val callback = repo.registerNotify(
            BleConfig.UUID_CHARACTER_UART_NOTIFY, SERVICE, device,
            { packets.trySend(it) }, { subscribed.complete(true) }, { subscribed.complete(false) }
        )
        try {
            suspend fun next(): ByteArray = withTimeout(BleConfig.TIMEOUT) { packets.receive() }
            fun send(characteristic: String, data: ByteArray) = repo.writeCharacterData(characteristic, SERVICE, device, data)
            fun command(id: Int, query: String) =
                send(BleConfig.UUID_CHARACTER_UART_READ_WRITE, commandFrame(id, query))

            if (!withTimeout(BleConfig.TIMEOUT) { subscribed.await() }) throw IOException("notify failed")
            command(BleConfig.OP_CODE_STATUS_REQ_TO_HOST, "")
            val status = next()
            if (status.size != 1 || status[0].toInt() and 0xFF != BleConfig.OP_CODE_IDLE) {
                throw IOException("device not idle: ${ByteUtil.byteArrayToHexString(status)}")
            }
            val path = if (dir.isEmpty()) name else "$dir/$name"
            command(BleConfig.OP_CODE_FETCH_FILE_REQ_TO_HOST, path)
            val exists = next()
            if (exists.size == 1 && exists[0].toInt() == BleConfig.OP_CODE_DEVICE_ERROR_NO_FILE) {
                throw FileNotFoundException("device has no $path")
            }
            send(BleConfig.UUID_CHARACTER_UART_WRITE, "C".toByteArray())

            val header = collect(HEADER_SIZE, ::next)
            // The size is the last word: a course file's name holds spaces ("1001_Sweet spot_3600.ccjson 2600").
            val size = String(header, 3, BleConfig.SOH_SIZE).trim('\u0000').substringAfterLast(" ", "").toIntOrNull()
                ?: throw IOException("bad header")
            send(BleConfig.UUID_CHARACTER_UART_WRITE, byteArrayOf(BleConfig.OP_CODE_ACK.toByte()))
            send(BleConfig.UUID_CHARACTER_UART_WRITE, "C".toByteArray())

            val content = ByteArrayOutputStream()
            var packet = next()
            while (!isEot(packet)) {
                // A block headed 55 AA carries a 3-byte number and is streamed without an ACK
                // (fast mode); one headed 02 is acknowledged block by block.
                val fast = packet.size >= 2 && packet[0] == FAST_HEADER[0] && packet[1] == FAST_HEADER[1]
                val head = if (fast) 5 else 3
                val block = collect(head + BleConfig.STX_SIZE + 2, ::next, packet)
                val data = block.copyOfRange(head, head + BleConfig.STX_SIZE)
                val crc = (block[block.size - 2].toInt() and 0xFF shl 8) or (block[block.size - 1].toInt() and 0xFF)
                if (ByteUtil.getCRC(data) == crc) {
                    content.write(data, 0, minOf(BleConfig.STX_SIZE, size - content.size()))
                    if (size > 0) onProgress(content.size() * 100 / size)
                    if (!fast) send(BleConfig.UUID_CHARACTER_UART_WRITE, byteArrayOf(BleConfig.OP_CODE_ACK.toByte()))
                } else {
                    LogHelper.loge(TAG, "CRC check fail, block ${block[1].toInt() and 0xFF} of $path")
                    if (fast) throw IOException("CRC check fail")
                    send(BleConfig.UUID_CHARACTER_UART_WRITE, byteArrayOf(BleConfig.OP_CODE_NAK.toByte()))
                }
                packet = next()
            }
            send(BleConfig.UUID_CHARACTER_UART_WRITE, byteArrayOf(BleConfig.OP_CODE_NAK.toByte()))
            if (!isEot(next())) throw IOException("no second EOT")
            send(BleConfig.UUID_CHARACTER_UART_WRITE, byteArrayOf(BleConfig.OP_CODE_ACK.toByte()))
            if (!next().contentEquals(END)) throw IOException("no end of transfer")
            if (content.size() != size) throw IOException("received ${content.size()} of $size bytes")

            val file = File(File(BleConfig.BASE_DIR_PATH, dir), name)
            file.parentFile?.mkdirs()
            file.writeBytes(content.toByteArray())
            LogHelper.logd(TAG, "read $path: $size bytes")
            return file.absolutePath to (size == 0)
        } finally {
            repo.unregisterNotify(BleConfig.UUID_CHARACTER_UART_NOTIFY, device, callback)
        }
    }

    private fun isEot(packet: ByteArray) = packet.size == 1 && packet[0].toInt() == BleConfig.OP_CODE_EOT

    /** Joins notifications until [size] bytes have come; a block may span several of them. */
    private suspend fun collect(size: Int, next: suspend () -> ByteArray, first: ByteArray? = null): ByteArray {
        val out = ByteArrayOutputStream()
        first?.let { out.write(it) }
        while (out.size() < size) out.write(next())
        return out.toByteArray().copyOf(size)
    }

    /** The command frame: id, the query's UTF-8 bytes (or one 0x00), then the XOR of all of them. */
    private fun commandFrame(id: Int, query: String): ByteArray {
        val payload = query.toByteArray().takeIf { it.isNotEmpty() } ?: byteArrayOf(0)
        val frame = byteArrayOf(id.toByte()) + payload
        return frame + frame.fold(0) { bcc, b -> bcc xor b.toInt() }.toByte()
    }
}
