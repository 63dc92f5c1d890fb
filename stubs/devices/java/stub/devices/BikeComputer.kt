/*
 * Stand-in bike computer (README: stubs/devices): an M5-series unit with the device-information
 * and battery services and the UART-style service the app's protocols run over (6E400001: write
 * 6E400002, notify 6E400003 and 6E400004). It answers the status query from its own state.
 */
package stub.devices

class BikeComputer(
    name: String = "OBLEBEX M5 A1B2C",
    mac: String = "C0:11:22:33:44:55",
    serial: String = "M5A1B2C0001"
) : StandInPeripheral(name, mac, -49, serial, "1.2.0", "M5-R2", "1.2.0-2.1-3.4") {

    /** Riding (0x4B), downloading a map (0xED) or idle (0x04), as the status query reports it. */
    @Volatile
    var status = IDLE

    init {
        advertise(UART)
        characteristic(UART, UART_WRITE, Characteristic(write = ::onUart))
        characteristic(UART, UART_NOTIFY, Characteristic(notifies = true))
        characteristic(UART, UART_READ_WRITE, Characteristic(write = ::onUart, notifies = true))
    }

    private fun onUart(value: ByteArray) {
        if (value.contentEquals(STATUS_QUERY)) notify(UART, UART_NOTIFY, byteArrayOf(status.toByte()))
    }

    companion object {
        const val IDLE = 0x04
        const val RIDING = 0x4B
        const val MAP_DOWNLOAD = 0xED
        private val STATUS_QUERY = byteArrayOf(0xFF.toByte(), 0x00, 0xFF.toByte())
    }
}
