package com.oblebex.rider.entity

/**
 * The row the Wi-Fi list shows alone when the unit lists no network (tap to read it again).
 */
class WifiEmpty
