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
    /** The live connection: not stored with the device (Gson skips it). */
    @Transient
    var gatt: BluetoothGatt? = null

    /** The name the rider gave this device (kept by address in "share_data_device_name"), shown instead of [deviceName]. */
    var fakeDeviceName: String? = null

    /** The name the home page shows for the device: the rider's name for it, else its type's name. */
    val shortName: String
        get() = fakeDeviceName?.takeUnless { it.isBlank() } ?: deviceType.deviceTypeName
}
