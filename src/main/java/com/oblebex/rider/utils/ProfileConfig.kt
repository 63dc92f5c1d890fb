package com.oblebex.rider.utils

import android.Manifest
import android.os.Build

/** What each kind of device link needs from the phone. */
object ProfileConfig {

    /** ANT+ sensors are bound through the bike computer over Bluetooth: its runtime permissions. */
    object AntPlus {
        val PERMISSIONS: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }
}
