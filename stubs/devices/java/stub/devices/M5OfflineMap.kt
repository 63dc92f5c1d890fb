/*
 * Part of the stand-in M5 unit (README: stubs/devices): its offline map command (0xA4 on
 * 6E400002). The app names the map to fetch by tags (tag, length, value): 0 the map id, 1 its file
 * size, each a number high byte first. With Wi-Fi the unit keeps them as the map it fetches and
 * answers 0x06; without Wi-Fi it answers 0xEE (no Wi-Fi) and keeps the map it had; a command
 * without both tags gets 0x15.
 */
package stub.devices

class M5OfflineMap {

    /** The map the unit was last told to fetch: its id and file size (bytes); null before any. */
    @Volatile
    var mapId: Long? = null
        private set

    @Volatile
    var mapSize = 0L
        private set

    /** The answer's status byte to the command's [data], given the Wi-Fi the unit is on. */
    fun take(data: ByteArray, wifiName: String): Int {
        val tags = HashMap<Int, Long>()
        var at = 0
        while (at + 2 <= data.size) {
            val length = data[at + 1].toInt() and 0xFF
            if (at + 2 + length > data.size) break
            tags[data[at].toInt() and 0xFF] = (0 until length).fold(0L) { value, i -> (value shl 8) or (data[at + 2 + i].toLong() and 0xFF) }
            at += 2 + length
        }
        val id = tags[ID] ?: return NAK
        val size = tags[SIZE] ?: return NAK
        if (wifiName.isEmpty()) return NO_WIFI
        mapId = id
        mapSize = size
        return ACK
    }

    companion object {
        const val COMMAND = 0xA4
        private const val ID = 0
        private const val SIZE = 1
        private const val ACK = 0x06
        private const val NAK = 0x15
        const val NO_WIFI = 0xEE
    }
}
