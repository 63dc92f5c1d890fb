package com.oblebex.rider.entity

/**
 * The row under the nearby heading of the Wi-Fi list when the unit sees no other network.
 */
class WifiOtherEmpty
