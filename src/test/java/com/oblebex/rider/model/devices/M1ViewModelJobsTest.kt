/*
 * Tests M1ViewModel's firmware check, download and the two upgrade paths, plus an M1's version,
 * battery, settings, page layout and sensor jobs, against StandInDevices units and AppServer.
 * checkSoftwareVersion is run on Dispatchers.Main and must find a release before download can
 * fetch it. Results come back through callbacks or LiveData, so each step is polled with loopUntil
 * before the next one starts.
 */
package com.oblebex.rider.model.devices

import android.content.ComponentName
import com.oblebex.rider.M1_TYPE
import com.oblebex.rider.M5_TYPE
import com.oblebex.rider.connectThroughGlobalViewModel
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.entity.AntDevice
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.entity.DeviceConfigInfo
import com.oblebex.rider.entity.DeviceConfigPageInfo
import com.oblebex.rider.loopUntil
import com.oblebex.rider.repo.local.db.ObleBexDatabase
import com.oblebex.rider.service.DfuService
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.suspending
import java.io.File
import kotlinx.coroutines.Dispatchers
import no.nordicsemi.android.dfu.DfuBaseService
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.devices.M1Unit
import stub.devices.StandInDevices

/** The firmware and settings jobs of the device page's M1ViewModel, against the stand-in units and server. */
@RunWith(RobolectricTestRunner::class)
class M1ViewModelJobsTest {

    @Before
    fun start() = startStandInsSignedIn()

    @After
    fun disconnect() = disconnectAll()

    /**
     * Turns the success and failure callbacks into one Result. It polls until one of them fires
     * and then rethrows a failure. It depends on checkSoftwareVersion having set avFileSoftware
     * first.
     */
    private fun download(model: M1ViewModel): File {
        var downloaded: Result<File>? = null
        model.downloadFile(model.avFileSoftware, { downloaded = Result.success(it) }, { downloaded = Result.failure(it) })
        loopUntil { downloaded != null }
        return downloaded!!.getOrThrow()
    }

    @Test
    fun newFirmwareIsFoundDownloadedAndSentToAnM5() {
        val device = connectThroughGlobalViewModel(M5_TYPE)
        val unit = StandInDevices.bikeComputer
        val model = M1ViewModel()
        // true means the server has a newer release. The same call publishes that release's
        // version in newSoftwareVersion.
        assertTrue(suspending(Dispatchers.Main) { model.checkSoftwareVersion("M5", unit.hardwareVersion, unit.softwareVersion) }.getOrThrow())
        assertEquals("1.3.0", model.newSoftwareVersion.value)
        val file = download(model)
        // The downloaded length must equal the 65536 bytes the server serves.
        assertEquals(65536L, file.length())
        // The download writes a DeviceVersion row asynchronously. The raw query polls for a row
        // with this file name, run through suspending rather than inline.
        loopUntil {
            suspending {
                ObleBexDatabase.getInstance().openHelper.readableDatabase
                    .query("SELECT fileName FROM DeviceVersion WHERE fileName = ?", arrayOf(file.name)).use { it.count }
            }.getOrThrow() > 0
        }

        // The unit stores the file under a key that only ends with the file name, so the lookup
        // below matches by suffix and expects exactly one entry.
        model.startM5Upgrade(device, file)
        loopUntil { model.upgradeState.value?.state == M1ViewModel.UPGRADE_SUCCESS }
        assertArrayEquals(file.readBytes(), unit.files.entries.single { it.key.endsWith(file.name) }.value)
        // After UPGRADE_SUCCESS the view model reports the new version as the current one.
        assertEquals("1.3.0", model.softwareVersion.value)
    }

    @Test
    fun dfuFirmwareStartsTheDfuServiceForTheDevice() {
        val model = M1ViewModel()
        // No connection is made here: the DFU path is given only the file and the unit's MAC.
        assertTrue(suspending(Dispatchers.Main) { model.checkSoftwareVersion("M1", "04", "1.0.4") }.getOrThrow())
        val file = download(model)
        model.startFirmwareUpgrade(file, StandInDevices.m1Unit.mac)
        // Robolectric records the started service, so the test checks its component and the device
        // address and file path extras.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(ComponentName(RuntimeEnvironment.getApplication(), DfuService::class.java), started.component)
        assertEquals(StandInDevices.m1Unit.mac, started.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS))
        assertEquals(file.path, started.getStringExtra(DfuBaseService.EXTRA_FILE_PATH))
    }

    @Test
    fun anM1sStateSettingsPagesAndSensors() {
        val device = connectThroughGlobalViewModel(M1_TYPE)
        val model = M1ViewModel()
        var version: String? = null
        model.readVersion(device, M1_TYPE) { version = it }
        loopUntil { version != null }
        assertEquals("1.0.4", version)
        assertEquals(StandInDevices.m1Unit.battery, suspending { model.readBattery(device) }.getOrThrow())

        var subscribed = false
        // Settings are fetched only after the subscription callback has fired. The test keeps that
        // order.
        model.registerNotify(device) { subscribed = true }
        loopUntil { subscribed }
        model.fetchDeviceSettingInfo(device, FILE_NAME_SETTINGS, FILE_TYPE_SETTINGS)
        loopUntil { model.deviceSettingInfo.value != null }
        assertEquals(2096, model.deviceSettingInfo.value!!.wheelSize)

        // Each of the four pages gets a distinct first section (speed0 to speed3). Finding speed3
        // in the written file shows the last page reached the unit.
        val pages = List(4) { page -> DeviceConfigPageInfo().apply { sectionOne = "speed$page"; sectionTwo = "time"; sectionThree = "distance"; sectionFour = "power" } }
        model.updateDeviceConfigInfo(DeviceConfigInfo().apply { pageInfos = pages }, device)
        loopUntil { model.updateSettingResult.value != null }
        assertTrue(model.updateSettingResult.value!!)
        assertTrue(String(StandInDevices.m1Unit.files.getValue(M1Unit.PAGE_CONFIG)).contains("<section_one>speed3</section_one>"))

        // The sensor's number is 1234. After connecting, the unit must list it with state 1.
        model.connectAntDevice(device, AntDevice("1234", "1", 0, ConnectState.INIT))
        loopUntil { model.connectAntDeviceResult.value != null }
        assertTrue(model.connectAntDeviceResult.value!!)
        assertEquals(1, StandInDevices.m1Unit.sensors.single { it.number == 1234 }.state)
        // Notifications are unregistered at the end, after the last job that used them.
        model.unRegisterNotify(device)
    }
}
