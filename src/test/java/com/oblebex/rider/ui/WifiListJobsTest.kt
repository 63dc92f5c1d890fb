package com.oblebex.rider.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.oblebex.rider.R
import com.oblebex.rider.appGlobalViewModel
import com.oblebex.rider.connectThroughGlobalViewModel
import com.oblebex.rider.databinding.ItemWifiInfoBinding
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.entity.WifiEmpty
import com.oblebex.rider.entity.WifiInfo
import com.oblebex.rider.entity.WifiTitle
import com.oblebex.rider.loopUntil
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.suspending
import com.oblebex.rider.tap
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.ui.activity.WifiListActivity
import com.oblebex.rider.ui.dialog.InputPwdDialog
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stub.devices.StandInDevices

/**
 * The M5's Wi-Fi list (WifiListActivity, opened for a result as the device page opens it, with
 * "hardwareVersion"): the networks read off the unit; a saved one joined; a new one added with its
 * password (a wrong one first); saved ones deleted.
 */
@RunWith(RobolectricTestRunner::class)
class WifiListJobsTest {

    private val unit = StandInDevices.bikeComputer
    private val controllers = mutableListOf<ActivityController<*>>()
    private lateinit var inRange: Map<String, String>
    private lateinit var saved: Map<String, String>

    @Before
    fun signInAndConnect() {
        startStandInsSignedIn()
        connectThroughGlobalViewModel()
        // The device page subscribes to the unit's reports (its Wi-Fi name among them) when it opens.
        suspending(Dispatchers.Main) { appGlobalViewModel.registerReport() }.getOrThrow()
        inRange = LinkedHashMap(unit.wifi.inRange)
        saved = LinkedHashMap(unit.wifi.saved)
    }

    @After
    fun restore() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        disconnectAll()
        // The app's GlobalViewModel outlives the test: the ride list it synced and the Wi-Fi name the unit reported go.
        appGlobalViewModel.clearFitRecords()
        appGlobalViewModel.setWifiNameState("")
        settleMainLooper()
        unit.wifi.inRange.apply { clear(); putAll(inRange) }
        unit.wifi.saved.apply { clear(); putAll(saved) }
        unit.framed.wifiName = ""
    }

    private val main by lazy { Robolectric.buildActivity(MainActivity::class.java).also { controllers += it }.setup().get() }

    /** Opens the list as the device page's no-Wi-Fi dialog does, and waits for the unit's networks. */
    private fun open(): WifiListActivity {
        main.startActivityForResult(Intent(main, WifiListActivity::class.java).putExtra("hardwareVersion", "M5-R2"), 7)
        val intent: Intent = shadowOf(main).nextStartedActivity
        val screen = Robolectric.buildActivity(WifiListActivity::class.java, intent).also { controllers += it }.setup().get()
        loopUntil { screen.items.any { it is WifiInfo || it is WifiEmpty } }
        return screen
    }

    private val WifiListActivity.list get() = findViewById<RecyclerView>(R.id.recyclerView)
    private val WifiListActivity.items get() = (list.adapter as MultiTypeAdapter).items

    /** The rows as the rider reads them: headings, then "name (saved)" with the group place. */
    private val WifiListActivity.rows
        get() = items.map {
            when (it) {
                is WifiTitle -> it.title
                is WifiInfo -> "${it.ssid}${if (it.isSaved) " (saved)" else ""} ${it.positionStyle}"
                else -> it.javaClass.simpleName
            }
        }

    /** The row of the network [ssid] (the first, saved ones come first), laid out. */
    private fun WifiListActivity.row(ssid: String): ItemWifiInfoBinding {
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        val position = items.indexOfFirst { it is WifiInfo && it.ssid == ssid }
        return ItemWifiInfoBinding.bind(list.findViewHolderForAdapterPosition(position)!!.itemView)
    }

    /** The screen closed with RESULT_OK and the "hardwareVersion" it was opened with. */
    private fun assertReturnedToTheDevicePage(screen: WifiListActivity) {
        loopUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("M5-R2", shadowOf(screen).resultIntent.getStringExtra("hardwareVersion"))
    }

    @Test
    fun theNetworksAreReadOffTheUnit() {
        val screen = open()
        assertEquals(
            listOf("Saved networks", "Home (saved) 0", "Office (saved) 2", "Other networks (2.4 GHz only)", "Cafe Guest 0", "Library 2"),
            screen.rows
        )
        assertEquals("Office", screen.row("Office").tvWifiName.text.toString())
        assertEquals(View.VISIBLE, screen.row("Office").tvDelete.visibility)
        assertEquals(View.GONE, screen.row("Library").tvDelete.visibility)
    }

    @Test
    fun aSavedNetworkIsJoined() {
        val screen = open()
        tap(screen.row("Home").root)
        assertReturnedToTheDevicePage(screen)
        assertEquals("Home", unit.framed.wifiName)
        // The unit reports the network it joined; the app keeps its name.
        loopUntil { appGlobalViewModel.wifiNameState.value == "Home" }
    }

    @Test
    fun aNewNetworkIsAddedWithItsPassword() {
        val screen = open()
        tap(screen.row("Cafe Guest").root)
        val dialog = ShadowDialog.getLatestDialog() as InputPwdDialog
        val password = dialog.findViewById<EditText>(R.id.etPwd)
        val error = dialog.findViewById<TextView>(R.id.tvError)

        // A wrong password: the unit refuses, the dialog stays with the error.
        password.setText("espresso")
        dialog.findViewById<View>(R.id.tvConnect).performClick()
        loopUntil { error.visibility == View.VISIBLE }
        assertEquals(screen.getString(R.string.wifi_connect_fail), error.text.toString())
        assertTrue(dialog.isShowing)
        assertEquals("", unit.framed.wifiName)

        password.setText("latte-2024")
        dialog.findViewById<View>(R.id.tvConnect).performClick()
        assertReturnedToTheDevicePage(screen)
        assertFalse(dialog.isShowing)
        assertEquals("Cafe Guest", unit.framed.wifiName)
        assertEquals("latte-2024", unit.wifi.saved["Cafe Guest"])
    }

    @Test
    fun savedNetworksAreDeleted() {
        val screen = open()
        tap(screen.row("Office").tvDelete)
        loopUntil { screen.items.none { it is WifiInfo && it.ssid == "Office" } }
        assertFalse(unit.wifi.saved.containsKey("Office"))
        // The saved network left is a group of one.
        assertEquals(
            listOf("Saved networks", "Home (saved) 3", "Other networks (2.4 GHz only)", "Cafe Guest 0", "Library 2"),
            screen.rows
        )

        // With the last saved one gone its heading goes too.
        tap(screen.row("Home").tvDelete)
        loopUntil { screen.items.none { it is WifiInfo && it.isSaved } }
        assertEquals(listOf("Other networks (2.4 GHz only)", "Cafe Guest 0", "Library 2"), screen.rows)
        assertTrue(unit.wifi.saved.isEmpty())
        assertFalse(screen.isFinishing)
    }
}
