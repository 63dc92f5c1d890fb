package com.oblebex.rider.ui

import android.Manifest
import android.bluetooth.BluetoothManager
import android.view.View
import android.widget.TextView
import com.clj.fastble.BleManager
import com.oblebex.rider.M5_TYPE
import com.oblebex.rider.R
import com.oblebex.rider.appGlobalViewModel
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.connectThroughGlobalViewModel
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.entity.UserInfo
import com.oblebex.rider.loopUntil
import com.oblebex.rider.phoneKnowsItsPosition
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.repo.UserRepo
import com.oblebex.rider.declineTheFirmwareOffer
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.signInAsANewRider
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.tap
import com.oblebex.rider.await
import com.oblebex.rider.ui.activity.FitRecordListActivity
import com.oblebex.rider.ui.activity.pageconfig.M5PageConfigMenuActivity
import com.oblebex.rider.ui.activity.CourseActivity
import com.oblebex.rider.ui.dialog.DeviceConnectDialog
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.ui.activity.OfflineMapActivity
import com.oblebex.rider.ui.activity.WifiListActivity
import com.oblebex.rider.ui.device.course.DeviceCoursesActivity
import com.oblebex.rider.ui.device.segments.DeviceSegmentsActivity
import com.oblebex.rider.ui.device.setting.OtherSettingActivity
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.fragment.DeviceDetailFragment
import com.oblebex.rider.profile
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
import org.robolectric.shadows.ShadowDialog
import stub.devices.StandInDevices

/**
 * The device page as the main page shows it while the bike computer is connected: the unit's
 * state, reconnecting, the M5's first set-up and the rows that open the unit's screens.
 */
@RunWith(RobolectricTestRunner::class)
class DevicePageJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val unit = StandInDevices.bikeComputer
    private val controllers = mutableListOf<ActivityController<*>>()
    private val settings = unit.framed.settings
    private val unitProfile = listOf(settings.ftp, settings.weight)

    @Before
    fun start() {
        startStandInsSignedIn()
    }

    @After
    fun restore() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        disconnectAll()
        unit.unifiedInfoConfirmation = null
        unit.framed.wifiName = ""
        settings.ftp = unitProfile[0] as Int
        settings.weight = unitProfile[1] as Float
        AppGlobalValue.m5BaseInfo = null
        settleMainLooper()
    }

    /** The main page opened on its device tab, the M5 connected; the page once the firmware offer is declined. */
    private fun openDevicePage(): DeviceDetailFragment {
        connectThroughGlobalViewModel(M5_TYPE)
        MainActivity.startActivity(app, false, MainActivity.PAGE_INDEX_DEVICE)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity)
            .also { controllers += it }.setup().get()
        val page = main.supportFragmentManager.findFragmentByTag("page_${R.id.action_device}") as DeviceDetailFragment
        declineTheFirmwareOffer()
        return page
    }

    private fun dialogTitled(title: Int): BaseCommonDialog {
        loopUntil { (ShadowDialog.getLatestDialog() as? BaseCommonDialog)?.let { it.isShowing && it.mBinding.tvTitle.text == app.getString(title) } == true }
        return ShadowDialog.getLatestDialog() as BaseCommonDialog
    }

    @Test
    fun thePageShowsTheUnitsNameBatteryFirmwareAndStorage() {
        unit.battery = 64
        val page = openDevicePage()
        // The M5's storage, as its base info gives it.
        loopUntil { AppGlobalValue.m5BaseInfo != null && !page.mBinding.tvStorage.text.contains("--") }
        assertEquals(unit.getName(), page.mBinding.tvDeviceId.text.toString())
        assertEquals(M5_TYPE.deviceTypeName, page.mBinding.tvDeviceName.text.toString())
        assertEquals("64%", page.mBinding.batteryView.findViewById<TextView>(R.id.tv_battery).text.toString())
        assertTrue(page.mBinding.tvFirmwareVersion.text.startsWith("v"))
        unit.battery = 80
    }

    @Test
    fun aLostUnitIsConnectedAgainFromThePage() {
        val page = openDevicePage()
        // By its reconnect label, then by its picture, which checks the permissions (granted) and Bluetooth (on) first.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        for (control in listOf(page.mBinding.tvReconnect, page.mBinding.imgDeviceBg)) {
            // Set up (a set-up cut off by the lost link would give up on the unit once it is back).
            loopUntil { AppGlobalValue.m5BaseInfo != null }
            BleManager.getInstance().disconnect(appGlobalViewModel.mStopWatchDevice.value!!.device)
            loopUntil { page.mBinding.tvReconnect.let { it.isShown && it.text == app.getString(R.string.device_reconnect) } }
            tap(control)
            loopUntil { appGlobalViewModel.mStopWatchDevice.value?.status == ConnectState.CONNECTED }
            assertTrue(unit.isConnected)
            declineTheFirmwareOffer()
        }
    }

    @Test
    fun theM5sFirstSetUpSyncsTheProfileBothWays() {
        signInAsANewRider()
        val users = RepositoryFactory.getRepository(UserRepo::class.java)
        // The rider has set their FTP in the app (235), not their weight or birth date.
        await<UserInfo> { ok, err -> users.updateUserInfo(null, profile().copy(ftp = 235, isFtp = true), ok, err) }.getOrThrow()
        unit.unifiedInfoConfirmation = true
        openDevicePage()
        // Confirmed on the unit, the profiles are compared: the app's FTP goes to the unit, the
        // unit's weight and birth date to the server.
        tap(dialogTitled(R.string.sync_user_profile_title).mBinding.tvPositive)
        loopUntil { settings.ftp == 235 }
        loopUntil { profile().let { it.weight == settings.weight && it.birthday == "1990-05-01" } }
        assertTrue("the unit's weight is kept as the rider's own", profile().isWeight)
        // The profile the set-up read is the app's: the course page goes by the rider's FTP.
        val courses = Robolectric.buildActivity(CourseActivity::class.java).also { controllers += it }.setup().get()
        assertEquals(courses.getString(R.string.course_ftp, 235), courses.mBinding.tvFtp.text.toString())
    }

    @Test
    fun theMenuRowsOpenTheirScreens() {
        // On its Wi-Fi (the offline map needs it) and the phone's position known (the offline map starts there).
        unit.framed.wifiName = "Home"
        phoneKnowsItsPosition()
        val page = openDevicePage()
        loopUntil { AppGlobalValue.m5BaseInfo != null && page.mBinding.batteryView.visibility == View.VISIBLE }
        val b = page.mBinding
        val rows = listOf<Pair<View, Class<*>>>(
            b.tvRecord to FitRecordListActivity::class.java,
            b.llWifi to WifiListActivity::class.java,
            b.tvRoadBook to DeviceSegmentsActivity::class.java, b.tvStage to DeviceSegmentsActivity::class.java,
            b.tvMenuTrainCourse to DeviceCoursesActivity::class.java, b.tvMenuPageConfig to M5PageConfigMenuActivity::class.java,
            b.tvMenuOtherSetting to OtherSettingActivity::class.java, b.tvMenuOfflineMap to OfflineMapActivity::class.java
        )
        for ((row, screen) in rows) {
            tap(row)
            // Each row shows on the page, with its word.
            assertTrue(app.resources.getResourceEntryName(row.id), row.isShown && row.width > 0 && (row !is TextView || row.text.isNotBlank()))
            loopUntil { shadowOf(app).peekNextStartedActivity() != null }
            assertEquals(screen.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
        // The unit's state opens the connect sheet, to add or change the device.
        tap(b.tvStatus)
        assertTrue(page.requireActivity().supportFragmentManager.fragments.any { it is DeviceConnectDialog })
    }
}
