package com.oblebex.rider.entity

/**
 * The M5's wifi/wifi_info.txt (JSON): the networks it has saved and the others it sees nearby.
 */
data class WifiData(
    val wifi_saved_list: List<WifiInfo> = emptyList(),
    val wifi_nearby_list: List<WifiInfo> = emptyList()
)
