package com.oblebex.rider.ui

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.oblebex.rider.R
import com.oblebex.rider.adapter.EmptyRecordHolder
import com.oblebex.rider.adapter.RecordHolder
import com.oblebex.rider.appGlobalViewModel
import com.oblebex.rider.await
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.entity.Record
import com.oblebex.rider.entity.RecordWeekData
import com.oblebex.rider.lib_sdk_base.R as SdkR
import com.oblebex.rider.loopUntil
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.model.devices.UserDataViewModel
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.rideFitFile
import com.oblebex.rider.rideSyncedFromTheBikeComputer
import com.oblebex.rider.routeFromThisApp
import com.oblebex.rider.declineTheFirmwareOffer
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.signInAsANewRider
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.tap
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.ui.activity.RecordDetailActivity
import com.oblebex.rider.ui.activity.SplashActivity
import com.oblebex.rider.ui.dialog.DeviceConnectDialog
import com.oblebex.rider.ui.fragment.DeviceDetailFragment
import com.oblebex.rider.ui.fragment.HomeFragment
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.SpUtils
import com.oblebex.rider.utils.UnitUtil
import java.time.Duration
import java.time.LocalDate
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stub.devices.StandInDevices

/**
 * The home page: the main page opened as the app opens it (the splash screen with the signed-in
 * rider's token routes to it), its home page on the stand-in server's rides and week summary and the
 * stand-in bike computer, connected through the app's GlobalViewModel.
 */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every activity built, destroyed newest first at teardown.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun start() {
        routeFromThisApp()
        startStandInsSignedIn()
        // A rider of its own: the rides are listed by their start, and other tests' rides may start later than these.
        signInAsANewRider()
    }

    @After
    fun stop() {
        // A sync the page started ends before the unit goes (the app's GlobalViewModel outlives the test).
        loopUntil { !appGlobalViewModel.isSyncingFit }
        // Disconnecting happens only after the sync wait above, then the activities go, then the
        // GlobalViewModel's ride list is emptied.
        disconnectAll()
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        appGlobalViewModel.clearFitRecords()
        settleMainLooper()
    }

    /** The splash screen with the rider's token routes to the main page, which opens on its home page. */
    private fun openHomePage(): HomeFragment {
        // With the token stored, the splash screen treats the rider as signed in and starts the
        // main page.
        SpUtils.putDefaultPref(app, Constant.TOKEN, GlobalValue.userToken)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).also { controllers += it }.setup().get()
        // The clock runs 2 s so that the splash has started the main page before its intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity)
            .also { controllers += it }.setup().visible().get()
        // `single` fails unless the main page holds exactly one home fragment.
        return main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
    }

    /** A rider's pull on [view]: a finger down near its top, moved down 600 px in steps, lifted. */
    private fun pullDown(view: View) {
        val start = SystemClock.uptimeMillis()
        // Every event shares the down time `start` and is stamped `start + at`, at the view's
        // horizontal centre; each is recycled once it has been dispatched.
        fun touch(action: Int, y: Float, at: Long) = MotionEvent.obtain(start, start + at, action, view.width / 2f, y, 0).also {
            view.dispatchTouchEvent(it)
            it.recycle()
        }
        touch(MotionEvent.ACTION_DOWN, 50f, 0)
        (1..20).forEach { touch(MotionEvent.ACTION_MOVE, 50f + it * 30f, it * 16L) }
        touch(MotionEvent.ACTION_UP, 650f, 21 * 16L)
    }

    /** The ride rows on screen, top first. */
    private fun rows(home: HomeFragment): List<View> {
        val list = home.mBinding.rvRecords
        // Only ride rows are kept; other holders, such as the no-rides row, are dropped.
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { list.getChildViewHolder(it) is RecordHolder }
    }

    private fun rowNames(home: HomeFragment) =
        rows(home).map { (home.mBinding.rvRecords.getChildViewHolder(it) as RecordHolder).binding.tvName.text.toString() }

    private fun serverRides(): List<Record> =
        await<com.oblebex.rider.entity.RecordPageInfo> { ok, err -> RepositoryFactory.getRepository(DeviceRepo::class.java).getRecordList(null, 1, ok, err) }
            .getOrThrow().data.records.orEmpty()

    private fun serverWeek(): RecordWeekData =
        await<RecordWeekData> { ok, err -> RepositoryFactory.getRepository(DeviceRepo::class.java).getRecordWeekData(null, ok, err) }
            .getOrThrow().data

    @Test
    fun theHomePageShowsTheLastThreeRidesTheWeeksChartAndTheDeviceStatus() {
        // `it` from 1 to 4 fills in the day: "20261211070000.fit" through "20261214070000.fit".
        val names = (1..4).map { "2026121${it}070000.fit" }
        names.forEach { rideSyncedFromTheBikeComputer(it) }
        // An older ride (December 2025) synced last: the rides are listed newest first by their start, not by upload.
        rideSyncedFromTheBikeComputer("20251206054640.fit", rideFitFile(start = Date(1_765_000_000_000)))
        // The server puts the 14th first even though the 2025 ride was uploaded after it.
        assertEquals(names.last(), serverRides().first().name)
        val home = openHomePage()

        // Three rows, newest first: the 14th, 13th and 12th.
        loopUntil { rowNames(home) == names.reversed().take(3) }
        val newest = (home.mBinding.rvRecords.getChildViewHolder(rows(home).first()) as RecordHolder).binding
        val ride = serverRides().first()
        // The expected distance is a literal, matching the ride `rideFitFile` makes by default.
        assertEquals("4.79", newest.tvDistance.text.toString())
        assertEquals(ride.exerciseTime, newest.tvDuration.text.toString())

        // The week: every ride of the rider ridden today, the four above among them.
        val week = serverWeek()
        assertTrue(week.times >= 4)
        loopUntil { home.mBinding.tvCount.text == week.times.toString() }
        assertEquals(UnitUtil.formatKiloMeter(week.distance), home.mBinding.tvWeekMileage.text.toString())
        assertEquals(week.totalMovingTime, home.mBinding.tvWeekDuration.text.toString())
        val bars = home.mBinding.run { listOf(mileageWeekOne, mileageWeekTwo, mileageWeekThree, mileageWeekFour, mileageWeekFive, mileageWeekSix, mileageWeekSeven) }
        // `dayOfWeek.value` runs from Monday = 1 to Sunday = 7, so subtracting 1 gives a bar index
        // from Monday = 0; a Wednesday gives 2.
        val today = LocalDate.now().dayOfWeek.value - 1
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // All of the week's distance falls on today.
        assertEquals(week.distance, week.weekDataList[today].dayDistance, 0.01f)
        // Today's bar, the week's tallest, fills the container's full height, and every other
        // day's bar is shorter.
        assertEquals(home.mBinding.maxHeightContainer.height, bars[today].layoutParams.height)
        bars.filterIndexed { day, _ -> day != today }.forEach { assertTrue(it.layoutParams.height < bars[today].layoutParams.height) }

        assertEquals("M5", home.mBinding.tvDeviceName.text.toString())
        assertEquals(home.getString(SdkR.string.common_ble_connected), home.mBinding.tvDeviceStatus.text.toString())
        assertEquals(View.VISIBLE, home.mBinding.imgDevice.visibility)
    }

    @Test
    fun aRiderWithNoRidesSeesTheNoRidesRow() {
        // With the unit's rides cleared, the new rider has nothing synced, so the list gets no
        // rides.
        StandInDevices.bikeComputer.framed.fitFiles.clear()
        val home = openHomePage()
        // The activity-scoped view model is the one the page fills; a non-null record list means
        // the page's fetch has answered.
        val rides = ViewModelProvider(home.requireActivity(), ViewModelProvider.NewInstanceFactory())[UserDataViewModel::class.java].recordList
        loopUntil { rides.value != null }
        settleMainLooper()
        val list = home.mBinding.rvRecords
        // Exactly one child, and that child is the no-rides row.
        assertEquals(listOf(EmptyRecordHolder::class.java), (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)).javaClass })
    }

    @Test
    fun pullToRefreshFetchesTheBikeComputersRidesAndShowsThem() {
        rideSyncedFromTheBikeComputer("20261205070000.fit")
        val home = openHomePage()
        loopUntil { rowNames(home).firstOrNull() == "20261205070000.fit" }
        loopUntil { home.mBinding.tvCount.text.isNotEmpty() }
        // The week's ride count before the pull, so the pull's new ride must raise it by one.
        val count = home.mBinding.tvCount.text.toString().toInt()

        StandInDevices.bikeComputer.framed.fitFiles["20261206070000.fit"] = rideFitFile()
        pullDown(home.mBinding.smartRefreshLayout)

        // The pull makes the page fetch the unit's rides and upload the new one; it then heads the
        // list and is counted.
        loopUntil { rowNames(home).firstOrNull() == "20261206070000.fit" && home.mBinding.tvCount.text == (count + 1).toString() }
        assertEquals("20261206070000.fit", serverRides().first().name)
    }

    @Test
    fun aRideOpensItsDetail() {
        val ride = rideSyncedFromTheBikeComputer("20261207070000.fit")
        val home = openHomePage()
        loopUntil { rowNames(home).firstOrNull() == ride.name }

        tap(rows(home).first())

        val next = shadowOf(app).nextStartedActivity
        assertEquals(RecordDetailActivity::class.java.name, next.component?.className)
        // The tapped row hands the detail screen the ride's record under "record".
        assertEquals(ride.id, next.getParcelableExtra<Record>("record")!!.id)
    }

    @Test
    fun theDeviceImageOpensTheDevicePage() {
        rideSyncedFromTheBikeComputer()
        val home = openHomePage()
        val main = home.requireActivity() as MainActivity

        tap(home.mBinding.imgDevice)

        // Tapping the image switches the bottom navigation to the device tab, which shows the
        // device page and hides the home page.
        assertEquals(R.id.action_device, main.mBinding.bottomNavigation.selectedItemId)
        val page = main.supportFragmentManager.findFragmentByTag("page_${R.id.action_device}")!!
        assertTrue(page is DeviceDetailFragment && page.isAdded && !page.isHidden && home.isHidden)
    }

    @Test
    fun aDeviceAddedFromTheHomePageIsSetUpAndShownConnected() {
        // The BLE scan, advertise and connect permissions are granted up front, so the sheet can
        // scan without asking for them.
        shadowOf(app).grantPermissions(*bluetoothPermissions)
        val home = openHomePage()
        val main = home.requireActivity()

        tap(home.mBinding.imgAddDevice)
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<DeviceConnectDialog>().single()
        val types = sheet.mBinding.rvDeviceType
        // `first` throws if the sheet lists no type named "M5".
        tap((0 until types.childCount).map { types.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv).text == "M5" })
        // Bluetooth is off: the sheet asks the system to switch it on, the rider agrees, and it scans.
        val enable = shadowOf(main).nextStartedActivityForResult.intent
        // The adapter is switched on before the result comes back, as a system that agreed would
        // have done.
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        shadowOf(main).receiveResult(enable, Activity.RESULT_OK, null)

        val devices = sheet.mBinding.rvDevices
        loopUntil { devices.childCount > 0 && sheet.mDeviceList.any { it.deviceAddress == StandInDevices.bikeComputer.mac } }

        // Connected, the unit is set up by the device page, which the main page made (hidden) as it opened.
        tap(devices.getChildAt(sheet.mDeviceList.indexOfFirst { it.deviceAddress == StandInDevices.bikeComputer.mac }))
        // The firmware offer is declined so that the device page goes on setting up the unit.
        declineTheFirmwareOffer()
        loopUntil { home.mBinding.tvDeviceStatus.text == home.getString(SdkR.string.common_ble_connected) }
    }

    private val bluetoothPermissions = arrayOf(
        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT
    )
}
