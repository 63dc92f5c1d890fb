package com.oblebex.rider.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.core.content.ContextCompat
import com.oblebex.rider.R
import androidx.fragment.app.FragmentActivity
import com.oblebex.rider.loopUntil
import com.oblebex.rider.model.ChartType
import com.oblebex.rider.rideFitFile
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.ui.activity.TrackLineChartActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The full-screen chart of one ride's FIT file, opened as the ride detail's chart tab opens it
 * (TrackLineChartActivity.startActivity with the downloaded file's path, a chart type and the ride's
 * indoor/outdoor flag); the file is a ride written with the Garmin FIT SDK (RidesInTests). The chart
 * itself, with an overlay, is RecordDetailJobsTest's; here the power series drawn as a filled area and the
 * rule that an indoor ride has no altitude.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    @Test
    fun thePowerSeriesIsAFilledAreaAndAnIndoorRideOffersNoAltitudeOverlay() {
        val screen = open(ChartType.Power, 0)
        // Its line has colour 0: the area under it, down to the axis, is what shows. At a quarter of the
        // ride the power is at its top (250 W), so that column is filled from top to bottom.
        val chart = screen.mBinding.chartView
        val drawn = Bitmap.createBitmap(chart.width, chart.height, Bitmap.Config.ARGB_8888).also { chart.draw(Canvas(it)) }
        val fill = ContextCompat.getColor(app, R.color.power_light)
        assertEquals(fill, drawn.getPixel(chart.width / 4, chart.height - 2))
        assertEquals(fill, drawn.getPixel(chart.width / 4, chart.height / 2))
        assertEquals(View.GONE, screen.mBinding.tvAltitude.visibility)
        assertEquals(View.VISIBLE, screen.mBinding.tvHeartRate.visibility)
    }
}
