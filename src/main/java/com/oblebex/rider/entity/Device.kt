package com.oblebex.rider.entity

import android.bluetooth.BluetoothGatt
import com.clj.fastble.data.BleDevice

/**
 * A device found by a scan: its signal, advertised name and address, the type it matched, its
 * connection state and the library's handle for it.
 */
data class Device(
    var signal: Int,
    var deviceName: String,
    var deviceAddress: String,
    var deviceType: DeviceTypeInfo,
    var status: ConnectState,
    var device: BleDevice?
) {
    var gatt: BluetoothGatt? = null

    /** The name the home page shows for the device: its type's name. */
    val shortName: String
        get() = deviceType.deviceTypeName
}
