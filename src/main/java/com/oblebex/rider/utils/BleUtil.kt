/*
 * Fetches the adapter anew on each call. Without a BluetoothManager the adapter is null, which
 * reads as unsupported and off.
 */
package com.oblebex.rider.utils

import android.bluetooth.BluetoothManager
import android.content.Context
import com.oblebex.rider.base.ContextProvider

object BleUtil {
    private val adapter
        get() = (ContextProvider.applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    fun isSupportBluetooth(): Boolean = adapter != null

    fun isBluetoothOn(): Boolean = adapter?.isEnabled == true
}
