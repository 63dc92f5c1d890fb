/*
 * When accepted, registers a notification on the BLE device through the Wi-Fi list view model. It
 * passes a WifiDisconnectConsumer bound to the same SSID.
 */
package com.oblebex.rider.ui.fragment

import androidx.core.util.Consumer
import com.clj.fastble.data.BleDevice

internal class WifiRegisterConsumer(
    private val fragment: DeviceDetailFragment,
    private val device: BleDevice,
    private val ssid: String
) :
    Consumer<String> {
    override fun accept(it: String) {
        fragment.mWifiListViewModel.registerNotify(
            device,
            WifiDisconnectConsumer(fragment, ssid)
        )
    }
}
