/*
 * Puts the stand-in devices in range of the FastBle replacement (README: stubs/devices).
 */
package stub.devices

import stub.ble.Radio

object StandInDevices {
    val bikeComputer = BikeComputer()
    val heartRateStrap = HeartRateStrap()
    val powerMeter = PowerMeter()
    val trainer = Trainer()
    val m1Unit = M1Unit()
    /** An M3, the M1 family's unit with ANT+ sensors and settings: the same stand-in under the M3's name. */
    val m3Unit = M1Unit("OBLEBEX M3 A1B2C", "C0:11:22:33:44:77", "M3A1B2C0001")

    @JvmStatic
    fun start() {
        listOf(bikeComputer, heartRateStrap, powerMeter, trainer, m1Unit, m3Unit).forEach { device ->
            if (Radio.find(device.mac) == null) Radio.add(device)
        }
    }
}
