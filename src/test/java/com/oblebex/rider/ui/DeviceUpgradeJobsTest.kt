package com.oblebex.rider.ui

import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.oblebex.rider.M1_TYPE
import com.oblebex.rider.M5_TYPE
import com.oblebex.rider.R
import com.oblebex.rider.connectThroughGlobalViewModel
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.entity.DeviceTypeInfo
import com.oblebex.rider.idleUntil
import com.oblebex.rider.loopUntil
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.service.DfuService
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.signInAsANewRider
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.tap
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.BigFileTransferDialog
import com.oblebex.rider.ui.dialog.EphemerisUpdateDialog
import com.oblebex.rider.ui.dialog.FirmwareUpgradeDialog
import com.oblebex.rider.ui.fragment.DeviceDetailFragment
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.SpUtils
import com.tencent.mars.xlog.Log
import java.io.File
import no.nordicsemi.android.dfu.DfuBaseService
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
import org.robolectric.shadows.ShadowToast
import stub.devices.BikeComputer
import stub.devices.StandInDevices

/**
 * The upgrades the device page runs on the connected unit, with the stand-in units and server:
 * the satellite data (ephemeris) asked for with its dialog or sent in the background, and the
 * firmware (a newer version found and offered, refused on a low battery, sent over BLE to the M5 or
 * fetched by the M5 over its Wi-Fi, a DFU start for an M1, and the log sent when an upgrade fails).
 */
@RunWith(RobolectricTestRunner::class)
class DeviceUpgradeJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val unit = StandInDevices.bikeComputer
    private val controllers = mutableListOf<ActivityController<*>>()
    private lateinit var unitFiles: Map<String, ByteArray>

    @Before
    fun start() {
        startStandInsSignedIn()
        // The signed-in rider, as the app keeps it: the unit's first set-up sends their id.
        SpUtils.putDefaultPref(app, Constant.USER_INFO, """{"userId":1,"nickName":"Rider"}""")
        unitFiles = HashMap(unit.files)
    }

    @After
    fun restore() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        disconnectAll()
        unit.files.clear()
        unit.files.putAll(unitFiles)
        unit.battery = 80
        unit.status = BikeComputer.IDLE
        unit.framed.charging = false
        unit.framed.wifiName = ""
        unit.framed.wifiUpgrade.taken.clear()
        settleMainLooper()
    }

    /** Connects the unit of [type] and opens the main page's device page on it. */
    private fun openDevicePage(type: DeviceTypeInfo = M5_TYPE): DeviceDetailFragment {
        connectThroughGlobalViewModel(type)
        MainActivity.startActivity(app, false, MainActivity.PAGE_INDEX_DEVICE)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity)
            .also { controllers += it }.setup().get()
        val page = main.supportFragmentManager.findFragmentByTag("page_${R.id.action_device}") as DeviceDetailFragment
        settleMainLooper()
        return page
    }

    private inline fun <reified T : BaseCommonDialog> shown(crossinline test: (T) -> Boolean = { true }): T {
        loopUntil { (ShadowDialog.getLatestDialog() as? T)?.let { it.isShowing && test(it) } == true }
        return ShadowDialog.getLatestDialog() as T
    }

    private val BaseCommonDialog.title get() = mBinding.tvTitle.text.toString()
    private val BaseCommonDialog.subTitle get() = mBinding.tvSubTitle.text.toString()

    /** The upgrade dialog the page offers the newer firmware in, its Update tapped. */
    private fun acceptTheUpgrade(): FirmwareUpgradeDialog {
        val dialog = shown<FirmwareUpgradeDialog>()
        tap(dialog.mBinding.tvPositive)
        return dialog
    }

    private fun chooseUpgradeOver(wifi: Boolean) {
        loopUntil { (ShadowDialog.getLatestDialog() as? BigFileTransferDialog)?.isShowing == true }
        val choice = ShadowDialog.getLatestDialog() as BigFileTransferDialog
        tap(if (wifi) choice.mBinding.tvWifiBg else choice.mBinding.tvBleBg)
    }

    @Test
    fun aNewerFirmwareIsFoundAndOfferedInTheUpgradeDialog() {
        val page = openDevicePage()
        val dialog = shown<FirmwareUpgradeDialog>()
        assertEquals("V1.3.0", dialog.title)
        // The unit's version, and under it the new version's notes.
        assertTrue(dialog.subTitle.startsWith(app.getString(R.string.device_detail_unit_version, "")))
        assertEquals("Climb pages and battery fixes", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals(View.VISIBLE, page.mBinding.newVersionNotice.visibility)
        assertEquals(app.getString(R.string.upgrade), dialog.mBinding.tvPositive.text.toString())
    }

    @Test
    fun theUpgradeIsRefusedAtTwentyPercentWhenNotCharging() {
        unit.battery = 20
        openDevicePage()
        acceptTheUpgrade()
        shown<BaseCommonDialog> { it.title == app.getString(R.string.battery_too_low) }
        // Nothing was sent to the unit.
        assertEquals(unitFiles.keys, unit.files.keys)
    }

    @Test
    fun theFirmwareIsSentToTheM5OverBle() {
        openDevicePage()
        val dialog = acceptTheUpgrade()
        chooseUpgradeOver(wifi = false)
        loopUntil { dialog.subTitle == app.getString(R.string.m5_upgrade_success) }
        assertEquals(65536, unit.files.entries.single { it.key.endsWith("M5_1.3.0.bin") }.value.size)
    }

    @Test
    fun theM5FetchesTheFirmwareOverItsWifi() {
        unit.framed.wifiName = "Home"
        openDevicePage()
        acceptTheUpgrade()
        chooseUpgradeOver(wifi = true)
        loopUntil { unit.framed.wifiUpgrade.taken.isNotEmpty() }
        val taken = unit.framed.wifiUpgrade.taken.single()
        assertEquals("1.3.0" to 65536, taken.version to taken.fileSize)
        assertTrue(taken.fileUrl.endsWith("/M5_1.3.0.bin"))
        loopUntil { ShadowToast.showedToast(app.getString(R.string.res_update_wifi_ing)) }
        // The page goes on with the unit's set-up (its unified info sent, its state read): the test ends once it has.
        loopUntil { AppGlobalValue.m5BaseInfo != null }
    }

    @Test
    fun withoutWifiTheM5CantFetchTheFirmware() {
        openDevicePage()
        acceptTheUpgrade()
        chooseUpgradeOver(wifi = true)
        shown<BaseCommonDialog> { it.title == app.getString(R.string.no_wifi) }
        assertTrue(unit.framed.wifiUpgrade.taken.isEmpty())
    }

    @Test
    fun anM1IsUpgradedThroughDfu() {
        val page = openDevicePage(M1_TYPE)
        // Declined, the offer is made again by the page's firmware row (the unit still there, its ride sync subscribed).
        tap(shown<FirmwareUpgradeDialog>().mBinding.tvNegative)
        tap(page.mBinding.tvUpdateFirmware)
        acceptTheUpgrade()
        loopUntil { shadowOf(app).peekNextStartedService() != null }
        val started = shadowOf(app).nextStartedService
        assertEquals(ComponentName(app, DfuService::class.java), started.component)
        assertEquals(StandInDevices.m1Unit.mac, started.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS))
        assertEquals(40960L, File(started.getStringExtra(DfuBaseService.EXTRA_FILE_PATH)!!).length())
    }

    @Test
    fun aFailedUpgradeSendsTheLogAsFeedback() {
        openDevicePage()
        val dialog = acceptTheUpgrade()
        // Recording a ride, the unit takes no file.
        unit.status = BikeComputer.RIDING
        chooseUpgradeOver(wifi = false)
        // The dialog tells it failed, and under that why: the unit answered that it is recording a ride.
        loopUntil { dialog.findViewById<TextView>(R.id.tv_content).text == app.getString(R.string.transfer_fail_ride) }
        assertEquals(app.getString(R.string.upgrade_fail), dialog.subTitle)
        // The page reports the server's answer to the feedback in the app's log.
        loopUntil {
            Log.appenderFlush()
            File(app.cacheDir, "log").listFiles().orEmpty().any { it.readText().contains("device upgrade fail, feedback:true") }
        }
    }

    @Test
    fun anEphemerisUpdateAskedForIsSentWithItsDialog() {
        signInAsANewRider()
        val page = openDevicePage()
        // With the clock held, the page's background send (5 s on) can't make the data current
        // before the rider's check answers; the dialog may open under one the unit's set-up shows.
        idleUntil { (ShadowDialog.getLatestDialog() as? FirmwareUpgradeDialog)?.isShowing == true }
        tap((ShadowDialog.getLatestDialog() as FirmwareUpgradeDialog).mBinding.tvNegative)
        // Set up, the unit's menu is enabled (its battery shown).
        idleUntil { page.mBinding.batteryView.visibility == View.VISIBLE }
        tap(page.mBinding.tvUpdateTime)
        idleUntil { ShadowDialog.getShownDialogs().any { it is EphemerisUpdateDialog && it.isShowing } }
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<EphemerisUpdateDialog>().last()
        assertEquals(app.getString(R.string.ephemeris_update), dialog.title)
        // When the server's data was made.
        assertTrue(dialog.subTitle.matches(Regex(app.getString(R.string.unit_ephemeris_update_date_last, "\\d{4}-\\d\\d-\\d\\d .+"))))
        tap(dialog.mBinding.tvPositive)
        loopUntil { dialog.subTitle == app.getString(R.string.update_succeed) }
        assertTrue(unit.files.keys.any { it.contains("ephemeris") })
        tap(dialog.mBinding.tvPositive)
        assertEquals(app.getString(R.string.unit_valid_for_days, 7), page.mBinding.tvUpdateTime.text.toString())
    }

    @Test
    fun theEphemerisIsSentInTheBackground() {
        signInAsANewRider()
        val page = openDevicePage()
        // The firmware offer declined, the page goes on to the satellite data.
        tap(shown<FirmwareUpgradeDialog>().mBinding.tvNegative)
        loopUntil { unit.files.keys.any { it.contains("ephemeris") } }
        loopUntil { page.mBinding.tvUpdateTime.text.toString() == app.getString(R.string.unit_valid_for_days, 7) }
    }
}
