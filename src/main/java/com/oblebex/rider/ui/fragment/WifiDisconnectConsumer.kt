/*
 * Ignores the incoming string and shows the fragment's Wi-Fi disconnect dialog for the SSID fixed
 * at construction.
 */
package com.oblebex.rider.ui.fragment

import androidx.core.util.Consumer

internal class WifiDisconnectConsumer(
    private val fragment: DeviceDetailFragment,
    private val ssid: String
) :
    Consumer<String> {
    override fun accept(it: String) {
        fragment.showWifiDisconnectDialog(ssid)
    }
}
