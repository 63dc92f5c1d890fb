package com.oblebex.rider.ui

import com.oblebex.rider.routeFromThisApp
import com.oblebex.rider.tap
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.PopupWindow
import com.drakeet.multitype.MultiTypeAdapter
import com.oblebex.rider.M5_TYPE
import com.oblebex.rider.await
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.connectThroughGlobalViewModel
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.keepBaseInfoAsTheDevicePageDoes
import com.oblebex.rider.entity.LatLong
import com.oblebex.rider.entity.SlopData
import com.oblebex.rider.entity.WayPointInfo
import com.oblebex.rider.map.MapManagerFactory
import com.oblebex.rider.suspending
import com.oblebex.rider.entity.SlopHeader
import com.oblebex.rider.entity.SlopMore
import com.oblebex.rider.entity.RemoteNoteInfo
import com.oblebex.rider.lib_sdk_base.R as SdkR
import com.oblebex.rider.loopUntil
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.repo.network.CustomException
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.ui.activity.RoadBookDetailActivity
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.FirmwareUpgradeDialog
import com.oblebex.rider.ui.dialog.NoteSendDialogFragment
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
import stub.map.MapView

/**
 * The road-book detail's jobs, opened by intent for the seeded road book 501 (RoadBookDetailActivity's
 * start, as the pages of the main screen call it), signed in as the seeded rider, through the
 * screen's own controls, against the server, map, chart and bike-computer stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class RoadBookJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every activity a test builds is added here so that stop() can pause, stop and destroy it.
     */
    private val controllers = mutableListOf<ActivityController<*>>()
    /**
     * Set in start(); it is the context the detail is launched from and the one passed to the
     * repository's noteGet.
     */
    private lateinit var main: MainActivity

    @Before
    fun start() {
        routeFromThisApp()
        startStandInsSignedIn()
        // Built before each test because openDetail launches from it, and the send test needs its
        // device page to take a connected unit up to the firmware offer.
        main = Robolectric.buildActivity(MainActivity::class.java).also { controllers += it }.setup().get()
    }

    @After
    fun stop() {
        disconnectAll()
        // Newest first, so a screen goes down before the one beneath it; runCatching keeps one
        // failing teardown from skipping the rest.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        settleMainLooper()
    }

    /** Opens the detail of [id] as the main screen's pages do and waits for its profile to be drawn. */
    private fun openDetail(id: Long = ROAD_BOOK): RoadBookDetailActivity {
        // This only records the start intent; the next line takes it so the activity can be built
        // as the system would.
        RoadBookDetailActivity.startActivity(main, id, true)
        val intent = shadowOf(app).nextStartedActivity
        val detail = Robolectric.buildActivity(RoadBookDetailActivity::class.java, intent).also { controllers += it }.setup().get()
        // The chart data is set only once the profile has loaded, so every test starts with the
        // screen filled in.
        loopUntil { detail.mBinding.chartView.data != null }
        return detail
    }


    private fun confirmDialog() {
        (ShadowDialog.getLatestDialog() as BaseCommonDialog).mBinding.tvPositive.performClick()
        settleMainLooper()
    }

    /**
     * await turns the success and error callbacks into a Result, and map keeps only the payload. A
     * failure stays an exception, which the delete test reads.
     */
    private fun serverNote(id: Long = ROAD_BOOK): Result<RemoteNoteInfo> =
        await<RemoteNoteInfo> { ok, err -> RepositoryFactory.getRepository(DeviceRepo::class.java).noteGet(main, id, ok, err) }
            .map { it.data }

    @Test
    fun detailShowsTheRoadBookItsProfileSlopesAndTrack() {
        val detail = openDetail()
        val note = serverNote().getOrThrow()
        assertEquals(note.name, detail.mBinding.tvRoadBookName.text.toString())
        assertTrue(detail.mBinding.tvTotalDistance.text.isNotEmpty())
        // The climb is shown as the server's number turned to text, with no unit or rounding.
        assertEquals(note.climb.toString(), detail.mBinding.tvTotalClimb.text.toString())
        assertEquals("Grade (%)", detail.mBinding.tvAvgSlopTitle.text.toString())
        // The profile, then each slope drawn over it; the slope table lists them (or one row for them all).
        val chart = detail.mBinding.chartView.data
        val profile = chart.getDataSetByIndex(0)
        assertTrue(profile.entryCount > 1)
        val slopes = note.appSlopes.size
        assertTrue(slopes > 0)
        // One data set for the profile plus one per slope, so 2 slopes give 3 data sets.
        assertEquals(1 + slopes, chart.dataSetCount)
        val rows = (detail.mBinding.slopRecyclerView.adapter as MultiTypeAdapter).items
        // With more than 3 slopes, the table collapses to a single SlopMore row that carries the
        // count. Otherwise it shows a header and one SlopData per slope; SlopData rows are mapped
        // to their class, so only the row kinds are compared, not the values.
        if (slopes > 3) assertEquals(listOf(SlopMore(slopes)), rows)
        else assertEquals(listOf<Any>(SlopHeader) + List(slopes) { SlopData::class.java }, rows.map { if (it is SlopData) SlopData::class.java else it })
        val map = detail.mBinding.mapViewContainer.getChildAt(0) as MapView
        // The map's first track has one point for each profile entry, so both come from the same
        // list of points.
        assertEquals(profile.entryCount, map.polylines.first().points.size)
    }

    @Test
    fun favouriteAndUnfavourite() {
        val detail = openDetail()
        // The seeded road book starts out not collected; the test toggles it back, so it ends as
        // it began.
        assertFalse(serverNote().getOrThrow().isCollect)
        tap(detail.mBinding.tvFavorite)
        loopUntil { detail.mBinding.tvFavorite.text == detail.getString(SdkR.string.notes_collected) }
        assertTrue(serverNote().getOrThrow().isCollect)
        tap(detail.mBinding.tvFavorite)
        loopUntil { detail.mBinding.tvFavorite.text == detail.getString(SdkR.string.notes_collect) }
        assertFalse(serverNote().getOrThrow().isCollect)
    }

    @Test
    fun deleteRemovesItFromTheServerAndCloses() {
        val detail = openDetail(TO_DELETE)
        tap(detail.mBinding.imgMore)
        // The "more" button shows a popup menu, and its delete entry is found inside that popup's
        // view.
        val menu = shadowOf(app).latestPopupWindow as PopupWindow
        tap(menu.contentView.findViewById(com.oblebex.rider.R.id.tvDelete))
        confirmDialog()
        // The screen closes itself only after the delete, and the server's lookup of the same id
        // then fails with a CustomException carrying this error code.
        loopUntil { detail.isFinishing }
        assertEquals("1002003", (serverNote(TO_DELETE).exceptionOrNull() as CustomException).errorCode)
    }

    @Test
    fun shareOffersTheGpxFile() {
        val detail = openDetail()
        tap(detail.mBinding.tvShare)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual share intent, which holds the file's content URI as its
        // stream.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The app's file provider hands out the cache folder as "cache".
        assertEquals("${app.packageName}.fileprovider", uri.authority)
        assertEquals("cache", uri.pathSegments.first())
        // The first path segment names the provider's folder, so the rest of the path is read
        // relative to the cache directory.
        val text = java.io.File(app.cacheDir, uri.pathSegments.drop(1).joinToString("/")).readText()
        assertTrue(text.contains("<gpx"))
        assertTrue(text.contains("trkpt"))
    }

    @Test
    fun sendPutsTheRoadBookOnTheBikeComputer() {
        // Connects the M5 unit through the app-wide view model rather than through a screen.
        val unit = connectThroughGlobalViewModel(M5_TYPE)
        // The main page's device page takes the unit up to its firmware offer, then waits for the rider.
        loopUntil { (ShadowDialog.getLatestDialog() as? FirmwareUpgradeDialog)?.isShowing == true }
        // Keeps the unit's base info as the device page would, so that the send can find the unit.
        keepBaseInfoAsTheDevicePageDoes(unit)
        val detail = openDetail()
        val merged = serverNote().getOrThrow().mergeUrl
        // The expected bytes are fetched straight from the server's merged-route URL, and its last
        // path segment is the file name looked for on the unit.
        val routeFile = java.net.URL(merged).readBytes()
        val name = merged.substringAfterLast('/')
        tap(detail.mBinding.tvSend)
        // The send dialog shows while the transfer runs; the next wait ends only when a file with
        // that name and exactly these bytes is on the unit.
        loopUntil { detail.supportFragmentManager.fragments.any { it is NoteSendDialogFragment } }
        // The unit may hold an older copy under the same name; the new one is the server's file.
        loopUntil { StandInDevices.bikeComputer.files.any { (path, bytes) -> path.endsWith(name) && bytes.contentEquals(routeFile) } }
    }

    @Test
    fun sendWithNoDeviceOpensTheDevicePage() {
        val detail = openDetail()
        tap(detail.mBinding.tvSend)
        // With no unit connected, tapping send raises a dialog, and confirming it starts
        // MainActivity with page_index set to 3.
        confirmDialog()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals(3, intent.getIntExtra("page_index", -1))
    }

    @Test
    fun mapLookupsFindPlacesAddressesAndDirectionsOnTheServer() {
        val map = MapManagerFactory.createMapManger(false)
        val here = LatLong(30.6701, 104.0601)
        // suspending runs each map call and wraps its outcome in a Result; searchLocation answers
        // with a list of matches.
        val found = suspending { map.searchLocation("bridge", here) }.getOrThrow()!!
        assertEquals(listOf("Anshun Bridge"), found.map { it.title })
        assertEquals("Riverside Park, Chengdu", suspending { map.getLocationInfo(here) }.getOrThrow())
        val way = suspending { map.getDirectionInfo(listOf(WayPointInfo(30.670, 104.060), WayPointInfo(30.670, 104.063))) }.getOrThrow()!!
        assertEquals(2, way.allPoints.size)
        // The two points differ by 0.003° of longitude at about 30.67° latitude: 0.003 × 111 320 m
        // × cos 30.67° ≈ 287 m. The 10 m tolerance covers the route's own length.
        assertEquals(288.0, way.distance, 10.0)
        // A query the server does not know yields null rather than an empty list.
        assertEquals(null, suspending { map.searchLocation("no such place", here) }.getOrThrow())
    }

    private companion object {
        /**
         * The seeded road book that every test except the delete test opens by default.
         */
        const val ROAD_BOOK = 501L
        /** A road book of the rider's own that only the delete job uses. */
        const val TO_DELETE = 503L
    }
}
