/*
 * Reads text fields from the standard Bluetooth Device Information Service on a device, one
 * suspend function per characteristic. Each function switches to the IO dispatcher, reads raw
 * bytes through the inherited readCharacterData, and decodes them as UTF-8, returning null when
 * the read fails.
 */
package com.oblebex.rider.core.protocol.impl

import com.clj.fastble.data.BleDevice
import com.oblebex.rider.core.protocol.BleProtocolHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DeviceInformationProtoHelper : BleProtocolHelper() {
    /**
     * Each read in this object targets this service, so the four characteristic UUIDs below have
     * to belong to it.
     */
    override fun getServiceUUID(): String {
        return "0000180A-0000-1000-8000-00805F9B34FB"
    }

    suspend fun readFirmwareVersion(device: BleDevice): String? {
        return withContext(Dispatchers.IO) {
            // decodeToString replaces malformed UTF-8 bytes instead of throwing, so only a failed
            // read gives null.
            readCharacterData(device, getServiceUUID(), "00002a26-0000-1000-8000-00805f9b34fb").getOrNull()?.decodeToString()
        }
    }

    suspend fun readHardwareVersion(device: BleDevice): String? {
        return withContext(Dispatchers.IO) {
            readCharacterData(device, getServiceUUID(), "00002a27-0000-1000-8000-00805f9b34fb").getOrNull()?.decodeToString()
        }
    }

    suspend fun readSerialNumber(device: BleDevice): String? {
        return withContext(Dispatchers.IO) {
            readCharacterData(device, getServiceUUID(), "00002a25-0000-1000-8000-00805f9b34fb").getOrNull()?.decodeToString()
        }
    }

    suspend fun readSoftwareVersion(device: BleDevice): String? {
        return withContext(Dispatchers.IO) {
            readCharacterData(device, getServiceUUID(), "00002a28-0000-1000-8000-00805f9b34fb").getOrNull()?.decodeToString()
        }
    }
}
