/*
 * Part of the stand-in devices (README: stubs/devices): the file transfer a device runs over its
 * UART-style service. It answers the status query, sends the files it holds when the app fetches
 * one (a 128-byte header "name size", 1024-byte blocks with a CRC, two EOTs closed by 04 00 04;
 * in fast mode the blocks are headed 55 AA and a 3-byte number and streamed without waiting for
 * an ACK), and keeps the files the app sends it (header, blocks, the two EOTs; in fast mode only
 * the whole file is acknowledged, and a bad block is asked for again with NAK and its number).
 */
package stub.devices

import java.io.ByteArrayOutputStream

class UartFileTransfer(
    /** Sends a notification on 6E400003. */
    private val notify: (ByteArray) -> Unit,
    private val fastMode: Boolean,
    private val status: () -> Int,
    /** The file at a path, or null when the device has none. */
    private val find: (String) -> ByteArray?,
    /** Called with a file received whole, after it has been acknowledged. */
    private val received: (String, ByteArray) -> Unit
) {
    private enum class Sending { NONE, HEADER_WANTED, HEADER_SENT, DATA_WANTED, BLOCK_SENT, EOT1_SENT, EOT2_SENT }

    private enum class Receiving { NONE, HEADER, DATA, EOT1 }

    private var sending = Sending.NONE
    private var outgoing = ByteArray(0)
    private var outgoingName = ""
    private var block = 0

    private var receiving = Receiving.NONE
    private var incomingName = ""
    private var incomingSize = 0
    private var expectedBlock = 1
    private val incoming = ByteArrayOutputStream()
    private val pending = ByteArrayOutputStream()

    private fun reply(vararg bytes: Int) = notify(ByteArray(bytes.size) { bytes[it].toByte() })

    /** Sends a frame as notifications of at most MTU − 3 bytes. */
    private fun send(frame: ByteArray) {
        for (start in frame.indices step CHUNK) notify(frame.copyOfRange(start, minOf(frame.size, start + CHUNK)))
    }

    /** Command frames: id, payload, XOR of both; a frame with a wrong check byte is ignored. */
    @Synchronized
    fun onCommand(value: ByteArray) {
        if (value.size < 3 || value.dropLast(1).fold(0) { bcc, b -> bcc xor b.toInt() }.toByte() != value.last()) return
        val query = String(value, 1, value.size - 2).trim('\u0000')
        when (value[0].toInt() and 0xFF) {
            STATUS_QUERY -> reply(status())
            FETCH_FILE -> {
                val data = find(query)
                if (data == null) {
                    reply(NO_FILE)
                } else {
                    outgoing = data
                    outgoingName = query.substringAfterLast('/')
                    sending = Sending.HEADER_WANTED
                    reply(ACK)
                }
            }
        }
    }

    /** Writes on 6E400002: the status query, commands, a file the app sends, and the app's answers while it reads one. */
    @Synchronized
    fun onTransfer(value: ByteArray) {
        val single = if (value.size == 1) value[0].toInt() and 0xFF else -1
        when {
            value.contentEquals(byteArrayOf(0xFF.toByte(), 0, 0xFF.toByte())) -> reply(status())
            value.size >= 3 && value[0].toInt() == FETCH_FILE && receiving == Receiving.NONE -> onCommand(value)
            value.size == 4 && value[0].toInt() == NAK && (sending == Sending.BLOCK_SENT || sending == Sending.EOT1_SENT) -> {
                block = ((value[1].toInt() and 0xFF) or ((value[2].toInt() and 0xFF) shl 8) or ((value[3].toInt() and 0xFF) shl 16)) - 1
                stream()
            }
            single == ABORT -> abort()
            single == START_RECEIVE || receiving != Receiving.NONE -> receive(value, single)
            single >= 0 -> answer(single)
        }
    }

    /** Drops a transfer in progress, as the stop command (1F) or a lost link does. */
    @Synchronized
    fun abort() {
        receiving = Receiving.NONE
        sending = Sending.NONE
    }

    private fun receive(value: ByteArray, single: Int) {
        receiving = when {
            single == START_RECEIVE && status() == BikeComputer.RIDING -> { reply(BikeComputer.RIDING); Receiving.NONE }
            single == START_RECEIVE -> { reply('C'.code); Receiving.HEADER }
            receiving == Receiving.HEADER -> header(value)
            receiving == Receiving.DATA && single == EOT && pending.size() == 0 -> { reply(NAK); Receiving.EOT1 }
            receiving == Receiving.DATA -> data(value)
            receiving == Receiving.EOT1 && single == EOT -> {
                reply(ACK)
                received(incomingName, incoming.toByteArray())
                Receiving.NONE
            }
            else -> receiving
        }
    }

    /** The header: 01 00 FF, the name, 00, the size (4 bytes, little-endian), CRC (little-endian). */
    private fun header(value: ByteArray): Receiving {
        val end = (3 until value.size).firstOrNull { value[it].toInt() == 0 }
        if (value[0].toInt() != 1 || end == null || value.size < end + 7) return Receiving.HEADER.also { reply(NAK) }
        val checked = value.copyOfRange(3, end + 5)
        if (!crcXmodem(checked).contentEquals(value.copyOfRange(end + 5, end + 7))) return Receiving.HEADER.also { reply(NAK) }
        incomingName = String(value, 3, end - 3)
        incomingSize = (0 until 4).sumOf { (value[end + 1 + it].toInt() and 0xFF) shl (8 * it) }
        incoming.reset(); pending.reset(); expectedBlock = 1
        reply(ACK)
        return Receiving.DATA
    }

    /** Data blocks: 02, number, its complement, 1024 bytes, CRC (little-endian), in several writes. */
    private fun data(value: ByteArray): Receiving {
        pending.write(value)
        if (pending.size() < BLOCK) return Receiving.DATA
        val block = pending.toByteArray()
        pending.reset()
        val number = block[1].toInt() and 0xFF
        val data = block.copyOfRange(3, 3 + 1024)
        val valid = block[0].toInt() == 2 && (number xor 0xFF) == (block[2].toInt() and 0xFF) &&
            crcXmodem(data).contentEquals(block.copyOfRange(3 + 1024, BLOCK))
        when {
            valid && number == expectedBlock and 0xFF -> {
                incoming.write(data, 0, minOf(1024, incomingSize - incoming.size()))
                expectedBlock++
                if (!fastMode || incoming.size() >= incomingSize) reply(ACK)
            }
            !valid && fastMode -> reply(NAK, expectedBlock and 0xFF, (expectedBlock shr 8) and 0xFF, (expectedBlock shr 16) and 0xFF)
            !valid -> reply(NAK)
        }
        return Receiving.DATA
    }

    /** The app's answers while it reads a file: "C", ACK and NAK. */
    private fun answer(byte: Int) {
        sending = when {
            byte == 'C'.code && sending == Sending.HEADER_WANTED -> {
                val header = "$outgoingName ${outgoing.size}".toByteArray().copyOf(128)
                send(byteArrayOf(1, 0, 0xFF.toByte()) + header + crc(header))
                Sending.HEADER_SENT
            }
            byte == ACK && sending == Sending.HEADER_SENT -> Sending.DATA_WANTED
            byte == 'C'.code && sending == Sending.DATA_WANTED && fastMode -> { block = 0; stream() }
            byte == 'C'.code && sending == Sending.DATA_WANTED -> { block = 0; nextBlock() }
            byte == ACK && sending == Sending.BLOCK_SENT -> { block++; nextBlock() }
            byte == NAK && sending == Sending.BLOCK_SENT -> { sendBlock(); Sending.BLOCK_SENT }
            byte == NAK && sending == Sending.EOT1_SENT -> { reply(EOT); Sending.EOT2_SENT }
            byte == ACK && sending == Sending.EOT2_SENT -> { reply(EOT, 0, EOT); Sending.NONE }
            else -> sending
        }
    }

    private fun nextBlock(): Sending {
        if (block * 1024 >= outgoing.size) {
            reply(EOT)
            return Sending.EOT1_SENT
        }
        sendBlock()
        return Sending.BLOCK_SENT
    }

    private fun sendBlock() {
        val data = ByteArray(1024) { 0x1A }
        outgoing.copyInto(data, 0, block * 1024, minOf(outgoing.size, block * 1024 + 1024))
        val seq = block + 1
        val head = if (fastMode) byteArrayOf(0x55, 0xAA.toByte(), seq.toByte(), (seq shr 8).toByte(), (seq shr 16).toByte())
        else byteArrayOf(2, seq.toByte(), (seq xor 0xFF).toByte())
        send(head + data + crc(data))
    }

    /** Fast mode: every block from the current one without waiting for an ACK, then EOT. */
    private fun stream(): Sending {
        while (block * 1024 < outgoing.size) {
            sendBlock()
            block++
        }
        reply(EOT)
        sending = Sending.EOT1_SENT
        return Sending.EOT1_SENT
    }

    companion object {
        const val FIT_LIST = "filelist.txt"
        private const val STATUS_QUERY = 0xFF
        private const val FETCH_FILE = 0x05
        private const val NO_FILE = 0x12
        private const val ACK = 0x06
        private const val NAK = 0x15
        private const val EOT = 0x04
        private const val CHUNK = 244
        private const val BLOCK = 3 + 1024 + 2
        private const val START_RECEIVE = 0xEF
        private const val ABORT = 0x1F

        /** The list of ride files: "name size" lines. */
        fun fitList(rides: Map<String, ByteArray>): ByteArray =
            rides.entries.joinToString("\r\n") { "${it.key} ${it.value.size}" }.toByteArray()

        /** CRC-16 (polynomial 0xA001, reflected, initial 0), high byte first. */
        fun crc(data: ByteArray): ByteArray {
            var value = 0
            for (byte in data) {
                value = value xor (byte.toInt() and 0xFF)
                repeat(8) { value = if (value and 1 != 0) (value shr 1) xor 0xA001 else value shr 1 }
            }
            return byteArrayOf((value shr 8).toByte(), value.toByte())
        }

        /** CRC-16/XMODEM (polynomial 0x1021, initial 0), low byte first, as the app's sender adds it. */
        fun crcXmodem(data: ByteArray): ByteArray {
            var value = 0
            for (byte in data) {
                value = value xor ((byte.toInt() and 0xFF) shl 8)
                repeat(8) { value = if (value and 0x8000 != 0) (value shl 1) xor 0x1021 else value shl 1 }
                value = value and 0xFFFF
            }
            return byteArrayOf(value.toByte(), (value shr 8).toByte())
        }
    }
}
