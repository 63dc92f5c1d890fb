/*
 * Exercises the GlobalViewModel the app shares (appGlobalViewModel) and a separate
 * DeviceListViewModel against StandInDevices and AppServer. The areas covered are ride download
 * and upload, logout, battery and clock, ephemeris transfer, clearing a power meter's files,
 * scanning and Bluetooth-off handling. Each test starts signed in and ends with disconnectAll.
 * Most results arrive on LiveData or through callbacks, so the tests poll with loopUntil instead
 * of asserting straight after a call. Tests whose checks depend on the server's start-ordered list
 * sign in a fresh rider first.
 */
package com.oblebex.rider.model

import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.signInAsANewRider
import com.oblebex.rider.disconnectAll
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.MyApplication
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.core.protocol.impl.DeviceInformationProtoHelper
import com.oblebex.rider.data.default
import com.oblebex.rider.domain.FileTransferScheduler
import com.oblebex.rider.domain.awaitSuccess
import com.oblebex.rider.domain.submit
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.repo.network.api.entity.GetGNSSInfoResp
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.DeviceTypeInfo
import com.oblebex.rider.entity.Record
import com.oblebex.rider.entity.RecordPageInfo
import com.oblebex.rider.entity.SyncState
import com.oblebex.rider.P6_TYPE
import com.oblebex.rider.appGlobalViewModel
import com.oblebex.rider.connectThroughGlobalViewModel
import com.oblebex.rider.await
import com.oblebex.rider.loopUntil
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.repo.BLERepo
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.repo.UserRepo
import com.oblebex.rider.repo.local.db.ObleBexDatabase
import com.oblebex.rider.ui.activity.SplashActivity
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.SpUtils
import com.google.gson.Gson
import java.util.concurrent.Executors
import org.robolectric.Shadows.shadowOf
import com.oblebex.rider.suspending
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stub.devices.StandInDevices
import stub.server.AppServer

/**
 * The device jobs through GlobalViewModel as the app holds it (MyApplication's ViewModelStore),
 * against the stand-in devices and server.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceJobsTest {

    @Before
    fun start() = startStandInsSignedIn()

    @After
    fun disconnect() = disconnectAll()

    @Test
    fun theRidesOnTheDeviceAreDownloadedAndUploadedToTheServer() {
        // A rider of its own: the list is by start, and other tests' rides may start later than these uploads.
        signInAsANewRider()
        // fitFiles is a mutable map shared by every test on this unit, so clearing it first keeps
        // earlier rides out of the expected set.
        val rides = StandInDevices.bikeComputer.framed.fitFiles
        rides.clear()
        // The two rides differ in both size and byte pattern, so swapped or truncated transfers
        // would not pass as equal.
        rides["20261201080000.fit"] = ByteArray(3000) { (it * 3).toByte() }
        rides["20261203090000.fit"] = ByteArray(1500) { (it * 5).toByte() }
        val device = connectThroughGlobalViewModel()

        appGlobalViewModel.fetchFitRecordsFromDevice(device)
        // Compares sets of name and state pairs. Order is ignored, and the loop ends only when
        // every ride on the unit shows SYNCED and no extra record is listed.
        loopUntil { appGlobalViewModel.fitRecords.value?.map { it.name to it.state }?.toSet() == rides.keys.map { it to SyncState.SYNCED }.toSet() }
        assertEquals(100, appGlobalViewModel.syncFitProgress.value?.progress)

        // The server's first page is filtered to this test's names before comparing, so any other
        // records on it are ignored.
        val listed = await<RecordPageInfo> { ok, err -> RepositoryFactory.getRepository(DeviceRepo::class.java).getRecordList(null, 1, ok, err) }.getOrThrow()
        assertEquals(rides.keys, listed.data.records!!.map { it.name }.filter { it in rides.keys }.toSet())
    }

    @Test
    fun logoutClearsTheUserAndTheDatabaseAndReturnsToSplash() {
        val app = RuntimeEnvironment.getApplication()
        // A stored user is seeded so the check below can see logout empty it.
        SpUtils.putDefaultPref(app, Constant.USER_INFO, """{"userId":4242,"nickName":"Rider"}""")
        val records = ObleBexDatabase.getInstance().recordInfoDao()
        // Room calls run on their own thread because Room rejects queries on the main thread by
        // default. The same executor is reused for the check at the end.
        val database = Executors.newSingleThreadExecutor()
        // get() blocks until the row is inserted, so logout always has a record to delete.
        database.submit { records.insertData(Gson().fromJson("""{"id":"r1","month":"2026-12"}""", Record::class.java)) }.get()

        appGlobalViewModel.logout()
        // Robolectric records the activity logout started, which must be SplashActivity.
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertEquals("token", GlobalValue.userToken)
        assertEquals("", SpUtils.getDefaultPref(app, Constant.USER_INFO, ""))
        // The database clear is not awaited by logout, so the month query is polled on the
        // executor until it returns nothing.
        loopUntil { database.submit<Boolean> { records.getRecordListWithMonth("2026-12").isEmpty() }.get() }
    }

    @Test
    fun connectToADeviceReadItsStateAndSyncItsClock() {
        val bikeComputer = StandInDevices.bikeComputer
        val device = connectThroughGlobalViewModel()
        // The battery and the two device-information reads must match the values the
        // StandInDevices unit holds.
        assertEquals(bikeComputer.battery, suspending { appGlobalViewModel.readBattery(device) }.getOrThrow())
        assertEquals(bikeComputer.hardwareVersion, suspending { DeviceInformationProtoHelper.readHardwareVersion(device) }.getOrThrow())
        assertEquals(bikeComputer.softwareVersion, suspending { DeviceInformationProtoHelper.readSoftwareVersion(device) }.getOrThrow())

        // Zeroing the unit's clock means only syncTime can bring it near now. Both sides are
        // compared in seconds, with a 60-second tolerance.
        bikeComputer.clock = 0
        appGlobalViewModel.syncTime(device)
        loopUntil { Math.abs(bikeComputer.clock - System.currentTimeMillis() / 1000) < 60 }
    }

    @Test
    fun ephemerisFromTheServerGoesToTheDeviceAndIsSaved() {
        // A rider of its own: the device page's background send saves the seeded rider's ephemeris for this unit.
        signInAsANewRider()
        val device = connectThroughGlobalViewModel()
        var info: GetGNSSInfoResp? = null
        // getGNSSInfo answers through a callback; its failure callback throws through error().
        appGlobalViewModel.getGNSSInfo({ info = it }, { error(it) })
        loopUntil { info != null }
        // A rider with no saved ephemeris must be told an update is due.
        assertTrue(info!!.isUpdate)

        // downloadFile returns a local path. The file then goes through the default
        // FileTransferScheduler, and awaitSuccess ends the wait only on success.
        val path = suspending { appGlobalViewModel.downloadFile(info!!.url!!) }.getOrThrow()
        suspending { FileTransferScheduler.default().submit(device, path).awaitSuccess() }.getOrThrow()
        // The unit keeps the file under its base name, not the full local path.
        assertArrayEquals(File(path).readBytes(), StandInDevices.bikeComputer.files[File(path).name])

        // saveGNSSInfo is called after the transfer, and afterwards the server no longer reports
        // an update.
        val saved = suspending { appGlobalViewModel.saveGNSSInfo() }.getOrThrow()
        assertFalse(saved.isUpdate)
        assertEquals(7, saved.remainDay)
    }

    @Test
    fun theRideFilesOfAPowerMeterAreCleared() {
        val rides = StandInDevices.powerMeter.framed.fitFiles
        rides.clear()
        rides["20261205070000.fit"] = ByteArray(800) { it.toByte() }
        // P6_TYPE makes the helper connect to StandInDevices.powerMeter rather than the bike
        // computer.
        val device = connectThroughGlobalViewModel(P6_TYPE)
        appGlobalViewModel.fetchFitRecordsFromDevice(device)
        // A power meter's rides are listed, not synced by themselves.
        loopUntil { appGlobalViewModel.fitRecords.value?.map { it.name } == listOf("20261205070000.fit") }

        // clearAllFits must both return true and leave the unit's ride map empty.
        assertTrue(suspending { appGlobalViewModel.clearAllFits(device) }.getOrThrow())
        assertTrue(rides.isEmpty())
    }

    @Test
    fun theDeviceListFindsTheDevicesOfTheChosenTypes() {
        // A fresh ViewModelStore gives a DeviceListViewModel separate from anything the app holds.
        val model = ViewModelProvider(ViewModelStore(), ViewModelProvider.NewInstanceFactory())[DeviceListViewModel::class.java]
        val found = mutableListOf<String>()
        // observeForever needs no lifecycle owner and records the name of each emitted device.
        model.searchedDevice.observeForever { found.add(it.deviceName) }
        model.searchDevice(listOf(DeviceType.M5, DeviceType.P6))
        // Set equality tolerates repeated emissions. It is met once both the M5 and the P6 have
        // been seen and no other name appears.
        loopUntil { found.toSet() == setOf("OBLEBEX M5 A1B2C", "P6 20481") }
        model.stopSearch()
        // searchComplete turns true only after stopSearch, which is polled rather than assumed.
        loopUntil { model.searchComplete.value == true }
    }

    @Test
    fun bluetoothTurningOffIsPublished() {
        connectThroughGlobalViewModel()
        // The broadcast imitates the system's Bluetooth state change to STATE_TURNING_OFF, which
        // the app's receiver must publish as CLOSED.
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF)
        )
        loopUntil { appGlobalViewModel.mBLEStatus.value == BLEStatus.CLOSED }
        // The bike computer's connected flag must also drop, even though it was connected above.
        assertFalse(appGlobalViewModel.bikeComputerState.value)
    }
}
