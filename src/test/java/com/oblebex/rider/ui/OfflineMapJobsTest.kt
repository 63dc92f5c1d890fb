package com.oblebex.rider.ui

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import com.oblebex.rider.appGlobalViewModel
import com.oblebex.rider.connectThroughGlobalViewModel
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.keepBaseInfoAsTheDevicePageDoes
import com.oblebex.rider.entity.LatLong
import com.oblebex.rider.loopUntil
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.repo.network.DeviceApiClient
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.suspending
import com.oblebex.rider.tap
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.ui.activity.OfflineMapActivity
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.clj.fastble.data.BleDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stub.devices.StandInDevices
import stub.map.LatLng
import stub.map.MapView

/**
 * The M5's offline map (OfflineMapActivity, opened with the rider's position as the device page
 * opens it, the unit on Wi-Fi): the map's centre moved to another place, whose name the server
 * finds; the region of the server's map grid that holds the centre drawn; the region sent to the
 * unit, which keeps its id and size; a unit at 20 % and not charging is not sent the map; a unit
 * with no Wi-Fi gets the screen's Wi-Fi dialog.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineMapJobsTest {

    private val unit = StandInDevices.bikeComputer
    private val controllers = mutableListOf<ActivityController<*>>()
    private lateinit var device: BleDevice

    /** Where the rider is: south of the city, in the grid's region 3008. */
    private val rider = LatLng(30.45, 104.06)

    /** A place of the server's (the first pass point of its route "Riverside loop"), in region 3005. */
    private val riversidePark = LatLng(30.67, 104.06)

    @Before
    fun signInAndConnect() {
        startStandInsSignedIn()
        unit.framed.wifiName = "Home"
        device = connectThroughGlobalViewModel()
    }

    @After
    fun restore() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        disconnectAll()
        appGlobalViewModel.clearFitRecords()
        settleMainLooper()
        unit.framed.wifiName = ""
        unit.battery = 80
    }

    private val main by lazy { Robolectric.buildActivity(MainActivity::class.java).also { controllers += it }.setup().get() }

    /**
     * Reads the unit's base info and Wi-Fi name as the device page does on connecting, then opens
     * the screen with the intent the page's offline map menu starts.
     */
    private fun open(): OfflineMapActivity {
        keepBaseInfoAsTheDevicePageDoes(device)
        appGlobalViewModel.setWifiNameState(AppGlobalValue.m5BaseInfo?.deviceInfo?.wifi_name ?: "")
        OfflineMapActivity.startActivity(main, rider.longitude, rider.latitude)
        val intent: Intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(OfflineMapActivity::class.java, intent).also { controllers += it }.setup().get()
    }

    private val OfflineMapActivity.map get() = mBinding.mapViewContainer.getChildAt(0) as MapView
    private val OfflineMapActivity.bar get() = mBinding.llBottomEdit.tvConfirm.text.toString()

    /** Opens the screen and waits for the place at the rider's position. */
    private fun openAtThePlace(): OfflineMapActivity = open().also { screen ->
        loopUntil { screen.bar.isNotEmpty() && screen.bar != screen.getString(com.oblebex.rider.R.string.getting_location) }
    }

    /** Drags the map with a finger from where [place] shows to the middle, so that it becomes the centre. */
    private fun MapView.drag(place: LatLng) {
        val from = toScreenLocation(place)
        val toX = width / 2f
        val toY = height / 2f
        val time = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, y: Float) = MotionEvent.obtain(time, time, action, x, y, 0).also {
            dispatchTouchEvent(it)
            it.recycle()
        }
        touch(MotionEvent.ACTION_DOWN, from.x, from.y)
        (1..4).forEach { touch(MotionEvent.ACTION_MOVE, from.x + (toX - from.x) * it / 4, from.y + (toY - from.y) * it / 4) }
        touch(MotionEvent.ACTION_UP, toX, toY)
    }

    /** Puts a finger on the map and moves it, but does not lift it: a drag under way. */
    private fun MapView.startDragging() {
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to height / 4f).forEach { (action, dy) ->
            MotionEvent.obtain(time, time, action, width / 2f, height / 2f + dy, 0).also { dispatchTouchEvent(it) }.recycle()
        }
    }

    /** The dialog on screen with [title], once it shows. */
    private fun dialogTitled(title: String): BaseCommonDialog {
        loopUntil { (ShadowDialog.getLatestDialog() as? BaseCommonDialog)?.let { it.isShowing && it.mBinding.tvTitle.text.toString() == title } == true }
        return ShadowDialog.getLatestDialog() as BaseCommonDialog
    }

    @Test
    fun theCentreMovedShowsItsPlace() {
        val screen = openAtThePlace()
        screen.map.drag(riversidePark)
        loopUntil { screen.bar == "Riverside Park, Chengdu" }
        assertEquals("Riverside Park, Chengdu", screen.bar)
    }

    @Test
    fun aPlaceThatComesBackAfterTheNextDragBeganIsNotShown() {
        val screen = openAtThePlace()
        screen.map.drag(riversidePark)
        screen.map.startDragging()
        loopUntil { DeviceApiClient.httpClient.dispatcher.runningCallsCount() == 0 }
        settleMainLooper()
        assertEquals(screen.getString(com.oblebex.rider.R.string.getting_location), screen.bar)
    }

    @Test
    fun theRegionHoldingTheCentreIsDrawn() {
        val screen = openAtThePlace()
        screen.map.drag(riversidePark)
        loopUntil { screen.bar == "Riverside Park, Chengdu" }
        tap(screen.mBinding.llBottomEdit.ivConfirm)
        loopUntil { screen.map.polygons.size == 1 }
        // Region 3005 of the server's grid: 30.5–30.75 N, 104.0–104.25 E, a 40 MB map.
        val corners = listOf(LatLong(30.75, 104.0), LatLong(30.75, 104.25), LatLong(30.5, 104.25), LatLong(30.5, 104.0))
            .map { it.toNormalLatLong() }.map { LatLng(it.latitude, it.longitude) }
        assertEquals(corners, screen.map.polygons.single().points)
        assertEquals("Map size: 40.0 MB", screen.bar)
    }

    @Test
    fun theRegionIsSentToTheUnit() {
        val screen = openAtThePlace()
        tap(screen.mBinding.llBottomEdit.ivConfirm)
        loopUntil { screen.map.polygons.size == 1 }
        tap(screen.mBinding.llBottomEdit.ivConfirm)
        val sent = dialogTitled("Sent")
        // The rider's own position lies in region 3008: 30.25–30.5 N, 104.0–104.25 E.
        assertEquals(3008L, unit.framed.offlineMap.mapId)
        assertEquals(27_262_976L, unit.framed.offlineMap.mapSize)
        sent.mBinding.tvPositive.performClick()
        settleMainLooper()
        assertEquals(0, screen.map.polygons.size)
    }

    @Test
    fun aUnitAt20PercentNotChargingIsNotSentTheMap() {
        unit.battery = 20
        val before = unit.framed.offlineMap.mapId
        val screen = openAtThePlace()
        tap(screen.mBinding.llBottomEdit.ivConfirm)
        loopUntil { screen.map.polygons.size == 1 }
        tap(screen.mBinding.llBottomEdit.ivConfirm)
        dialogTitled("Battery too low")
        assertEquals(before, unit.framed.offlineMap.mapId)
    }

    @Test
    fun aUnitWithNoWifiShowsTheWifiDialog() {
        unit.framed.wifiName = ""
        val screen = open()
        dialogTitled("The device's Wi-Fi is disconnected").mBinding.tvPositive.performClick()
        settleMainLooper()
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
