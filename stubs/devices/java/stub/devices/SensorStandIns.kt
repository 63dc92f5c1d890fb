/*
 * Stand-in BLE sensors (README: stubs/devices): a heart-rate strap, a power meter (which also
 * takes the framed commands, hands out its ride files and reports its clock on the UART service) and a smart trainer. While a central is connected each one notifies its measurement once a second, built
 * from its own state, in the Bluetooth SIG formats of its service.
 */
package stub.devices

import stub.ble.Peripheral
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/** A sensor that sends one measurement a second while connected. */
abstract class TickingSensor(
    name: String, mac: String, rssi: Int, serial: String, firmware: String, hardware: String
) : StandInPeripheral(name, mac, rssi, serial, firmware, hardware, firmware) {

    private var ticker: ScheduledFuture<*>? = null

    protected abstract fun tick()

    override fun onConnect(link: Peripheral.Link) {
        super.onConnect(link)
        ticker = clock.scheduleAtFixedRate({ tick() }, 1, 1, TimeUnit.SECONDS)
    }

    override fun onDisconnect() {
        ticker?.cancel(false)
        super.onDisconnect()
    }

    companion object {
        private val clock = Executors.newSingleThreadScheduledExecutor { Thread(it, "stand-in sensors").apply { isDaemon = true } }
    }
}

class HeartRateStrap(name: String = "HRM-Pro 40321", mac: String = "D2:4A:11:00:00:21") :
    TickingSensor(name, mac, -58, "HR40321", "1.4.0", "A1") {

    @Volatile
    var heartRate = 128

    init {
        advertise(HEART_RATE)
        characteristic(HEART_RATE, uuid16(0x2A37), Characteristic(notifies = true))
    }

    /** Heart Rate Measurement: flags 0 (8-bit value), then the rate. */
    override fun tick() = notify(HEART_RATE, uuid16(0x2A37), byteArrayOf(0, heartRate.toByte()))
}

class PowerMeter(name: String = "P6 20481", mac: String = "D2:4A:11:00:00:06") :
    TickingSensor(name, mac, -62, "P620481", "1.0.6", "P6-B") {

    /** Its clock, storage and ride files, through the framed commands on 6E400002. */
    val framed = FramedCommands { notify(UART, UART_NOTIFY, it) }

    /** Its ride files and their list, fetched with the file transfer (fast mode). */
    private val transfer = UartFileTransfer(
        { notify(UART, UART_NOTIFY, it) }, true, { BikeComputer.IDLE },
        { path -> if (path == UartFileTransfer.FIT_LIST) UartFileTransfer.fitList(framed.fitFiles) else framed.fitFiles[path] },
        { name, data -> framed.fitFiles[name] = data }
    )

    @Volatile
    var power = 210

    @Volatile
    var balanceLeft = 49

    init {
        advertise(CYCLING_POWER)
        characteristic(CYCLING_POWER, uuid16(0x2A63), Characteristic(notifies = true))
        characteristic(UART, UART_WRITE, Characteristic(write = { if (framed.isFrame(it)) framed.handle(it) else transfer.onTransfer(it) }))
        characteristic(UART, UART_NOTIFY, Characteristic(notifies = true))
        characteristic(UART, UART_READ_WRITE, Characteristic(notifies = true))
    }

    /**
     * Cycling Power Measurement: flags (bit 0: pedal power balance present), balance in 0.5 %, power;
     * and on 6E400004 its info report (0x02): six data bytes the app does not read (0), then its
     * running clock, epoch seconds little-endian.
     */
    override fun tick() {
        notify(CYCLING_POWER, uuid16(0x2A63), byteArrayOf(1, 0, power.toByte(), (power shr 8).toByte(), (balanceLeft * 2).toByte()))
        val time = framed.time()
        notify(UART, UART_READ_WRITE, FramedCommands.frame(0x02, 0, 0, 0, 0, 0, 0, *IntArray(4) { (time shr (8 * it)).toInt() and 0xFF }))
    }
}

class Trainer(name: String = "T2 08154", mac: String = "D2:4A:11:00:00:72") :
    TickingSensor(name, mac, -55, "T208154", "3.2.1", "T2-C") {

    @Volatile
    var targetPower = 0

    @Volatile
    var cadence = 85

    private var controlled = false

    init {
        advertise(FITNESS_MACHINE)
        characteristic(FITNESS_MACHINE, uuid16(0x2AD2), Characteristic(notifies = true))
        characteristic(FITNESS_MACHINE, uuid16(0x2AD9), Characteristic(write = ::control, notifies = true))
    }

    /** Fitness Machine Control Point: request control (0x00), set target power (0x05), start (0x07). */
    private fun control(value: ByteArray) {
        val op = value[0].toInt() and 0xFF
        val result = when {
            op == 0x00 -> { controlled = true; 1 }
            !controlled -> 5
            op == 0x05 && value.size >= 3 -> { targetPower = (value[1].toInt() and 0xFF) or (value[2].toInt() shl 8); 1 }
            op == 0x07 -> 1
            else -> 2
        }
        notify(FITNESS_MACHINE, uuid16(0x2AD9), byteArrayOf(0x80.toByte(), op.toByte(), result.toByte()))
    }

    /** Indoor Bike Data: flags 0x0044 (speed, cadence, power), speed 0.01 km/h, cadence 0.5 rpm, power W. */
    override fun tick() {
        val power = targetPower.takeIf { it > 0 } ?: 150
        val speed = 3000
        val halfRpm = cadence * 2
        notify(
            FITNESS_MACHINE, uuid16(0x2AD2),
            byteArrayOf(0x44, 0, speed.toByte(), (speed shr 8).toByte(), halfRpm.toByte(), (halfRpm shr 8).toByte(),
                power.toByte(), (power shr 8).toByte())
        )
    }
}
