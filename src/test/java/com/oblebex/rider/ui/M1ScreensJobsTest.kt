package com.oblebex.rider.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.oblebex.rider.M3_TYPE
import com.oblebex.rider.R
import com.oblebex.rider.appGlobalViewModel
import com.oblebex.rider.connectThroughGlobalViewModel
import com.oblebex.rider.databinding.FragmentDeviceDetailBinding
import com.oblebex.rider.databinding.FragmentPageConfigBinding
import com.oblebex.rider.databinding.ItemAntDeviceBinding
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.loopUntil
import com.oblebex.rider.model.devices.FILE_NAME_CONFIG
import com.oblebex.rider.model.devices.FILE_NAME_SETTINGS
import com.oblebex.rider.model.devices.FILE_TYPE_PAGE_CONFIG
import com.oblebex.rider.model.devices.FILE_TYPE_SETTINGS
import com.oblebex.rider.model.devices.M1ViewModel
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.tap
import com.oblebex.rider.ui.activity.AntDeviceListActivity
import com.oblebex.rider.ui.activity.DeviceSettingActivity
import com.oblebex.rider.ui.activity.FitRecordListActivity
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.ui.activity.PageConfigActivity
import com.oblebex.rider.ui.fragment.DeviceDetailFragment
import com.oblebex.rider.ui.fragment.PageConfigFragment
import com.oblebex.rider.utils.PageConfigHelper
import com.oblebex.rider.widget.RTextView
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
import stub.devices.M1Unit
import stub.devices.StandInDevices

/**
 * The M1 family's own screens, opened from the device page of a stand-in M3 (an M1-family unit
 * with ANT+ sensors and settings): its sensors and settings by the page's rows, its page layout
 * by a plain intent (no row opens it); the layout edited and saved, the sensors connected and
 * forgotten, the settings changed; what the unit holds is read back through the app's M1ViewModel.
 */
@RunWith(RobolectricTestRunner::class)
class M1ScreensJobsTest {

    private val unit = StandInDevices.m3Unit
    /**
     * Copying into a HashMap copies the entries but not the byte arrays they point to.
     */
    private lateinit var unitFiles: Map<Int, ByteArray>
    /**
     * Builds new Sensor objects, so later state changes on the live sensors leave this copy as it
     * was.
     */
    private lateinit var unitSensors: List<M1Unit.Sensor>
    /**
     * Holds every controller built by page and open, so that restore() can tear them all down.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun signInAndConnect() {
        startStandInsSignedIn()
        connectThroughGlobalViewModel(M3_TYPE)
        unitFiles = HashMap(unit.files)
        // Uses the four-argument Sensor constructor, which also copies the signal.
        unitSensors = unit.sensors.map { M1Unit.Sensor(it.number, it.type, it.state, it.signal) }
        // The sensors as the unit comes (another class may have connected one): a speed-and-cadence
        // sensor not connected, a heart-rate strap connected.
        unit.sensors.clear()
        // The sensor test expects this order: 1234 as row 0 and 5678 as row 1.
        unit.sensors += listOf(M1Unit.Sensor(1234, 121, 2), M1Unit.Sensor(5678, 120, 1))
    }

    @After
    fun restore() {
        // Reversed so that screens opened over the main page go first; runCatching keeps one
        // failing lifecycle step, such as on a screen that already finished, from leaving the rest
        // alive.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        disconnectAll()
        // Runs queued main-looper work after disconnecting, so that it cannot touch the unit after
        // its state is put back.
        settleMainLooper()
        unit.files.clear()
        unit.files.putAll(unitFiles)
        unit.sensors.clear()
        unit.sensors.addAll(unitSensors)
    }

    /**
     * Read on each use, because Robolectric gives every test its own application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The main page opened on its device page, the unit's. */
    private val page by lazy {
        // The start is only recorded by Robolectric; nextStartedActivity takes it back out, so the
        // activity is built with the same extras (device page index).
        MainActivity.startActivity(app, false, MainActivity.PAGE_INDEX_DEVICE)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).also { controllers += it }.setup().get()
        // The fragment's tag is "page_" followed by the bottom menu item's id.
        main.supportFragmentManager.findFragmentByTag("page_${R.id.action_device}") as DeviceDetailFragment
    }

    /** Opens [screen] from the device page: by tapping its [row] once the page is set up, else by a plain intent. */
    private fun <A : Activity> open(screen: Class<A>, row: (FragmentDeviceDetailBinding.() -> View)? = null): A {
        if (row == null) {
            page.startActivity(Intent(page.requireActivity(), screen))
        } else {
            // Taps only once these two views show, so the tap lands on a page that has finished
            // setting up.
            loopUntil { page.mBinding.llNewFeature.isShown && page.mBinding.batteryView.visibility == View.VISIBLE }
            tap(page.mBinding.row())
        }
        // Takes the intent the page just started; the assertion fails if the row or intent opened
        // some other screen.
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).also { controllers += it }.setup().get()
    }

    /** Reads the unit's file back as the app reads it (a new M1ViewModel's download). */
    private fun <T> readBack(name: String, type: Int, value: M1ViewModel.() -> T?): T {
        // Needs the connection made in setup; the !! throws if no device is connected.
        val device = appGlobalViewModel.mStopWatchDevice.value!!.device!!
        val model = M1ViewModel()
        var subscribed = false
        // The fetch is sent only after the subscription callback fires, so the model is listening
        // before the unit replies.
        model.registerNotify(device) { subscribed = true }
        loopUntil { subscribed }
        model.fetchDeviceSettingInfo(device, name, type)
        // value chooses which field of the model to wait on, and polling stops once the download
        // has filled it.
        loopUntil { model.value() != null }
        // Unsubscribes the throwaway model so that it stops receiving from the unit.
        model.unRegisterNotify(device)
        return model.value()!!
    }

    /** Picks [field] in the field list a tapped section offers. */
    private fun pick(field: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The list position is the field's index in PageConfigHelper.FIELDS, so the dialog must
        // list them in that order; a key that is missing gives -1.
        dialog.listView.performItemClick(null, PageConfigHelper.FIELDS.indexOfFirst { it.first == field }, 0)
        settleMainLooper()
    }

    @Test
    fun theM1sPageLayoutIsSaved() {
        val screen = open(PageConfigActivity::class.java)
        val binding = screen.mBinding
        // The pager's fragment adapter tags each page "f" plus its position, and a page's view
        // exists only after the pager has created that fragment.
        fun page(index: Int): FragmentPageConfigBinding {
            binding.viewPager.setCurrentItem(index, false)
            loopUntil { (screen.supportFragmentManager.findFragmentByTag("f$index") as PageConfigFragment?)?.view != null }
            return FragmentPageConfigBinding.bind(screen.supportFragmentManager.findFragmentByTag("f$index")!!.requireView())
        }

        val first = page(0)
        assertEquals("Page 1", first.tvPageTitle.text.toString())
        tap(first.tvSectionTwo)
        pick("heart_rate")
        assertEquals("Heart rate", first.tvSectionTwo.text.toString())

        val third = page(2)
        // The indicator enables only the dot of the current page, here the third.
        assertTrue((binding.llIndicator.getChildAt(2) as RTextView).isEnabled)
        assertFalse((binding.llIndicator.getChildAt(0) as RTextView).isEnabled)
        tap(third.tvSectionFour)
        pick("cadence")

        tap(binding.btnSave)
        // The screen finishes once the save has gone through, so the readback that follows sees
        // the new file.
        loopUntil { screen.isFinishing }
        val pages = readBack(FILE_NAME_CONFIG, FILE_TYPE_PAGE_CONFIG) { mDeviceConfigInfo.value }.pageInfos
        assertEquals(4, pages.size)
        assertEquals("heart_rate", pages[0].sectionTwo)
        assertEquals("cadence", pages[2].sectionFour)
        // Section one of page three was never touched, so the save must keep the sections that
        // were not edited.
        assertEquals("power", pages[2].sectionOne)
    }

    @Test
    fun theM1sSensorsAreConnectedAndForgotten() {
        val screen = open(AntDeviceListActivity::class.java) { tvBindAnt }
        val list = screen.mBinding.recyclerView
        // Measures and lays out the list on every call, so rows are bound before their holder is
        // looked up; an unbound position makes findViewHolderForAdapterPosition return null.
        fun row(position: Int): ItemAntDeviceBinding {
            list.measure(1080, 1920)
            list.layout(0, 0, 1080, 1920)
            return ItemAntDeviceBinding.bind(list.findViewHolderForAdapterPosition(position)!!.itemView)
        }
        loopUntil { list.adapter!!.itemCount == 2 }
        val speed = row(0)
        assertEquals("1234", speed.tvName.text.toString())
        assertEquals("Speed and cadence", speed.tvType.text.toString())
        assertEquals("Not connected", speed.tvState.text.toString())
        // Checks that both buttons are not only visible but also laid out with a width.
        assertTrue(speed.btnConnect.isShown && speed.btnConnect.width > 0 && speed.btnForget.isShown && speed.btnForget.width > 0)
        assertEquals("Heart rate", row(1).tvType.text.toString())
        assertEquals("Connected", row(1).tvState.text.toString())

        tap(speed.btnConnect)
        loopUntil { row(0).tvState.text.toString() == "Connected" }
        // Connecting writes state 1 to the unit's sensor, the same state the heart-rate strap
        // starts in as "Connected".
        assertEquals(1, unit.sensors.single { it.number == 1234 }.state)
        assertEquals("Disconnect", row(0).btnConnect.text.toString())

        tap(row(1).btnForget)
        loopUntil { list.adapter!!.itemCount == 1 }
        // Forgetting removes the sensor from the unit itself, not only from the list.
        assertEquals(listOf(1234), unit.sensors.map { it.number })
        assertEquals("1234", row(0).tvName.text.toString())
    }

    @Test
    fun theRideRowOpensTheUnitsRides() {
        // The only check is the one inside open: that the records row starts
        // FitRecordListActivity.
        open(FitRecordListActivity::class.java) { tvRecords }
    }

    @Test
    fun theM1sSettingsAreChanged() {
        val screen = open(DeviceSettingActivity::class.java) { imgSettings }
        val binding = screen.mBinding
        // The fields fill only after the unit's settings arrive, so the test waits for the wheel
        // size before reading the rest.
        loopUntil { binding.etWheelSize.text.toString() == "2096" }
        assertEquals("8", binding.etTimeZone.text.toString())
        assertTrue(binding.rbSpeedMetric.isChecked)
        assertEquals("1234", binding.etTotalMileage.text.toString())

        binding.etWheelSize.setText("2110")
        binding.etTimeZone.setText("-5")
        binding.rbSpeedImperial.isChecked = true
        binding.rbTempFahrenheit.isChecked = true
        tap(binding.btnSave)
        loopUntil { screen.isFinishing }

        val settings = readBack(FILE_NAME_SETTINGS, FILE_TYPE_SETTINGS) { deviceSettingInfo.value }
        assertEquals(2110, settings.wheelSize)
        assertEquals("-5", settings.timeZone)
        // After the radio choices, speed and temperature units are both stored as "1".
        assertEquals("1", settings.speedUnit)
        assertEquals("1", settings.tempUnit)
        // Total mileage was left alone, so it must survive the save unchanged.
        assertEquals("1234", settings.totalMileage)
    }
}
