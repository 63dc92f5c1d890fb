/*
 * Stand-in M1-family bike computer (README: stubs/devices): device information, battery and the
 * UART-style service, over which it exchanges its XML settings files with the app and takes the
 * ANT+ sensor commands. Frames: the app asks for a file with BB AA <type>; the unit sends AA BB
 * <type> 01, then, one per ACK (BB AA <type> 06), data frames AA BB <type> 08 <index> with up to 99
 * bytes, and the end AA BB <type> 04. The app sends a file with a header AA BB <type> <size> <CRC>
 * (two bytes each, high first), data frames and the end frame, each answered BB AA <type> 06; the
 * end is answered 15 when the size or CRC does not match. AA BB 05/06/07 <number> <sensor type>
 * connects, disconnects or forgets a paired sensor, answered AA BB <command> 06 (15 for an unknown one).
 */
package stub.devices

import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentHashMap

class M1Unit(
    name: String = "M1_A1B2",
    mac: String = "C0:11:22:33:44:66",
    serial: String = "M1A1B20001"
) : StandInPeripheral(name, mac, -55, serial, "1.0.4", "04", "V1.0.4") {

    class Sensor(val number: Int, val type: Int, var state: Int, val signal: Int = 70)

    /** The files it holds by type: 1 settings, 2 page layout (3, the sensor list, is written from [sensors]). */
    val files = ConcurrentHashMap<Int, ByteArray>()
    val sensors = mutableListOf(Sensor(1234, 121, 2), Sensor(5678, 120, 1))

    private var outgoing: ByteArray? = null
    private var outType = 0
    private var outIndex = 0
    private var lastRequest = 0L

    private var incoming: ByteArrayOutputStream? = null
    private var inType = 0
    private var inSize = 0
    private var inCrc = 0

    init {
        advertise(UART)
        characteristic(UART, UART_WRITE, Characteristic(write = ::onWrite))
        characteristic(UART, UART_NOTIFY, Characteristic(notifies = true))
        characteristic(UART, UART_READ_WRITE, Characteristic(notifies = true))
        files[SETTINGS] = ("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><sections category=\"setting\">" +
            "<wheel_size>2096</wheel_size><time_zone>8</time_zone><unit_speed>0</unit_speed><unit_temp>0</unit_temp>" +
            "<total_dis>1234</total_dis></sections>").toByteArray()
    }

    @Synchronized
    private fun onWrite(value: ByteArray) {
        if (value.size < 3) return
        val type = value[2].toInt() and 0xFF
        val command = value.getOrNull(3)?.toInt()?.and(0xFF)
        when {
            value[0] == B_BB && value[1] == B_AA && value.size == 3 -> request(type)
            value[0] == B_BB && value[1] == B_AA && command == ACK -> sendNext()
            value[0] != B_AA || value[1] != B_BB -> Unit
            incoming == null && value.size == 6 && type in CONNECT..IGNORE -> sensorCommand(type, value)
            incoming == null && value.size == 7 -> {
                incoming = ByteArrayOutputStream(); inType = type
                inSize = (value[3].toInt() and 0xFF shl 8) or (value[4].toInt() and 0xFF)
                inCrc = (value[5].toInt() and 0xFF shl 8) or (value[6].toInt() and 0xFF)
                reply(B_BB, B_AA, type, ACK)
            }
            command == FAIL -> incoming = null
            command == DATA -> { incoming?.write(value, 5, value.size - 5); reply(B_BB, B_AA, type, ACK) }
            command == END -> {
                val body = incoming?.toByteArray() ?: return
                incoming = null
                val ok = body.size == inSize && UartFileTransfer.crc(body).contentEquals(byteArrayOf((inCrc shr 8).toByte(), inCrc.toByte()))
                if (ok) files[inType] = body
                lastRequest = 0L
                reply(B_BB, B_AA, type, if (ok) ACK else FAIL)
            }
        }
    }

    /** The app sends its request twice, 200 ms apart: a repeat within a second, with no command between, is the same request. */
    private fun request(type: Int) {
        val now = System.currentTimeMillis()
        if (outgoing != null || (type == outType && now - lastRequest < 1000)) return
        lastRequest = now
        outgoing = if (type == PAIRING) pairingList() else files[type] ?: return
        outType = type
        outIndex = 0
        reply(B_AA, B_BB, type, START)
    }

    private fun sendNext() {
        val file = outgoing ?: return
        val from = outIndex * CHUNK
        outIndex++
        when {
            from < file.size -> notify(UART, UART_NOTIFY, byteArrayOf(B_AA, B_BB, outType.toByte(), DATA.toByte(), outIndex.toByte()) +
                file.copyOfRange(from, minOf(file.size, from + CHUNK)))
            from - CHUNK < file.size -> reply(B_AA, B_BB, outType, END)
            else -> outgoing = null
        }
    }

    private fun sensorCommand(command: Int, value: ByteArray) {
        val number = (value[3].toInt() and 0xFF shl 8) or (value[4].toInt() and 0xFF)
        val sensor = sensors.firstOrNull { it.number == number }
        val ok = when (command) {
            CONNECT -> { (sensor ?: Sensor(number, value[5].toInt(), 0).also { sensors += it }).state = 1; true }
            DISCONNECT -> sensor?.let { it.state = 2; true } ?: false
            else -> sensors.remove(sensor)
        }
        lastRequest = 0L
        reply(B_AA, B_BB, command, if (ok) ACK else FAIL)
    }

    private fun pairingList() = ("<?xml version='1.0' encoding='UTF-8' ?><l>" + sensors.joinToString("") {
        "<d><n>${it.number}</n><t>${it.type}</t><i>${it.signal}</i><a>${it.state}</a></d>"
    } + "</l>").toByteArray()

    private fun reply(first: Byte, second: Byte, type: Int, command: Int) =
        notify(UART, UART_NOTIFY, byteArrayOf(first, second, type.toByte(), command.toByte()))

    companion object {
        const val SETTINGS = 1
        const val PAGE_CONFIG = 2
        const val PAIRING = 3
        private const val START = 0x01
        private const val END = 0x04
        private const val CONNECT = 0x05
        private const val DISCONNECT = 0x06
        private const val IGNORE = 0x07
        private const val ACK = 0x06
        private const val DATA = 0x08
        private const val FAIL = 0x15
        private const val CHUNK = 99
        private val B_AA = 0xAA.toByte()
        private val B_BB = 0xBB.toByte()
    }
}
