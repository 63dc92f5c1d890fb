package com.oblebex.rider.entity

/**
 * A network in the M5's Wi-Fi list. [isSaved] and [positionStyle] are set by the list screen:
 * whether it is one of the saved networks, and its place in its group (0 first, 1 middle, 2 last,
 * 3 single item).
 */
data class WifiInfo(
    val ssid: String = "",
    var isSaved: Boolean = false,
    var positionStyle: Int = 0
)
