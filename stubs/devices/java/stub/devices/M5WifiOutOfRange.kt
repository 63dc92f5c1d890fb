/*
 * Part of the stand-in devices (README: stubs/devices): a Wi-Fi network going out of the M5 unit's
 * range (its router switched off). Joined to it, the unit leaves it and reports so (0x22 with no
 * SSID on 6E400004), as it does when it leaves a network on the app's command.
 */
package stub.devices

fun BikeComputer.wifiOutOfRange(ssid: String) = synchronized(wifi) {
    wifi.inRange.remove(ssid)
    if (framed.wifiName == ssid) {
        framed.wifiName = ""
        wifi.reportJoined()
    }
}
