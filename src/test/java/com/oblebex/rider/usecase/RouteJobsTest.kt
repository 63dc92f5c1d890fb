package com.oblebex.rider.usecase

import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.disconnectAll
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.appGlobalViewModel
import com.oblebex.rider.await
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.connectThroughGlobalViewModel
import com.oblebex.rider.entity.Device
import com.oblebex.rider.loopUntil
import com.oblebex.rider.entity.NoteInfo
import com.oblebex.rider.entity.RemoteNoteInfo
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.repo.UserRepo
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.suspending
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.utils.DeviceTypeHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stub.devices.StandInDevices
import stub.server.AppServer
import java.io.File

/** The route jobs of the use cases, against the stand-in bike computer and server. */
@RunWith(RobolectricTestRunner::class)
class RouteJobsTest {

    @Before
    fun start() = startStandInsSignedIn()

    @After
    fun disconnect() = disconnectAll()

    @Test
    fun readARouteOffTheDevice() {
        val device = connectThroughGlobalViewModel()
        val note = suspending { FetchNoteInfoFromDeviceUseCase()(device, "501.crbr") }.getOrThrow()
        // The id is the file name's number, and the name is the send name stored in the file up to
        // its first underscore.
        assertEquals(501L, note.id)
        assertEquals("Riverside loop", note.name)
        assertEquals(15, note.climb)
        assertEquals(4, note.elevations!!.size)
        // Index 2 is the third point, the climb's top at 515 m.
        assertEquals(515.0, note.elevations!![2].ele, 1e-6)
        val climb = note.slopeDataList.single()
        assertEquals(7001L, climb.id)
        // The climb spans points 0 to 2, so 96 + 96 = 192 m.
        assertEquals(192.0, climb.slopInfo.distance, 1e-6)
        // Uphill steps only: 5 m over ~96 m and 10 m over ~96 m, the second capped at 20 %.
        assertEquals(7.8, note.avgSlope, 0.1)
    }

    @Test
    fun elevationProfileFromTheRoutesGpx() {
        // Closed at the end: its pages observe the app-wide view models, which outlive the test.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = screen.get()
        val deviceRepo = RepositoryFactory.getRepository(DeviceRepo::class.java)
        // await turns noteGet's success and error callbacks into a Result. formRemote supplies the
        // GPX URL and local path that the next step takes.
        val note = NoteInfo.formRemote(await<RemoteNoteInfo> { ok, err -> deviceRepo.noteGet(activity, 501, ok, err) }.getOrThrow().data)
        val profile = suspending { ParseNoteGpxUseCase(deviceRepo)(activity, note.gpxUrl, note.gpxFileNamePath) }.getOrThrow()
        assertEquals(listOf(0.0, 96.0, 192.0, 288.0), profile.map { it.dis })
        assertEquals(listOf(500.0, 505.0, 515.0, 512.0), profile.map { it.ele })
        // The GPX is written beside gpxFileNamePath as 5012.gpx and holds the route's last point.
        assertTrue(File(File(note.gpxFileNamePath).parent, "5012.gpx").readText().contains("lon=\"104.063\""))
        screen.pause().stop().destroy()
    }

    @Test
    fun aJobGetsTheBikeComputerOnlyWhenConnectedAndSupported() {
        val outcomes = mutableListOf<String>()
        // isDeviceSupport combines the flag with the M5-series check, so the same connected unit
        // can be refused or accepted.
        fun require(supported: Boolean) = RequireIdleDeviceUseCase()(appGlobalViewModel, object : RequireIdleDeviceUseCase.RequireIdleDeviceCallback {
            override fun isDeviceSupport(device: Device) = supported && DeviceTypeHelper.isM5Series(device.deviceType)
            override fun onDeviceNotConnect() { outcomes += "not connected" }
            override fun onDeviceNotSupport() { outcomes += "not supported" }
            override fun onRequired(device: BleDevice) { outcomes += device.mac }
        })
        val device = connectThroughGlobalViewModel()
        require(false)
        require(true)
        BleManager.getInstance().disconnectAllDevice()
        // Waits until the view model sees the link gone, else the third call could still find the
        // unit connected.
        loopUntil { !appGlobalViewModel.stopWatchConnected() }
        require(true)
        // A connected unit refused by isDeviceSupport gives onDeviceNotSupport. Once the unit is
        // disconnected, the job gets onDeviceNotConnect.
        assertEquals(listOf("not supported", device.mac, "not connected"), outcomes)
    }
}
