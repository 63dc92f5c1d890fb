/*
 * Drives BLERepo, the protocol helpers, FileTransferScheduler, FileReadHelper, P6Helper and
 * SyncUnifiedInfoUseCase against StandInDevices. Some tests connect through the app's
 * GlobalViewModel. Others use connectBikeComputer, which scans and connects through BLERepo alone.
 * The areas covered are the serial read, the P6 clock and storage, sending and reading files,
 * unified info confirmation and scan filtering. Tests that change shared unit state, such as the
 * ride map or the riding status, reset it themselves.
 */
package com.oblebex.rider.repo

import com.oblebex.rider.disconnectAll
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import androidx.lifecycle.ViewModelProvider
import com.oblebex.rider.MyApplication
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.data.default
import com.oblebex.rider.domain.FileTransferScheduler
import com.oblebex.rider.domain.submit
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.model.GlobalViewModel
import kotlinx.coroutines.flow.toList
import org.robolectric.RuntimeEnvironment
import com.oblebex.rider.core.protocol.impl.DeviceInformationProtoHelper
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.DeviceTypeInfo
import com.oblebex.rider.M5_TYPE
import com.oblebex.rider.P6_TYPE
import com.oblebex.rider.appGlobalViewModel
import com.oblebex.rider.connectThroughGlobalViewModel
import com.oblebex.rider.loopUntil
import com.oblebex.rider.scanFor
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.model.DeviceType
import com.oblebex.rider.suspending
import com.oblebex.rider.usecase.SyncUnifiedInfoUseCase
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.FileReadHelper
import com.oblebex.rider.utils.P6Helper
import com.oblebex.rider.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.devices.BikeComputer
import stub.devices.StandInDevices
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/**
 * The BLE jobs through BLERepo and the protocol helpers, against the stand-in devices.
 */
@RunWith(RobolectricTestRunner::class)
class BleJobsTest {

    /**
     * A getter, so each use asks RepositoryFactory again instead of keeping one instance in the
     * test.
     */
    private val bleRepo get() = RepositoryFactory.getRepository(BLERepo::class.java)

    /** Signed in: a unit connected through the app reaches the server, and an unknown rider's answer signs out and drops it. */
    @Before
    fun start() = startStandInsSignedIn()

    /**
     * The scan must find exactly the one M5. Success stores the device, failure throws, and the
     * third callback is ignored.
     */
    private fun connectBikeComputer(): BleDevice {
        val found = scanFor(M5_TYPE)
        assertEquals(listOf("OBLEBEX M5 A1B2C"), found.map { it.deviceName })
        var connected: BleDevice? = null
        bleRepo.connectDevice(found.single(), { device, _ -> connected = device }, { error("connect failed") }, { _, _, _ -> })
        loopUntil { connected != null }
        return connected!!
    }

    @After
    fun disconnect() = disconnectAll()

    @Test
    fun scanConnectAndReadTheSerialNumber() {
        val device = connectBikeComputer()
        assertEquals(StandInDevices.bikeComputer.serial, suspending { DeviceInformationProtoHelper.readSerialNumber(device) }.getOrThrow())
    }

    @Test
    fun p6SetUpSetsItsClockAndReportsItsStorage() {
        val p6 = StandInDevices.powerMeter
        p6.framed.fitFiles.clear()
        p6.framed.fitFiles["1.fit"] = ByteArray(1500)
        val device = connectThroughGlobalViewModel(P6_TYPE)
        suspending { P6Helper.initP6(device) }.getOrThrow()
        // initP6 must set the unit's clock to within 60 seconds of now, in seconds.
        assertTrue(Math.abs(p6.framed.clock - System.currentTimeMillis() / 1000) < 60)
        // The published pair is the total minus the single 1500-byte ride first, and the total
        // second.
        assertEquals(Pair(P6Helper.TOTAL_STORAGE - 1500, P6Helper.TOTAL_STORAGE), appGlobalViewModel.deviceStorageState.value)
    }

    @Test
    fun sendAFileAndTheDeviceHoldsTheSameBytes() {
        val app = RuntimeEnvironment.getApplication()
        val device = connectThroughGlobalViewModel()
        val course = File(app.cacheDir, "1001_Sweet spot_3600.ccjson")
        // The bytes vary along the file, so a misplaced or repeated chunk would change the
        // received copy.
        course.writeBytes(ByteArray(2600) { (it % 251).toByte() })
        // toList collects every state until the flow completes. The last one must be Succeed.
        val states = suspending { FileTransferScheduler.default().submit(device, course.path).toList() }.getOrThrow()
        assertEquals(FileTransferScheduler.FileTransferState.Succeed, states.last())
        assertArrayEquals(course.readBytes(), StandInDevices.bikeComputer.files[course.name])
    }

    @Test
    fun unifiedInfoSyncAnswersYesAndNo() {
        // Seeds userId 4242 and nickName Rider, which the unified info file is checked for below.
        SpUtils.putDefaultPref(RuntimeEnvironment.getApplication(), Constant.USER_INFO, """{"userId":4242,"nickName":"Rider"}""")
        val device = connectThroughGlobalViewModel()
        val bikeComputer = StandInDevices.bikeComputer
        // Each call builds a new use case and collects all of its states.
        fun sync() = suspending { SyncUnifiedInfoUseCase(bleRepo, device)().toList() }.getOrThrow()

        // true makes the unit accept, false makes it refuse, and null means no prompt, so
        // WAIT_CONFIRM is skipped.
        bikeComputer.unifiedInfoConfirmation = true
        assertEquals(listOf(SyncUnifiedInfoUseCase.State.WAIT_CONFIRM, SyncUnifiedInfoUseCase.State.SYNC_CONFIRM), sync())
        val info = bikeComputer.files["unified_info.txt"]!!
        // 326 bytes in all. The fields before the user id take 8 + 4 + 4 = 16 bytes, so it is a
        // little-endian long at offset 16. Adding its 8 bytes and 2 more puts the name at offset
        // 26, in 200 zero-padded bytes.
        assertEquals(8 + 4 + 4 + 8 + 2 + 200 + 100, info.size)
        assertEquals(4242L, java.nio.ByteBuffer.wrap(info, 16, 8).order(java.nio.ByteOrder.LITTLE_ENDIAN).long)
        assertEquals("Rider", String(info, 26, 200).trimEnd('\u0000'))

        bikeComputer.unifiedInfoConfirmation = false
        assertEquals(listOf(SyncUnifiedInfoUseCase.State.WAIT_CONFIRM, SyncUnifiedInfoUseCase.State.SYNC_DENY), sync())
        bikeComputer.unifiedInfoConfirmation = null
        assertEquals(listOf(SyncUnifiedInfoUseCase.State.SYNC_CONFIRM), sync())
    }

    @Test
    fun readAFileOffTheDevice() {
        val device = connectBikeComputer()
        val log = ByteArray(2500) { (it * 7).toByte() }
        StandInDevices.bikeComputer.files["m5_log/backtrace_file.elf"] = log
        // readFile returns the local path and whether the read came back empty.
        val (path, empty) = suspending { FileReadHelper.readFile("m5_log", "backtrace_file.elf", device) }.getOrThrow()
        assertFalse(empty)
        assertArrayEquals(log, File(path).readBytes())

        // base_info.txt is made by the unit on request and carries its battery as "bat".
        val (infoPath, _) = suspending { FileReadHelper.readFile("wifi", "base_info.txt", device) }.getOrThrow()
        assertTrue(File(infoPath).readText().contains("\"bat\":${StandInDevices.bikeComputer.battery}"))
    }

    @Test
    fun aFileReadFailsWhenTheDeviceHasNoSuchFileOrIsRiding() {
        val device = connectBikeComputer()
        // A missing file must fail with FileNotFoundException. A riding unit must fail with a
        // plain IOException instead.
        val missing = suspending { FileReadHelper.readFile("route", "none.crbr", device) }.exceptionOrNull()
        assertTrue(missing is FileNotFoundException)
        StandInDevices.bikeComputer.status = BikeComputer.RIDING
        try {
            val riding = suspending { FileReadHelper.readFile("wifi", "base_info.txt", device) }.exceptionOrNull()
            assertTrue(riding is IOException && riding !is FileNotFoundException)
        } finally {
            // The status is restored in finally because the bike computer object is shared by
            // every test.
            StandInDevices.bikeComputer.status = BikeComputer.IDLE
        }
    }

    @Test
    fun aScanFiltersByServiceAndName() {
        // The filter uses the standard Bluetooth Heart Rate service UUID with a name pattern that
        // accepts any name. Only the heart rate strap should answer.
        val heartRate = DeviceTypeInfo(DeviceType.HeartRateBelt, "HeartRateBelt", ".*", arrayListOf("0000180d-0000-1000-8000-00805f9b34fb"))
        assertEquals(listOf(StandInDevices.heartRateStrap.mac), scanFor(heartRate).map { it.deviceAddress })
        // No unit's name matches the M6 pattern, so the scan must return nothing.
        assertEquals(emptyList<Device>(), scanFor(DeviceTypeInfo(DeviceType.M6, "M6", "^(OBLEBEX M6 .{5})$")))
    }
}
