package com.oblebex.rider.entity

/**
 * The heading row over a group of the Wi-Fi list.
 */
data class WifiTitle(val title: String)
