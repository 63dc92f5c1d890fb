/*
 * Part of the stand-in devices (README: stubs/devices): the M5 unit's firmware upgrade over its own
 * Wi-Fi (framed command 0xA5: tag, length and value for the version (0), the file size (1, 4 bytes)
 * and the file's URL (2)). Joined to a network, the unit takes the upgrade it is told of and answers
 * 6; without a network it answers 238 and takes nothing. It keeps the upgrades it took and writes
 * each, with its answer, into the unit's log ([log], kept by the unit as m5_log/backtrace_file.elf).
 */
package stub.devices

import java.nio.ByteBuffer

class M5WifiUpgrade(private val framed: FramedCommands) {

    class Upgrade(val version: String, val fileSize: Int, val fileUrl: String)

    /** The upgrades the unit took, oldest first. */
    val taken = java.util.concurrent.CopyOnWriteArrayList<Upgrade>()

    /** Where the unit writes a line of its log. */
    var log: (String) -> Unit = {}

    /** The status the unit answers (6 taken, 238 no Wi-Fi); null for a command it can't read. */
    fun handle(data: ByteArray): Int? {
        val fields = mutableMapOf<Int, ByteArray>()
        val buffer = ByteBuffer.wrap(data)
        runCatching {
            while (buffer.hasRemaining()) {
                val tag = buffer.get().toInt() and 0xFF
                fields[tag] = ByteArray(buffer.get().toInt() and 0xFF).also { buffer.get(it) }
            }
        }.getOrNull() ?: return null
        val version = fields[VERSION]?.toString(Charsets.UTF_8) ?: return null
        val size = fields[FILE_SIZE]?.takeIf { it.size == 4 }?.let { ByteBuffer.wrap(it).int } ?: return null
        val url = fields[FILE_URL]?.toString(Charsets.UTF_8) ?: return null
        val status = if (framed.wifiName.isEmpty()) NO_WIFI else OK
        if (status == OK) taken += Upgrade(version, size, url)
        log("wifi upgrade to $version ($size bytes) from $url: ${if (status == OK) "taken on ${framed.wifiName}" else "no wifi"}")
        return status
    }

    companion object {
        const val LOG = "m5_log/backtrace_file.elf"
        const val OK = 6
        const val NO_WIFI = 238
        private const val VERSION = 0
        private const val FILE_SIZE = 1
        private const val FILE_URL = 2
    }
}
