package com.oblebex.rider.ui

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.oblebex.rider.R
import com.oblebex.rider.appGlobalViewModel
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.entity.Device
import com.oblebex.rider.lib_sdk_base.R as SdkR
import com.oblebex.rider.loopUntil
import com.oblebex.rider.model.DeviceType
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.tap
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.fragment.DevicesFragment
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.SpUtils
import org.junit.After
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
import stub.devices.StandInDevices
import java.time.Duration

/**
 * Adding a device from the device page of the main page, with the stand-in devices in range and
 * the server stand-in signed in as the seeded rider.
 */
@RunWith(RobolectricTestRunner::class)
class AddDeviceJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<*>>()
    private val bluetoothPermissions = arrayOf(
        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT
    )

    @Before
    fun start() {
        startStandInsSignedIn()
    }

    @After
    fun stop() {
        disconnectAll()
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        settleMainLooper()
    }

    /** The main page opened on its device page, as the app opens it there. */
    private fun openDevicePage(): DevicesFragment {
        MainActivity.startActivity(app, false, MainActivity.PAGE_INDEX_DEVICE)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity)
            .also { controllers += it }.setup().get()
        // The device page as MainActivity shows it once DevicesFragment is its page.
        val page = DevicesFragment.newInstance()
        main.supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, page, "page_${R.id.action_device}").commitNow()
        settleMainLooper()
        return page
    }

    /** Taps the device type [type] in the page's grid. */
    private fun chooseType(page: DevicesFragment, type: DeviceType) {
        val grid = page.mBinding.rvDeviceType
        val position = (grid.adapter as MultiTypeAdapter).items.indexOf(type)
        grid.scrollToPosition(position)
        settleMainLooper()
        tap(grid.findViewHolderForAdapterPosition(position)!!.itemView)
    }

    /** The scan's rows: each device's shown name and address. */
    private fun rows(list: RecyclerView): List<Pair<String, String>> = (0 until list.childCount).map { list.getChildAt(it) }
        .map { it.findViewById<TextView>(R.id.tv_name).text.toString() to it.findViewById<TextView>(R.id.tv_address).text.toString() }

    @Test
    fun chooseATypeThePickedDeviceConnectsAndIsSaved() {
        shadowOf(app).grantPermissions(*bluetoothPermissions)
        val bikeComputer = StandInDevices.bikeComputer
        // The rider named this unit before.
        SpUtils.putPref(app, "share_data_device_name", bikeComputer.mac, "Anna's M5")
        val page = openDevicePage()

        chooseType(page, DeviceType.M5)
        // Bluetooth is off: the page asks the system to switch it on, and the rider agrees.
        val enable = shadowOf(page.requireActivity()).nextStartedActivityForResult.intent
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.action)
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        shadowOf(page.requireActivity()).receiveResult(enable, Activity.RESULT_OK, null)
        settleMainLooper()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        val list = sheet.findViewById<RecyclerView>(R.id.rv_devices)
        loopUntil { rows(list).isNotEmpty() }
        // The scan goes on a while: only the stand-in units of that type come in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(listOf("Anna's M5" to bikeComputer.mac), rows(list))

        tap(list.getChildAt(0))
        loopUntil { appGlobalViewModel.mStopWatchDevice.value?.status == ConnectState.CONNECTED }
        assertEquals(bikeComputer.mac, appGlobalViewModel.mStopWatchDevice.value!!.deviceAddress)
        loopUntil { !sheet.isShowing }
        assertEquals(1, appGlobalViewModel.switchDeviceDetailPage.value)
        val saved = Gson().fromJson(SpUtils.getDefaultPref(app, Constant.CONNECTED_DEVICE, "") as String, Device::class.java)
        assertEquals(bikeComputer.mac, saved.deviceAddress)
        assertEquals(ConnectState.CONNECTED, saved.status)
    }

    @Test
    fun refusingTheBluetoothPermissionShowsTheDeniedPath() {
        shadowOf(app).denyPermissions(*bluetoothPermissions)
        val page = openDevicePage()

        chooseType(page, DeviceType.M5)
        // First the page says why it asks, then the system asks.
        val explanation = ShadowDialog.getLatestDialog() as BaseCommonDialog
        tap(explanation.findViewById<View>(R.id.tv_positive))
        val activity = page.requireActivity()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(bluetoothPermissions.toList(), request.requestedPermissions.toList())
        // The rider refuses.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(3) { PackageManager.PERMISSION_DENIED })
        settleMainLooper()

        // Refused for good: only the system settings can grant it now, and the page leads there.
        val denied = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(denied.isShowing)
        assertEquals(app.getString(SdkR.string.permission_denied_all), denied.findViewById<TextView>(android.R.id.message)!!.text.toString())
        tap(denied.getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // No scan started: the scan sheet never opened.
        assertFalse(ShadowDialog.getShownDialogs().any { it.findViewById<View>(R.id.rv_devices) != null })
    }
}
