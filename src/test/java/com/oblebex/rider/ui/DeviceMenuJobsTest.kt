package com.oblebex.rider.ui

import android.app.Dialog
import android.view.View
import android.widget.EditText
import com.google.gson.Gson
import com.oblebex.rider.M5_TYPE
import com.oblebex.rider.R
import com.oblebex.rider.appGlobalViewModel
import com.oblebex.rider.connectThroughGlobalViewModel
import com.oblebex.rider.databinding.MenuDeleteDeviceBinding
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.entity.Device
import com.oblebex.rider.loopUntil
import com.oblebex.rider.phoneKnowsItsPosition
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.tap
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.ui.dialog.ActionTipDialog
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.FirmwareUpgradeDialog
import com.oblebex.rider.ui.fragment.DeviceDetailFragment
import com.oblebex.rider.ui.fragment.DevicesFragment
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
 * The device page's own menu (rename and delete the bike computer) and its Wi-Fi: the unit losing
 * its network, with the stand-in M5 and server.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceMenuJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val unit = StandInDevices.bikeComputer
    private val controllers = mutableListOf<ActivityController<*>>()
    private val pageTag = "page_${R.id.action_device}"
    private lateinit var main: MainActivity

    @Before
    fun start() {
        startStandInsSignedIn()
        // The signed-in rider, as the app keeps it: the unit's first set-up sends their id.
        SpUtils.putDefaultPref(app, Constant.USER_INFO, """{"userId":1,"nickName":"Rider"}""")
    }

    @After
    fun restore() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        disconnectAll()
        // A deleted unit's disconnect leaves the connected state as it was; nothing is connected now.
        appGlobalViewModel.closeBluetooth()
        SpUtils.removeDefaultPref(app, Constant.CONNECTED_DEVICE)
        SpUtils.clearPrefs(app, "share_data_device_name")
        unit.framed.wifiName = ""
        settleMainLooper()
    }

    /** Connects the M5 and opens the main page's device page on it, the firmware offer declined. */
    private fun openDevicePage(): DeviceDetailFragment {
        val device = connectThroughGlobalViewModel(M5_TYPE)
        // Kept as the device the app reconnects to, as the device list keeps a device it connected.
        SpUtils.putDefaultPref(app, Constant.CONNECTED_DEVICE, Gson().toJson(appGlobalViewModel.mStopWatchDevice.value))
        MainActivity.startActivity(app, false, MainActivity.PAGE_INDEX_DEVICE)
        main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity)
            .also { controllers += it }.setup().get()
        loopUntil { main.supportFragmentManager.findFragmentByTag(pageTag) is DeviceDetailFragment }
        tap(shown<FirmwareUpgradeDialog>().mBinding.tvNegative)
        check(device.mac == unit.mac)
        return main.supportFragmentManager.findFragmentByTag(pageTag) as DeviceDetailFragment
    }

    /** Waits for the unit's set-up: its menu enabled (the battery shown) and its base info read. */
    private fun DeviceDetailFragment.setUp() = loopUntil {
        mBinding.batteryView.visibility == View.VISIBLE && AppGlobalValue.m5BaseInfo != null
    }

    /** The last dialog of its kind showing (the unit's set-up can show its own meanwhile). */
    private inline fun <reified T : Dialog> shown(noinline test: (T) -> Boolean = { true }): T = shown(T::class.java, test)

    private fun <T : Dialog> shown(type: Class<T>, test: (T) -> Boolean): T {
        val find = { ShadowDialog.getShownDialogs().filterIsInstance(type).lastOrNull { it.isShowing && test(it) } }
        loopUntil { find() != null }
        return find()!!
    }

    /** The page's menu opened from its menu icon. */
    private fun DeviceDetailFragment.openMenu(): MenuDeleteDeviceBinding {
        // The icon shows, its picture wider than its padding.
        mBinding.imgMenu.run { check(isShown && width > paddingLeft + paddingRight) }
        tap(mBinding.imgMenu)
        return MenuDeleteDeviceBinding.bind(shadowOf(app).latestPopupWindow.contentView)
    }

    @Test
    fun renamingTheDeviceShowsAndKeepsTheNewName() {
        val page = openDevicePage()
        tap(page.openMenu().tvEditName)
        val dialog = shown<Dialog> { it.findViewById<View>(R.id.etInput) != null }
        dialog.findViewById<EditText>(R.id.etInput).setText("Anna's M5")
        tap(dialog.findViewById(R.id.tvConfirm))
        loopUntil { page.mBinding.tvDeviceName.text.toString() == "Anna's M5" }
        assertEquals("Anna's M5", SpUtils.getPref(app, "share_data_device_name", unit.mac, ""))
        val kept = Gson().fromJson(SpUtils.getDefaultPref(app, Constant.CONNECTED_DEVICE, "") as String, Device::class.java)
        assertEquals(unit.mac to "Anna's M5", kept.deviceAddress to kept.fakeDeviceName)
    }

    @Test
    fun deletingTheDeviceBringsBackTheDeviceListAndForgetsIt() {
        val page = openDevicePage()
        tap(page.openMenu().tvDelete)
        val confirm = shown<ActionTipDialog>()
        assertEquals(app.getString(R.string.device_detail_delete_tip), confirm.mBinding.tvTitle.text.toString())
        tap(confirm.mBinding.tvPositive)
        loopUntil { main.supportFragmentManager.findFragmentByTag(pageTag) is DevicesFragment }
        assertNull(SpUtils.getDefaultPref(app, Constant.CONNECTED_DEVICE, null))
        assertNull(appGlobalViewModel.mStopWatchDevice.value)
    }

    @Test
    fun theUnitLosingItsWifiGetsTheWifiDialog() {
        unit.framed.wifiName = "Home"
        // Where the rider is, for the offline map's location check.
        phoneKnowsItsPosition()
        val page = openDevicePage().apply { setUp() }
        assertEquals("Home", AppGlobalValue.m5BaseInfo!!.deviceInfo.wifi_name)
        unit.wifi.dropNetwork()
        loopUntil { AppGlobalValue.m5BaseInfo!!.deviceInfo.wifi_name.isEmpty() }
        tap(page.mBinding.tvMenuOfflineMap)
        val dialog = shown<BaseCommonDialog> { it.mBinding.tvTitle.text.toString() == app.getString(R.string.please_connect_wifi_title) }
        assertEquals(app.getString(R.string.connect_wifi_tips), dialog.mBinding.tvSubTitle.text.toString())
    }
}
