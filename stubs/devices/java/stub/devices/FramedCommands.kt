/*
 * Part of the stand-in devices (README: stubs/devices): the framed commands a P6 power meter or
 * an M5 unit takes on 6E400002 (FA AF FF AA, length, id, data, 16-bit sum), answered from the
 * device's own state with a report of the same frame.
 */
package stub.devices

import java.nio.ByteBuffer
import java.nio.ByteOrder

class FramedCommands(private val reply: (ByteArray) -> Unit) {

    /** Ride files held, by name. */
    val fitFiles = java.util.concurrent.ConcurrentHashMap<String, ByteArray>()
    var totalStorage = 4L * 1024 * 1024

    /** Clock set by the app (epoch seconds). */
    @Volatile
    var clock = 0L

    /** When (ms) the app set [clock]: the clock runs on from there. */
    @Volatile
    private var clockSetAt = System.currentTimeMillis()

    /** The clock as it runs now (epoch seconds). */
    fun time() = clock + (System.currentTimeMillis() - clockSetAt) / 1000

    @Volatile
    var charging = false

    /** Wi-Fi the unit is joined to; a firmware download over Wi-Fi needs one. */
    var wifiName = ""

    /** The firmware upgrades over Wi-Fi it took (command 0xA5) and its log (M5WifiUpgrade). */
    val wifiUpgrade = M5WifiUpgrade(this)

    /** The offline map it was told to fetch (command 0xA4). */
    val offlineMap = M5OfflineMap()

    /** The rider and unit settings the unit keeps (user setting command 0xA1: M5UserSettings). */
    val settings = M5UserSettings()
    var weight by settings::weight
    var ftp by settings::ftp
    var maxHeartRate by settings::maxHeartRate

    /** Its data pages (page-config command 0xA3). */
    val pages = M5DataPages()

    fun isFrame(value: ByteArray) = value.size >= 8 && value.copyOfRange(0, 4).contentEquals(HEADER)

    fun handle(value: ByteArray) {
        val length = value[4].toInt() and 0xFF
        if (value.size != 4 + length + 2) return
        val sum = value.copyOfRange(4, value.size - 2).sumOf { it.toInt() and 0xFF } and 0xFFFF
        if (sum != ((value[value.size - 2].toInt() and 0xFF) shl 8 or (value[value.size - 1].toInt() and 0xFF))) return
        val data = value.copyOfRange(6, value.size - 2)
        when (value[5].toInt() and 0xFF) {
            SET_TIME -> {
                clock = ByteBuffer.wrap(data, 0, 4).int.toLong() and 0xFFFFFFFFL
                clockSetAt = System.currentTimeMillis()
            }
            READ_STORAGE -> reply(storageReport())
            READ_CLEAR_FITS -> {
                if (data.firstOrNull()?.toInt() == 1) fitFiles.clear()
                reply(storageReport())
            }
            CHARGE -> reply(frame(CHARGE, if (charging) 1 else 0))
            M5OfflineMap.COMMAND -> reply(frame(M5OfflineMap.COMMAND, offlineMap.take(data, wifiName)))
            WIFI_UPGRADE -> wifiUpgrade.handle(data)?.let { reply(frame(WIFI_UPGRADE, it)) }
            PAGE_CONFIG -> reply(frame(PAGE_CONFIG, *pages.handle(data)))
            USER_SETTING -> reply(frame(USER_SETTING, data[0].toInt(), if (settings.take(data)) ACK else NAK))
        }
    }

    /** Report 4: the number of ride files (2 bytes) and the free bytes (4 bytes), little-endian. */
    private fun storageReport(): ByteArray {
        val free = totalStorage - fitFiles.values.sumOf { it.size.toLong() }
        val body = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).putShort(fitFiles.size.toShort()).putInt(free.toInt()).array()
        return frame(READ_STORAGE, *IntArray(body.size) { body[it].toInt() and 0xFF })
    }

    companion object {
        private val HEADER = byteArrayOf(0xFA.toByte(), 0xAF.toByte(), 0xFF.toByte(), 0xAA.toByte())
        const val SET_TIME = 20
        const val READ_STORAGE = 4
        const val READ_CLEAR_FITS = 17
        const val CHARGE = 36
        const val WIFI_UPGRADE = 0xA5
        const val USER_SETTING = 0xA1
        const val PAGE_CONFIG = 0xA3
        private const val ACK = 0x06
        private const val NAK = 0x15

        /** A report: FA AF FF AA, length, id, data, then the sum of length..data, high byte first. */
        fun frame(id: Int, vararg data: Int): ByteArray {
            val body = byteArrayOf((data.size + 2).toByte(), id.toByte()) + ByteArray(data.size) { data[it].toByte() }
            val sum = body.sumOf { it.toInt() and 0xFF } and 0xFFFF
            return HEADER + body + byteArrayOf((sum shr 8).toByte(), sum.toByte())
        }
    }
}
