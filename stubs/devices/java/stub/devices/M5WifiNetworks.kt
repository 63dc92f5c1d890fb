/*
 * Part of the stand-in devices (README: stubs/devices): the Wi-Fi networks of the stand-in M5 unit.
 * It knows the networks in range (with their passwords) and the ones it has saved, lists both in
 * wifi/wifi_info.txt, and takes the app's Wi-Fi command (framed, id 0x21): type 1 connects (with
 * the password given, or the saved one when none is given; a network joined with a password is
 * saved), type 2 leaves the network it is joined to (it stays saved), type 3 deletes a saved
 * network. It answers each with a 0x21 report (the type, then ACK 0x06 or NAK 0x15) on 6E400003
 * and reports the network it is joined to (0x22: the SSID's length and bytes, empty when none) on
 * 6E400004 whenever that changes, as when it loses the network ([dropNetwork]).
 */
package stub.devices

import java.nio.ByteBuffer

class M5WifiNetworks(
    private val framed: FramedCommands,
    /** Sends a notification on 6E400003. */
    private val reply: (ByteArray) -> Unit,
    /** Sends a report on 6E400004. */
    private val report: (ByteArray) -> Unit
) {
    /** The networks the unit sees, SSID to password. */
    val inRange = linkedMapOf("Home" to "home-pass-1", "Cafe Guest" to "latte-2024", "Library" to "quiet-please")

    /** The networks the unit has saved, SSID to the password it joined with. */
    val saved = linkedMapOf("Home" to "home-pass-1", "Office" to "desk-42-desk")

    fun takes(value: ByteArray) = framed.isFrame(value) && value[5].toInt() and 0xFF == WIFI_COMMAND

    /** wifi_info.txt: the saved networks, then the others in range. */
    @Synchronized
    fun wifiInfo(): ByteArray {
        fun list(ssids: Collection<String>) = ssids.joinToString(",") { """{"ssid":"${it.replace("\\", "\\\\").replace("\"", "\\\"")}"}""" }
        return """{"wifi_saved_list":[${list(saved.keys)}],"wifi_nearby_list":[${list(inRange.keys - saved.keys)}]}""".toByteArray()
    }

    @Synchronized
    fun handle(value: ByteArray) {
        val length = value[4].toInt() and 0xFF
        if (value.size != 4 + length + 2) return
        val sum = value.copyOfRange(4, value.size - 2).sumOf { it.toInt() and 0xFF } and 0xFFFF
        if (sum != ((value[value.size - 2].toInt() and 0xFF) shl 8 or (value[value.size - 1].toInt() and 0xFF))) return
        // Type, SSID (length, bytes), password (length, bytes); a frame cut short is ignored.
        val data = ByteBuffer.wrap(value, 6, value.size - 8)
        fun text() = String(ByteArray(data.get().toInt() and 0xFF).also { data.get(it) }, Charsets.UTF_8)
        val (type, ssid, password) = runCatching { Triple(data.get().toInt() and 0xFF, text(), text()) }.getOrNull() ?: return
        val joinedBefore = framed.wifiName
        val done = when (type) {
            CONNECT -> connect(ssid, password)
            DISCONNECT -> leave(ssid)
            DELETE -> delete(ssid)
            else -> false
        }
        reply(FramedCommands.frame(WIFI_COMMAND, type, if (done) ACK else NAK))
        if (framed.wifiName != joinedBefore) reportJoined()
    }

    /** Joins [ssid] when it is in range and [password] (or, when empty, the saved one) is its password. */
    private fun connect(ssid: String, password: String): Boolean {
        val key = password.ifEmpty { saved[ssid] ?: return false }
        if (inRange[ssid] != key) return false
        saved[ssid] = key
        framed.wifiName = ssid
        return true
    }

    /** Leaves [ssid] when joined to it; it stays saved. */
    private fun leave(ssid: String): Boolean {
        if (framed.wifiName != ssid) return false
        framed.wifiName = ""
        return true
    }

    /** Forgets a saved network, leaving it first when joined to it. */
    private fun delete(ssid: String): Boolean {
        if (saved.remove(ssid) == null) return false
        if (framed.wifiName == ssid) framed.wifiName = ""
        return true
    }

    /** The unit loses the network it is on (gone out of range, say) and reports none. */
    @Synchronized
    fun dropNetwork() {
        if (framed.wifiName.isEmpty()) return
        framed.wifiName = ""
        reportJoined()
    }

    /** The joined network is kept in [FramedCommands.wifiName], where the Wi-Fi upgrade and base_info.txt read it. */
    private fun reportJoined() {
        val ssid = framed.wifiName.toByteArray()
        report(FramedCommands.frame(WIFI_REPORT, ssid.size, *IntArray(ssid.size) { ssid[it].toInt() and 0xFF }))
    }

    companion object {
        const val WIFI_INFO = "wifi/wifi_info.txt"
        const val WIFI_COMMAND = 0x21
        const val WIFI_REPORT = 0x22
        private const val CONNECT = 1
        private const val DISCONNECT = 2
        private const val DELETE = 3
        private const val ACK = 0x06
        private const val NAK = 0x15
    }
}
