package com.oblebex.rider.ui

import android.provider.MediaStore
import com.oblebex.rider.appGlobalViewModel
import com.oblebex.rider.base.FragmentContainerActivity
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.entity.Record
import com.oblebex.rider.lib_sdk_base.R as SdkR
import com.oblebex.rider.loopUntil
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.rideFitFile
import com.oblebex.rider.rideSyncedFromTheBikeComputer
import com.oblebex.rider.routeFromThisApp
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.tap
import com.oblebex.rider.ui.activity.RecordDetailActivity
import com.oblebex.rider.ui.activity.RecordDetailShareActivity
import com.oblebex.rider.ui.activity.RoadBookDetailActivity
import com.oblebex.rider.ui.fragment.PassedStagesFragment
import com.oblebex.rider.ui.fragment.RecordSummaryFragment
import android.view.View
import android.widget.TextView
import com.oblebex.rider.R
import kotlin.math.ceil
import kotlin.math.max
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
import org.robolectric.shadows.ShadowToast
import stub.map.MapView

/**
 * The ride's share poster and its passed stages, from the ride detail the app opens for a ride the stand-in
 * bike computer held and the app synced and uploaded, against the server, map and chart stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class RecordShareJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun start() {
        routeFromThisApp()
        startStandInsSignedIn()
    }

    @After
    fun stop() {
        disconnectAll()
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // The process-wide GlobalViewModel keeps the unit's ride list: a screen opened later would sync it again.
        appGlobalViewModel.clearFitRecords()
        settleMainLooper()
    }

    /** Starts the activity the app started last, as the system would. */
    private inline fun <reified A : android.app.Activity> startedActivity(): A {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(A::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(A::class.java, intent).also { controllers += it }.setup().get()
    }

    /** The ride detail as the ride lists open it, once its summary tab shows the ride. */
    private fun openDetail(record: Record): RecordDetailActivity {
        val detail = Robolectric.buildActivity(
            RecordDetailActivity::class.java,
            android.content.Intent(app, RecordDetailActivity::class.java).putExtra("record", record)
        ).also { controllers += it }.setup().get()
        loopUntil { AppGlobalValue.recordSummary != null && detail.mBinding.progressBar.visibility == View.GONE }
        return detail
    }

    /** The share poster opened from the detail's share button, once its map track is drawn. */
    private fun openPoster(name: String = "20261212063000.fit", fit: ByteArray = rideFitFile()): RecordDetailShareActivity {
        val detail = openDetail(rideSyncedFromTheBikeComputer(name, fit))
        // As on a device: starting an activity the manifest does not declare throws.
        shadowOf(app).checkActivities(true)
        tap(detail.mBinding.imgShare)
        val poster = startedActivity<RecordDetailShareActivity>()
        loopUntil { poster.mBinding.progressBar.visibility != View.VISIBLE }
        return poster
    }

    @Test
    fun thePosterIsSavedToTheAlbum() {
        val poster = openPoster()
        val resolver = shadowOf(poster.contentResolver)
        tap(poster.mBinding.tvDownload)
        loopUntil { ShadowToast.getTextOfLatestToast() == poster.getString(SdkR.string.common_image_save_succeed) }
        val row = resolver.insertStatements.single().contentValues
        assertTrue(row.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches(Regex("\\d{13}\\.jpg")))
        assertEquals("Pictures/VELOAPP", row.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        assertEquals("image/jpeg", row.getAsString(MediaStore.Images.Media.MIME_TYPE))
    }

    @Test
    fun sharingToWeChatOrMomentsWithoutTheAppSaysItIsNotInstalled() {
        val poster = openPoster()
        val notInstalled = poster.getString(SdkR.string.wechat_not_install)
        val before = ShadowToast.shownToastCount()
        tap(poster.mBinding.tvWeChat)
        loopUntil { ShadowToast.shownToastCount() == before + 1 && ShadowToast.getTextOfLatestToast() == notInstalled }
        tap(poster.mBinding.tvWeChatBBS)
        loopUntil { ShadowToast.shownToastCount() == before + 2 && ShadowToast.getTextOfLatestToast() == notInstalled }
    }

    @Test
    fun aRideWithinADegreeOfTheEquatorOrMeridianIsDrawnOnThePostersMap() {
        // Through London: every longitude lies between -1 and 0 degrees.
        val poster = openPoster("20261213063000.fit", rideFitFile((0 until 600).map { 51.5 + it * 0.00005 to -0.12 + it * 0.00005 }))
        assertEquals(View.VISIBLE, poster.mBinding.mapContainer.visibility)
        assertEquals(600, (poster.mBinding.mapViewContainer.getChildAt(0) as MapView).polylines.first().points.size)
    }

    /** Straight legs through [points] (latitude, longitude), one position a second at about 8 m apart (at most 60 a leg). */
    private fun rideThrough(points: List<Pair<Double, Double>>): List<Pair<Double, Double>> =
        points.zipWithNext { (lat1, lon1), (lat2, lon2) ->
            val steps = ceil(max(Math.abs(lat2 - lat1) * 111_000, Math.abs(lon2 - lon1) * 96_000) / 8).toInt().coerceIn(1, 60)
            (0 until steps).map { lat1 + (lat2 - lat1) * it / steps to lon1 + (lon2 - lon1) * it / steps }
        }.flatten() + points.last()

    @Test
    fun thePassedStagesListOpensAStagesRoadBook() {
        // Up the seeded stage "Tianfu climb" (611), then along "Hill sprint" (502).
        val track = rideThrough(
            listOf(30.54 to 104.07, 30.543 to 104.071, 30.546 to 104.072, 30.549 to 104.073) +
                listOf(30.7 to 104.1, 30.702 to 104.102, 30.704 to 104.104, 30.706 to 104.106, 30.708 to 104.108, 30.71 to 104.11)
        )
        val detail = openDetail(rideSyncedFromTheBikeComputer("20261211080000.fit", rideFitFile(track)))
        val summary = detail.supportFragmentManager.fragments.filterIsInstance<RecordSummaryFragment>().single()
        loopUntil { summary.mBinding.passStageCard.visibility == View.VISIBLE }
        assertEquals("2", summary.mBinding.tvPassStageTime.text.toString())
        // The card holds its texts and shows, so a rider sees what to tap.
        assertEquals(summary.mBinding.passStageCard, summary.mBinding.tvPassStageTime.parent)
        loopUntil { summary.mBinding.passStageCard.isShown && summary.mBinding.passStageCard.height > 0 }
        tap(summary.mBinding.passStageCard)

        val host = startedActivity<FragmentContainerActivity>()
        val list = host.supportFragmentManager.fragments.filterIsInstance<PassedStagesFragment>().single()
        val rows = list.mBinding.recyclerView
        loopUntil { rows.childCount == 2 }
        val names = (0 until 2).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
        assertEquals(listOf("Hill sprint", "Tianfu climb"), names.sorted())
        tap(rows.getChildAt(names.indexOf("Tianfu climb")))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(RoadBookDetailActivity::class.java.name, intent.component?.className)
        assertEquals(611L, intent.getLongExtra("id", 0))
        val road = Robolectric.buildActivity(RoadBookDetailActivity::class.java, intent).also { controllers += it }.setup().get()
        loopUntil { road.mBinding.tvRoadBookName.text.toString() == "Tianfu climb" }
    }
}
