/*
 * Stand-in BLE devices (README: stubs/devices): plain stand-ins, not simulators, that the FastBle
 * replacement finds through stub.ble.Radio. This base class holds a device's GATT table: each
 * characteristic answers reads from the device's own state, handles writes and may notify.
 */
package stub.devices

import stub.ble.Peripheral
import java.util.UUID

abstract class StandInPeripheral(
    private val name: String,
    private val mac: String,
    private val rssi: Int,
    val serial: String,
    val firmwareVersion: String,
    val hardwareVersion: String,
    val softwareVersion: String
) : Peripheral {

    class Characteristic(
        val read: (() -> ByteArray)? = null,
        val write: ((ByteArray) -> Unit)? = null,
        val notifies: Boolean = false
    )

    private val table = mutableMapOf<Pair<UUID, UUID>, Characteristic>()
    private val advertised = mutableListOf<UUID>()

    @Volatile
    private var link: Peripheral.Link? = null

    /** Battery level in percent, as the battery service reports it. */
    @Volatile
    var battery = 80

    val isConnected get() = link != null

    init {
        characteristic(DEVICE_INFO, uuid16(0x2A25), Characteristic(read = { serial.toByteArray() }))
        characteristic(DEVICE_INFO, uuid16(0x2A26), Characteristic(read = { firmwareVersion.toByteArray() }))
        characteristic(DEVICE_INFO, uuid16(0x2A27), Characteristic(read = { hardwareVersion.toByteArray() }))
        characteristic(DEVICE_INFO, uuid16(0x2A28), Characteristic(read = { softwareVersion.toByteArray() }))
        characteristic(BATTERY, uuid16(0x2A19), Characteristic(read = { byteArrayOf(battery.toByte()) }, notifies = true))
    }

    protected fun characteristic(service: UUID, characteristic: UUID, value: Characteristic) {
        table[service to characteristic] = value
    }

    protected fun advertise(vararg services: UUID) {
        advertised += services
    }

    /** Sends a notification to the connected central, if any. */
    protected fun notify(service: UUID, characteristic: UUID, value: ByteArray) {
        link?.notify(service, characteristic, value)
    }

    override fun getName() = name
    override fun getMac() = mac
    /**
     * The signal strength is fixed at construction, whereas a real device's signal strength
     * changes from one advertisement to the next.
     */
    override fun getRssi() = rssi
    override fun getServiceUuids(): List<UUID> = advertised
    /**
     * Every device here offers the same 247-byte ceiling, and BleManager.setMtu clamps any request
     * into 23..247 instead of negotiating it as a real link would.
     */
    override fun getMaxMtu() = 247

    override fun onConnect(link: Peripheral.Link) {
        this.link = link
    }

    override fun onDisconnect() {
        link = null
    }

    override fun read(service: UUID, characteristic: UUID): ByteArray? = table[service to characteristic]?.read?.invoke()

    override fun write(service: UUID, characteristic: UUID, value: ByteArray): Boolean {
        val handler = table[service to characteristic]?.write ?: return false
        handler(value)
        return true
    }

    override fun canNotify(service: UUID, characteristic: UUID) = table[service to characteristic]?.notifies == true

    companion object {
        fun uuid16(id: Int): UUID = UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", id))

        val DEVICE_INFO = uuid16(0x180A)
        val BATTERY = uuid16(0x180F)
        val HEART_RATE = uuid16(0x180D)
        val CYCLING_POWER = uuid16(0x1818)
        val FITNESS_MACHINE = uuid16(0x1826)
        val UART: UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E")
        val UART_WRITE: UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E")
        val UART_NOTIFY: UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E")
        val UART_READ_WRITE: UUID = UUID.fromString("6E400004-B5A3-F393-E0A9-E50E24DCCA9E")
    }
}
