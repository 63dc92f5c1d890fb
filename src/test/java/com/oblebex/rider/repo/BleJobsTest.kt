package com.oblebex.rider.repo

import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.core.protocol.impl.DeviceInformationProtoHelper
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.DeviceTypeInfo
import com.oblebex.rider.loopUntil
import com.oblebex.rider.model.DeviceType
import com.oblebex.rider.suspending
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.devices.StandInDevices
import stub.server.AppServer

/**
 * The BLE jobs through BLERepo and the protocol helpers, against the stand-in devices.
 */
@RunWith(RobolectricTestRunner::class)
class BleJobsTest {

    private val bleRepo get() = RepositoryFactory.getRepository(BLERepo::class.java)

    @Before
    fun start() {
        AppServer.start()
        StandInDevices.start()
    }

    private fun scan(vararg types: DeviceTypeInfo): List<Device> {
        val found = mutableListOf<Device>()
        var finished = false
        bleRepo.searchDevice(types.toList(), 2_000, { found.add(it) }, { finished = true })
        loopUntil { finished }
        return found
    }

    @Test
    fun scanConnectAndReadTheSerialNumber() {
        val found = scan(DeviceTypeInfo(DeviceType.M5, "M5", "^(OBLEBEX M5 .{5})"))
        assertEquals(listOf("OBLEBEX M5 A1B2C"), found.map { it.deviceName })

        var connected: BleDevice? = null
        bleRepo.connectDevice(found.single(), { device, _ -> connected = device }, { error("connect failed") }, { _, _, _ -> })
        loopUntil { connected != null }
        assertEquals(StandInDevices.bikeComputer.serial, suspending { DeviceInformationProtoHelper.readSerialNumber(connected!!) }.getOrThrow())
        bleRepo.disconnectDevice(connected!!)
    }

    @Test
    fun aScanFiltersByServiceAndName() {
        val heartRate = DeviceTypeInfo(DeviceType.HeartRateBelt, "HeartRateBelt", ".*", arrayListOf("0000180d-0000-1000-8000-00805f9b34fb"))
        assertEquals(listOf(StandInDevices.heartRateStrap.mac), scan(heartRate).map { it.deviceAddress })
        assertEquals(emptyList<Device>(), scan(DeviceTypeInfo(DeviceType.M6, "M6", "^(OBLEBEX M6 .{5})$")))
    }
}
