package com.oblebex.rider.ui

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.github.mikephil.charting.components.YAxis
import com.oblebex.rider.loopUntil
import com.oblebex.rider.model.ChartType
import com.oblebex.rider.rideFitFile
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.tap
import com.oblebex.rider.ui.activity.TrackLineChartActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/**
 * The full-screen chart of one ride's FIT file, opened as the ride detail's chart tab opens it
 * (TrackLineChartActivity.startActivity with the downloaded file's path, a chart type and the ride's
 * indoor/outdoor flag); the file is a ride written with the Garmin FIT SDK (RidesInTests).
 */
@RunWith(RobolectricTestRunner::class)
class TrackLineChartJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<*>>()

    @After
    fun stop() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        settleMainLooper()
    }

    private fun open(chartType: ChartType, inOrOut: Int): TrackLineChartActivity {
        val fit = File(app.filesDir, "fits/20261210070000.fit").apply { parentFile!!.mkdirs(); writeBytes(rideFitFile()) }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).also { controllers += it }.setup().get()
        TrackLineChartActivity.startActivity(host, fit.path, chartType, inOrOut)
        val intent = shadowOf(app).nextStartedActivity
        val screen = Robolectric.buildActivity(TrackLineChartActivity::class.java, intent).also { controllers += it }.setup().get()
        loopUntil { screen.mBinding.chartView.data != null }
        return screen
    }

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun theChosenSeriesIsChartedAndAnOverlayGoesOnTheRightAxis() {
        val screen = open(ChartType.HeartRate, 1)
        val chart = screen.mBinding.chartView
        val heartRate = chart.data.getDataSetByIndex(0)
        assertEquals("Heart rate", screen.mBinding.tvTitle.text.toString())
        assertEquals(ChartType.HeartRate.name, heartRate.label)
        assertEquals(YAxis.AxisDependency.LEFT, heartRate.axisDependency)
        // One sample a second for the ten-minute ride, the file's heart rates (120 to 160 bpm).
        assertEquals(600, heartRate.entryCount)
        assertEquals(140f, heartRate.getEntryForIndex(0).y)
        assertEquals(160f, heartRate.getEntryForIndex(30).y)
        assertEquals(120f, chart.axisLeft.axisMinimum)
        assertEquals(170f, chart.axisLeft.axisMaximum)
        // The middle point is highlighted on its own, and the highlight clears after 1.5 s.
        idleFor(200)
        assertEquals(300f, chart.highlighted!!.single().x)
        idleFor(1500)
        assertNull(chart.highlighted)

        assertEquals(View.VISIBLE, screen.mBinding.tvPower.visibility)
        tap(screen.mBinding.tvPower)
        assertEquals(2, chart.data.dataSetCount)
        val power = chart.data.getDataSetByIndex(1)
        assertEquals(ChartType.Power.name, power.label)
        assertEquals(YAxis.AxisDependency.RIGHT, power.axisDependency)
        assertEquals(600, power.entryCount)
        assertEquals(250f, power.getEntryForIndex(30).y)
        assertTrue(screen.mBinding.tvPower.isChecked)
        assertTrue(chart.axisRight.isDrawLabelsEnabled)
        assertEquals(150f, chart.axisRight.axisMinimum)
        assertEquals(275f, chart.axisRight.axisMaximum)
        // The average line of the main series steps aside while the overlay is shown.
        assertFalse(chart.axisLeft.limitLines.single().isEnabled)

        // Another button swaps the overlay; tapping the checked one takes it away.
        tap(screen.mBinding.tvCadence)
        assertEquals(listOf(ChartType.HeartRate.name, ChartType.Cadence.name), chart.data.dataSets.map { it.label })
        assertFalse(screen.mBinding.tvPower.isChecked)
        tap(screen.mBinding.tvCadence)
        assertEquals(1, chart.data.dataSetCount)
        assertFalse(chart.axisRight.isDrawLabelsEnabled)
        assertTrue(chart.axisLeft.limitLines.single().isEnabled)
    }

    @Test
    fun anIndoorRideOffersNoAltitudeOverlay() {
        val screen = open(ChartType.Power, 0)
        assertEquals(View.GONE, screen.mBinding.tvAltitude.visibility)
        assertEquals(View.VISIBLE, screen.mBinding.tvHeartRate.visibility)
    }
}
