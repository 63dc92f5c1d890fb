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

    @JvmStatic
    fun start() {
        listOf(bikeComputer, heartRateStrap, powerMeter, trainer, m1Unit).forEach { device ->
            if (Radio.find(device.mac) == null) Radio.add(device)
        }
    }
}
