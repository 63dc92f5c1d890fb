package com.oblebex.rider.ui

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import com.oblebex.rider.repo.BleConfig
import com.oblebex.rider.M5_TYPE
import com.oblebex.rider.P6_TYPE
import com.oblebex.rider.R
import com.oblebex.rider.appGlobalViewModel
import com.oblebex.rider.connectThroughGlobalViewModel
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.entity.DeviceTypeInfo
import com.oblebex.rider.loopUntil
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.sendingSatelliteDataInTheBackground
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.tap
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.ui.dialog.FirmwareUpgradeDialog
import com.oblebex.rider.ui.dialog.LoadingDialog
import com.oblebex.rider.ui.fragment.DeviceDetailFragment
import com.oblebex.rider.utils.DateUtil
import com.oblebex.rider.utils.FileUtil
import com.oblebex.rider.utils.Constant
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stub.devices.M5WifiUpgrade
import stub.devices.StandInDevices
import kotlin.math.roundToInt

/**
 * The device page with the stand-in units: a P6 power meter's set-up (its clock set, its storage
 * read, its reports taken) and the M5's log shared from the page's share-log row.
 */
@RunWith(RobolectricTestRunner::class)
class DevicePowerMeterAndLogJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val p6 = StandInDevices.powerMeter
    private val m5 = StandInDevices.bikeComputer
    private lateinit var m5Files: Map<String, ByteArray>
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun start() {
        startStandInsSignedIn()
        // The signed-in rider, as the app keeps it: the M5's set-up sends their id.
        SpUtils.putDefaultPref(app, Constant.USER_INFO, """{"userId":1,"nickName":"Rider"}""")
        m5Files = HashMap(m5.files)
        fileProviderRootsOfThisApp()
    }

    @After
    fun restore() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        disconnectAll()
        p6.framed.fitFiles.clear()
        m5.files.clear()
        m5.files.putAll(m5Files)
        GlobalValue.autoSyncEnable = true
        appGlobalViewModel.clearFitRecords()
        fileProviderRootsOfThisApp()
        settleMainLooper()
    }

    /**
     * FileProvider and BleConfig.BASE_DIR_PATH keep the folders of the first app that used them (a
     * phone has one), and the host makes an app with its own folders per test: the roots are read
     * again from this test's app, and the path is put on its files folder.
     */
    private fun fileProviderRootsOfThisApp() {
        val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>
        synchronized(cache) { cache.clear() }
        val path = BleConfig::class.java.getDeclaredField("BASE_DIR_PATH")
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        unsafe.putObject(unsafe.staticFieldBase(path), unsafe.staticFieldOffset(path), app.filesDir.absolutePath)
    }

    private fun openDevicePage(type: DeviceTypeInfo): DeviceDetailFragment {
        connectThroughGlobalViewModel(type)
        MainActivity.startActivity(app, false, MainActivity.PAGE_INDEX_DEVICE)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity)
            .also { controllers += it }.setup().get()
        loopUntil { main.supportFragmentManager.findFragmentByTag("page_${R.id.action_device}") is DeviceDetailFragment }
        return main.supportFragmentManager.findFragmentByTag("page_${R.id.action_device}") as DeviceDetailFragment
    }

    /** The newer firmware the page offers first is declined: the page goes on with the unit's set-up. */
    private fun declineTheUpgrade() {
        loopUntil { (ShadowDialog.getLatestDialog() as? FirmwareUpgradeDialog)?.isShowing == true }
        tap((ShadowDialog.getLatestDialog() as FirmwareUpgradeDialog).mBinding.tvNegative)
    }

    @Test
    fun theP6IsSetUpAndThePageShowsItsClockAndStorage() {
        // A P6 whose clock was never set, holding one ride.
        p6.framed.clock = 0
        p6.framed.fitFiles["20261216-0800.fit"] = ByteArray(1024 * 1024)
        val page = openDevicePage(P6_TYPE)
        declineTheUpgrade()
        // Its clock set to the phone's, its free storage read and shown.
        loopUntil { Math.abs(p6.framed.clock - System.currentTimeMillis() / 1000) < 60 }
        val free = FileUtil.formatFileSize(P6Helper.TOTAL_STORAGE - 1024 * 1024)
        loopUntil { page.mBinding.tvStorage.text.contains(" $free / ") }
        // Its reports on 6E400004 show its running clock (a report of the last seconds: on a busy
        // machine one reaches the page a second or more after it was sent).
        loopUntil { page.mBinding.tvTime.text.toString() in (0..2).map { DateUtil.getSupport12HourFormat((p6.framed.time() - it) * 1000) } }
        // Its battery is a small picture (24 × 12 dp), and the clock and storage below it are on screen.
        val battery = page.mBinding.batteryView.findViewById<View>(R.id.img_battery)
        assertEquals(listOf(24, 12).map { (it * app.resources.displayMetrics.density).roundToInt() }, listOf(battery.width, battery.height))
        assertTrue(page.mBinding.tvTime.getGlobalVisibleRect(Rect()) && page.mBinding.tvStorage.getGlobalVisibleRect(Rect()))
        loopUntil { appGlobalViewModel.fitRecords.value.orEmpty().any { it.name == "20261216-0800.fit" } }
        assertFalse(ShadowDialog.getShownDialogs().any { it is LoadingDialog && it.isShowing })
        assertFalse(GlobalValue.autoSyncEnable)
    }

    @Test
    fun theUnitsLogIsSharedAsATextFile() {
        val page = openDevicePage(M5_TYPE)
        declineTheUpgrade()
        // Set up, the unit's menu is enabled (its battery shown).
        loopUntil { page.mBinding.batteryView.isShown }
        // Shared while satellite data is sent in the background (after the page's own send): the read takes its turn.
        loopUntil { page.mBinding.tvUpdateTime.text.toString() == app.getString(R.string.unit_valid_for_days, 7) }
        sendingSatelliteDataInTheBackground()
        tap(page.mBinding.tvShareLog)
        loopUntil { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        val stream = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val shared = app.contentResolver.openInputStream(stream)!!.use { it.readBytes() }
        assertArrayEquals(m5.files[M5WifiUpgrade.LOG], shared)
    }
}
