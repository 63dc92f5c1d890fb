package com.oblebex.rider.ui

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.oblebex.rider.connectThroughGlobalViewModel
import com.oblebex.rider.databinding.ItemDeviceRouteSegmentBinding
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.keepBaseInfoAsTheDevicePageDoes
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.loopUntil
import com.oblebex.rider.model.SegmentType
import com.oblebex.rider.model.UserViewModel
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.returnFromStrava
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.suspending
import com.oblebex.rider.entity.NoteInfo
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.ui.activity.RoadBookDetailActivity
import com.oblebex.rider.ui.device.segments.DeviceSegmentItem
import com.oblebex.rider.ui.device.segments.DeviceSegmentsActivity
import com.oblebex.rider.ui.device.segments.DeviceSegmentsFragment
import com.oblebex.rider.ui.device.segments.RemoteState
import com.oblebex.rider.ui.device.segments.SourceType
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.usecase.FetchNoteInfoUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stub.devices.RouteFile
import stub.devices.StandInDevices
import stub.server.AppServer

/**
 * The routes and stages on the bike computer, on the screen the device page opens: each one's
 * state from the server, and bringing the unit and the server level (rename, delete, send, upload).
 * The stand-in unit holds only what a job puts on it; its own files come back afterwards.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceSegmentsJobsTest {

    /**
     * Read on each use, so it is always the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val unit = StandInDevices.bikeComputer
    /**
     * Taken before route and stage files are removed, so restore can put the unit's own files
     * back.
     */
    private lateinit var unitFiles: Map<String, ByteArray>
    /**
     * Restore destroys these in reverse, so the segments screen ends before the main page it was
     * started from.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun signInAndConnect() {
        AppServer.start()
        StandInDevices.start()
        suspending { obtainApplicationScopeViewModel(app, UserViewModel::class.java).loginNew("rider@example.com", "ride-along") }.getOrThrow()
        keepBaseInfoAsTheDevicePageDoes(connectThroughGlobalViewModel())
        unitFiles = HashMap(unit.files)
        // The unit then starts with no routes or stages, so a list holds only the files its test
        // added.
        unit.files.keys.removeIf { it.startsWith("route/") || it.startsWith("stage/") }
    }

    @After
    fun restore() {
        // runCatching stops a controller that fails to tear down from skipping the others and the
        // disconnect.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        disconnectAll()
        // Clearing first drops the files a test added, such as 9201.crbr, before the saved set
        // goes back.
        unit.files.clear()
        unit.files.putAll(unitFiles)
    }

    /** Puts a route (.crbr) or stage (.crbs) on the unit under its send name. */
    private fun unitHolds(file: String, sendName: String) {
        // The folder comes from the extension: "502.crbs" is stored as "stage/502.crbs" and
        // anything else under "route/". The file's number is the id the list shows, and the track
        // is the same three points in every test.
        unit.files[(if (file.endsWith(".crbs")) "stage/" else "route/") + file] = RouteFile.build(
            sendName, listOf(RouteFile.Point(104.0, 30.0, 500.0, 0.0), RouteFile.Point(104.001, 30.0, 505.0, 96.0),
                RouteFile.Point(104.002, 30.0, 510.0, 192.0)), emptyList(), climb = 10, source = 0
        )
    }

    /**
     * Reads the fixed-size name field from the file's bytes and drops the NUL padding. The file
     * must be on the unit, or the !! throws.
     */
    private fun sendNameOnUnit(path: String) =
        String(unit.files[path]!!, RouteFile.NAME_OFFSET, RouteFile.NAME_SIZE).trimEnd('\u0000')

    /**
     * Built on first use, which comes after the sign-in and connect in signInAndConnect.
     */
    private val main by lazy { Robolectric.buildActivity(MainActivity::class.java).also { controllers += it }.setup().get() }

    /**
     * Opens the screen from the main page as its device page does, taps the tab of [source] (the
     * tabs stand in SourceType's order, Strava's while it is bound) and waits for its list.
     */
    private fun open(type: SegmentType, source: SourceType = SourceType.SELF): DeviceSegmentsFragment {
        DeviceSegmentsActivity.launcher(type).start(main)
        // Robolectric records the intent without starting it, so the screen is built by hand from
        // that intent and its extras.
        val intent: Intent = shadowOf(main).nextStartedActivity
        val screen = Robolectric.buildActivity(DeviceSegmentsActivity::class.java, intent).also { controllers += it }.setup().get()
        if (source != SourceType.SELF) {
            val tabs = screen.mBinding.tabLayout
            // The Strava tab only exists once the adapter holds more items than its ordinal.
            loopUntil { (tabs.adapter?.itemCount ?: 0) > source.ordinal }
            // The tab strip needs a size and a layout before it has view holders. Without them the
            // lookup returns null.
            tabs.measure(1080, 200)
            tabs.layout(0, 0, 1080, 200)
            tabs.findViewHolderForAdapterPosition(source.ordinal)!!.itemView.performClick()
        }
        lateinit var page: DeviceSegmentsFragment
        loopUntil {
            screen.supportFragmentManager.fragments.filterIsInstance<DeviceSegmentsFragment>()
                .firstOrNull { it.isResumed && it.sourceType == source && it.adapter.itemCount > 0 }?.also { page = it } != null
        }
        return page
    }

    /**
     * This assumes every adapter item is a DeviceSegmentItem.
     */
    private val DeviceSegmentsFragment.items get() = adapter.items.map { it as DeviceSegmentItem }

    /**
     * single throws if the id is missing or appears twice.
     */
    private fun DeviceSegmentsFragment.item(id: Long) = items.single { it.id == id }

    /** The row of [id], laid out. */
    private fun DeviceSegmentsFragment.row(id: Long): ItemDeviceRouteSegmentBinding {
        val list = requireView().findViewById<RecyclerView>(com.oblebex.rider.R.id.recycler_view)
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        // An absent id gives index -1, so there is no view holder and the !! throws.
        return ItemDeviceRouteSegmentBinding.bind(list.findViewHolderForAdapterPosition(items.indexOfFirst { it.id == id })!!.itemView)
    }

    private fun confirm() {
        // Lets the dialog opened by the tap show, so it is the latest one.
        settleMainLooper()
        (ShadowDialog.getLatestDialog() as BaseCommonDialog).mBinding.tvPositive.performClick()
        // Runs the work the confirmation posted to the main looper.
        settleMainLooper()
    }

    @Test
    fun theUnitsRoutesWithTheirStateOnTheServer() {
        // Send names read as "title_…@…@…@km@climb": this row shows "Riverside loop", "0.29 km"
        // and "15 m".
        unitHolds("501.crbr", "Riverside loop_1@0@ff@0.29@15")
        unitHolds("9101.crbr", "Morning loop_1@0@ff@12.50@120")
        // Its second field is 1 rather than 0, and it is the one route Mine leaves out.
        unitHolds("601.crbr", "Qingcheng foothills_1@1@ff@2.56@48")
        val page = open(SegmentType.ROUTE)
        // Mine lists the rider's own routes, not the Strava one.
        assertEquals(listOf(501L, 9101L), page.items.map { it.id }.sorted())
        assertEquals(RemoteState.Synced, page.item(501).remoteState)
        assertEquals(RemoteState.None, page.item(9101).remoteState)
        val row = page.row(501)
        assertEquals("Riverside loop", row.tvTitle.text.toString())
        assertEquals("0.29 km", row.tvDistance.text.toString())
        assertEquals("15 m", row.tvClimb.text.toString())
    }

    @Test
    fun aRouteRenamedOnTheServerIsRenamedOnTheUnit() {
        val screen = main
        // The server is renamed first and the unit keeps the old name, so the two differ.
        suspending { RepositoryFactory.getRepository(DeviceRepo::class.java).changeRouteName(screen, "Qingcheng summit", 601) }.getOrThrow()
        unitHolds("601.crbr", "Qingcheng foothills_1@1@ff@2.56@48")
        // Binds Strava, so the screen has the Strava tab that open selects.
        returnFromStrava()
        val page = open(SegmentType.ROUTE, SourceType.STRAVA)
        // The state is compared by class because RemoteNameChanged carries data and is not a
        // single value.
        assertEquals(RemoteState.RemoteNameChanged::class, page.item(601).remoteState::class)
        page.row(601).ivAction.performClick()
        confirm()
        loopUntil { page.item(601).remoteState == RemoteState.Synced }
        assertEquals("Qingcheng summit", page.item(601).name)
        // substringBeforeLast drops the "_1@1@…" suffix and leaves only the title.
        assertEquals("Qingcheng summit", sendNameOnUnit("route/601.crbr").substringBeforeLast('_'))
        // The seeded rider's Strava route keeps its name for the other tests (ThirdAppJobsTest lists it).
        suspending { RepositoryFactory.getRepository(DeviceRepo::class.java).changeRouteName(screen, "Qingcheng foothills", 601) }.getOrThrow()
    }

    @Test
    fun aRouteDeletedFromTheUnit() {
        unitHolds("9201.crbr", "Old commute_1@0@ff@8.00@40")
        unitHolds("9202.crbr", "River path_1@0@ff@5.00@10")
        val page = open(SegmentType.ROUTE)
        page.row(9201).deleteBtn.performClick()
        confirm()
        loopUntil { page.items.none { it.id == 9201L } }
        assertFalse(unit.files.containsKey("route/9201.crbr"))
        assertEquals(listOf(9202L), page.items.map { it.id })
    }

    @Test
    fun aStagesNewPrIsSentToTheUnit() {
        unitHolds("502.crbs", "Hill sprint_1@0@ff@2.10@95")
        val page = open(SegmentType.STAGE)
        // The unit holds "ff" in the third field. After the sync that field holds the PR,
        // "00:06:40" (400 seconds), as the last line checks.
        assertEquals(RemoteState.RemotePRChanged::class, page.item(502).remoteState::class)
        page.row(502).ivAction.performClick()
        confirm()
        loopUntil { page.item(502).remoteState == RemoteState.Synced }
        assertEquals("00:06:40", sendNameOnUnit("stage/502.crbs").split('@')[2])
    }

    @Test
    fun aRouteTheServerLacksIsUploaded() {
        unitHolds("9301.crbr", "Lakeside tempo_1@0@ff@0.19@10")
        val page = open(SegmentType.ROUTE)
        page.row(9301).ivAction.performClick()
        confirm()
        loopUntil { page.item(9301).remoteState == RemoteState.Synced }
        val screen = page.requireActivity() as DeviceSegmentsActivity
        // The upload is confirmed from the server's side: its note for 9301 carries the title
        // taken from the send name.
        val note = suspending { FetchNoteInfoUseCase(RepositoryFactory.getRepository(DeviceRepo::class.java))(screen, 9301, true) }.getOrThrow()
        assertEquals("Lakeside tempo", note!!.name)
    }

    @Test
    fun aSyncedRouteOpensInTheRoadBookDetail() {
        unitHolds("501.crbr", "Riverside loop_1@0@ff@0.29@15")
        val page = open(SegmentType.ROUTE)
        val screen = page.requireActivity()
        // Drains the intents started so far, so the next one comes from the row's tap.
        generateSequence { shadowOf(screen).nextStartedActivity }.toList()
        page.row(501).root.performClick()
        var detail: Intent? = null
        // Polls the started intents and keeps the first one found in detail.
        loopUntil { detail != null || shadowOf(screen).nextStartedActivity.also { detail = it } != null }
        assertEquals(RoadBookDetailActivity::class.java.name, detail!!.component!!.className)
        assertEquals("Riverside loop", (detail!!.getSerializableExtra("info") as NoteInfo).name)
    }
}
