package com.oblebex.rider.ui

import android.app.Dialog
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import com.contrarywind.view.WheelView
import com.oblebex.rider.R
import com.oblebex.rider.appGlobalViewModel
import com.oblebex.rider.connectThroughGlobalViewModel
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.entity.UserInfo
import com.oblebex.rider.loopUntil
import com.oblebex.rider.sendingSatelliteDataInTheBackground
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.tap
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.ui.device.setting.AutoStartStopSettingDialog
import com.oblebex.rider.ui.device.setting.DatePickSettingDialog
import com.oblebex.rider.ui.device.setting.OtherSettingActivity
import com.oblebex.rider.ui.device.setting.SegCircleSettingDialog
import com.oblebex.rider.ui.device.setting.SetDeviceGenderDialog
import com.oblebex.rider.ui.device.setting.SingleSwitchDialog
import com.oblebex.rider.ui.dialog.setting.SettingActionDialog
import com.oblebex.rider.widget.DeviceSettingItemView
import java.lang.reflect.Modifier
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
import stub.devices.M5UserSettings
import stub.devices.StandInDevices

/**
 * The M5's settings (OtherSettingActivity, opened by the intent the device page's settings menu
 * builds): read off the unit, then each changed on the screen and read back from the unit.
 */
@RunWith(RobolectricTestRunner::class)
class M5SettingJobsTest {

    private val unit = StandInDevices.bikeComputer.framed.settings
    private val saved = M5UserSettings()
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun signInAndConnect() {
        startStandInsSignedIn()
        connectThroughGlobalViewModel()
        // Saving must come before the reset on the next line, or the values put back in restore()
        // would be the defaults.
        copySettings(unit, saved)
        // Each test starts from the unit's own settings (other classes sync the rider's profile onto it).
        copySettings(M5UserSettings(), unit)
    }

    @After
    fun restore() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        disconnectAll()
        appGlobalViewModel.clearFitRecords()
        settleMainLooper()
        copySettings(saved, unit)
    }

    /**
     * Uses reflection to copy every non-static field declared on M5UserSettings, private ones
     * included; inherited fields are not copied, and values are assigned as they are, so
     * object-typed fields end up shared between the two instances.
     */
    private fun copySettings(from: M5UserSettings, to: M5UserSettings) =
        M5UserSettings::class.java.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.forEach {
            it.isAccessible = true
            it.set(to, it.get(from))
        }

    /** Opens the screen as the device page does and waits until the settings are on it. */
    private fun open(): OtherSettingActivity {
        // Built with no intent, because here the main page only serves as the context that starts
        // the settings screen.
        val main = Robolectric.buildActivity(MainActivity::class.java).also { controllers += it }.setup().get()
        main.startActivity(Intent(main, OtherSettingActivity::class.java))
        // Takes the intent the main page started, so the screen is built exactly as that launch
        // would build it.
        val intent: Intent = shadowOf(main).nextStartedActivity
        val screen = Robolectric.buildActivity(OtherSettingActivity::class.java, intent).also { controllers += it }.setup().get()
        // The gender row's value is empty until the unit's settings have been read, so it serves
        // as the sign that loading is done.
        loopUntil { screen.value(R.id.gender_item).isNotEmpty() }
        return screen
    }

    private fun OtherSettingActivity.item(id: Int) = findViewById<DeviceSettingItemView>(id)

    /**
     * The value is the text of tv_value inside the row's DeviceSettingItemView.
     */
    private fun OtherSettingActivity.value(id: Int) = item(id).findViewById<TextView>(R.id.tv_value).text.toString()

    /** Taps the row and returns the dialog it opens. */
    private inline fun <reified T : Dialog> OtherSettingActivity.openDialog(id: Int): T {
        tap(item(id))
        // Returns the most recently shown dialog; the cast throws if the row opened some other
        // dialog type.
        return ShadowDialog.getLatestDialog() as T
    }

    /**
     * The search is depth-first and visits a parent before its children, in child-index order, so
     * the first match in that order wins.
     */
    private inline fun <reified V : View> Dialog.find(): V = views(window!!.decorView).filterIsInstance<V>().first()

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** Confirms a setting dialog and waits until the unit took it (the dialog closes). */
    private fun SettingActionDialog<*>.confirm() {
        tap(mBinding.btnConfirm)
        loopUntil { !isShowing }
    }

    /** Confirms a picker or ruler dialog (its one button) and waits until it closes. */
    private fun Dialog.confirmButton() {
        // Taps the first Button found under the dialog's decor view.
        tap(find<Button>())
        loopUntil { !isShowing }
    }

    private fun NumberPicker.pick(shown: String) {
        // Sets value to the label's index, which matches the shown label only when minValue is 0;
        // a label that is missing gives -1.
        value = displayedValues.indexOf(shown)
    }

    /** Drags the wheel by [rows] rows (up: later rows). */
    private fun WheelView.drag(rows: Int) {
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // Row height is taken as a fifth of the measured height; for example, a 500 px wheel gives
        // 100 px rows, and drag(-2) moves the finger from y 500 down to y 700.
        val rowHeight = measuredHeight / 5f
        val time = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 500f, 0))
        // A down and an up 100 ms apart with no moves in between; a negative rows value ends the
        // finger below where it started.
        dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 10f, 500f - rows * rowHeight, 0))
        // Lets the scroll the wheel posted run to the end before anything reads the selection.
        settleMainLooper()
    }

    @Test
    fun theSettingsAreReadOffTheUnit() {
        val screen = open()
        // These are the defaults of a fresh M5UserSettings, set in setup, as the screen formats
        // them.
        assertEquals(
            listOf("Male", "178cm", "71kg", "1990-05-01", "220W", "185bpm", "Off", "Metric", "<3.0km/h", "On"),
            listOf(
                R.id.gender_item, R.id.height_item, R.id.weight_item, R.id.birthday_item, R.id.ftp_item, R.id.hr_item,
                R.id.segmentation_circle_item, R.id.unit_item, R.id.start_stop_item, R.id.auto_shutdown_item
            ).map { screen.value(it) }
        )
    }

    @Test
    fun genderHeightWeightAndBirthdayAreChangedOnTheUnit() {
        val screen = open()
        val gender = screen.openDialog<SetDeviceGenderDialog>(R.id.gender_item)
        tap(gender.contentBinding.tvGirl)
        gender.confirm()
        // The unit stores female as sex 1.
        assertEquals(1, unit.sex)
        assertEquals("Female", screen.value(R.id.gender_item))

        screen.openDialog<Dialog>(R.id.height_item).apply { find<NumberPicker>().pick("181") }.confirmButton()
        assertEquals(181f, unit.height)
        screen.openDialog<Dialog>(R.id.weight_item).apply { find<NumberPicker>().pick("64") }.confirmButton()
        assertEquals(64f, unit.weight)
        assertEquals("181cm" to "64kg", screen.value(R.id.height_item) to screen.value(R.id.weight_item))

        // 1990-05-01 to 1988-02-29: the days follow the month picked (February of a leap year).
        val birthday = screen.openDialog<DatePickSettingDialog>(R.id.birthday_item)
        // Two rows back on the year wheel goes from 1990 to 1988, and three back on the month
        // wheel goes from May to February.
        birthday.contentBinding.wheelYear.drag(-2)
        birthday.contentBinding.wheelMonth.drag(-3)
        // Forty rows is more than any month has, so the day wheel stops on its last day; the
        // leap-year February has 29.
        birthday.contentBinding.wheelDay.drag(40)
        assertEquals(29, birthday.contentBinding.wheelDay.adapter.itemsCount)
        birthday.confirm()
        assertEquals("1988-02-29", unit.birth)
        assertEquals("1988-02-29", screen.value(R.id.birthday_item))
    }

    @Test
    fun ftpAndMaxHeartRateAreChangedOnTheUnit() {
        val screen = open()
        // The confirms below are made while satellite data goes to the unit in the background.
        sendingSatelliteDataInTheBackground()
        // Each ruler starts at the lowest value the profile takes.
        screen.openDialog<Dialog>(R.id.ftp_item).apply { find<SeekBar>().progress = 250 - UserInfo.ftpRange.first }.confirmButton()
        assertEquals(250, unit.ftp)
        assertEquals("250W", screen.value(R.id.ftp_item))
        // Works the same way from mhrRange.first, so progress 192 minus the start means 192 bpm.
        screen.openDialog<Dialog>(R.id.hr_item).apply { find<SeekBar>().progress = 192 - UserInfo.mhrRange.first }.confirmButton()
        assertEquals(192, unit.maxHeartRate)
        assertEquals("192bpm", screen.value(R.id.hr_item))
    }

    @Test
    fun lapByDistanceAndByTimeAreChangedOnTheUnit() {
        val screen = open()
        val byDistance = screen.openDialog<SegCircleSettingDialog>(R.id.segmentation_circle_item)
        with(byDistance.contentBinding) {
            // Lap by distance starts off; switching it on fills in 5.00.
            tap(switchBtn)
            assertEquals("5.00", etValue.text.toString())
            etValue.setText("1000")
            assertEquals(View.VISIBLE, tvErrorTips.visibility)
            assertEquals("Enter a value from 1 to 999", tvErrorTips.text.toString())
            // With 1000 outside 1 to 999, confirm stays disabled until the value is valid again.
            assertFalse(byDistance.mBinding.btnConfirm.isEnabled)
            etValue.setText("12.5")
            assertEquals(View.GONE, tvErrorTips.visibility)
        }
        byDistance.confirm()
        // lapSwitch 1 is on and lapType 0 is by distance.
        assertEquals(listOf(1, 0), listOf(unit.lapSwitch, unit.lapType))
        assertEquals(12.5f, unit.lapDistance)
        assertEquals("12.50km", screen.value(R.id.segmentation_circle_item))

        val byTime = screen.openDialog<SegCircleSettingDialog>(R.id.segmentation_circle_item)
        with(byTime.contentBinding) {
            tap(methodRadioGroup.findViewById<RadioButton>(R.id.radio_btn_time))
            // Switching to by time replaces the value with the time default of 10, whose range is
            // 1 to 60.
            assertEquals("10", etValue.text.toString())
            etValue.setText("61")
            assertEquals("Enter a value from 1 to 60", tvErrorTips.text.toString())
            assertFalse(byTime.mBinding.btnConfirm.isEnabled)
            etValue.setText("15")
        }
        byTime.confirm()
        // lapType 1 is by time; lapSwitch stays on.
        assertEquals(listOf(1, 1), listOf(unit.lapSwitch, unit.lapType))
        assertEquals(15f, unit.lapMinutes)
        assertEquals("15min", screen.value(R.id.segmentation_circle_item))
    }

    @Test
    fun theUnitSystemIsChangedOnTheUnit() {
        val screen = open()
        screen.openDialog<Dialog>(R.id.unit_item).apply {
            val picker = find<NumberPicker>()
            assertEquals(listOf("Metric", "Imperial"), picker.displayedValues.toList())
            picker.pick("Imperial")
        }.confirmButton()
        // On this unit, unitType 0 is imperial.
        assertEquals(0, unit.unitType)
        // What the unit holds is shown in its imperial units.
        assertEquals(
            listOf("Imperial", "70in", "155lb", "<1.9mph"),
            listOf(R.id.unit_item, R.id.height_item, R.id.weight_item, R.id.start_stop_item).map { screen.value(it) }
        )
    }

    @Test
    fun autoStartStopAndAutoShutdownAreChangedOnTheUnit() {
        val screen = open()
        val startStop = screen.openDialog<AutoStartStopSettingDialog>(R.id.start_stop_item)
        with(startStop.contentBinding) {
            assertTrue(switchBtn.isChecked)
            assertEquals("3.0", etValue.text.toString())
            etValue.setText("12")
            assertEquals(View.VISIBLE, tvErrorTips.visibility)
            // 12 is outside the accepted speed range, so confirm stays disabled until a valid
            // value is typed.
            assertFalse(startStop.mBinding.btnConfirm.isEnabled)
            etValue.setText("6.5")
        }
        startStop.confirm()
        assertEquals(1 to 6.5f, unit.autoPause to unit.autoPauseSpeed)
        assertEquals("<6.5km/h", screen.value(R.id.start_stop_item))

        val shutdown = screen.openDialog<SingleSwitchDialog>(R.id.auto_shutdown_item)
        assertTrue(shutdown.contentBinding.switchBtn.isChecked)
        tap(shutdown.contentBinding.switchBtn)
        shutdown.confirm()
        // Auto shutdown starts on, and the single tap writes 0.
        assertEquals(0, unit.autoShutdown)
        assertEquals("Off", screen.value(R.id.auto_shutdown_item))
    }

    @Test
    fun aSettingSwitchedOffIsSavedWhateverValueWasTypedWhileOn() {
        val screen = open()
        val lap = screen.openDialog<SegCircleSettingDialog>(R.id.segmentation_circle_item)
        with(lap.contentBinding) {
            tap(switchBtn)
            etValue.setText("1000")
            tap(switchBtn)
            // Switching off hides the error and enables confirm, even though the invalid 1000 is
            // still in the field.
            assertEquals(View.GONE, tvErrorTips.visibility)
            assertTrue(lap.mBinding.btnConfirm.isEnabled)
        }
        lap.confirm()
        assertEquals(0, unit.lapSwitch)

        val startStop = screen.openDialog<AutoStartStopSettingDialog>(R.id.start_stop_item)
        with(startStop.contentBinding) {
            etValue.setText("12")
            tap(switchBtn)
        }
        startStop.confirm()
        // The unit refuses a speed above its range even with the switch off: the held one is sent.
        assertEquals(0 to 3f, unit.autoPause to unit.autoPauseSpeed)
    }
}
