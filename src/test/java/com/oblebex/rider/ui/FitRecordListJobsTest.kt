package com.oblebex.rider.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.oblebex.rider.P6_TYPE
import com.oblebex.rider.R
import com.oblebex.rider.adapter.FitRecordAdapter
import com.oblebex.rider.appGlobalViewModel
import com.oblebex.rider.await
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.connectThroughGlobalViewModel
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.entity.Record
import com.oblebex.rider.entity.RecordPageInfo
import com.oblebex.rider.entity.SyncState
import com.oblebex.rider.lib_sdk_base.R as SdkR
import com.oblebex.rider.loopUntil
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.rideFitFile
import com.oblebex.rider.rideSyncedFromTheBikeComputer
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.tap
import com.oblebex.rider.ui.activity.FitRecordListActivity
import com.oblebex.rider.ui.activity.RecordDetailActivity
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.SpUtils
import com.scwang.smart.refresh.layout.constant.RefreshState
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
import stub.devices.BikeComputer
import stub.devices.StandInDevices
import java.time.Duration

/**
 * The bike computer's ride list, opened by intent as the device page opens it, with the stand-in
 * bike computer (or power meter) connected through the app's GlobalViewModel and the server
 * stand-in signed in as the seeded rider.
 */
@RunWith(RobolectricTestRunner::class)
class FitRecordListJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every activity a test builds, so teardown can destroy them newest first.
     */
    private val controllers = mutableListOf<ActivityController<*>>()
    private val unit = StandInDevices.bikeComputer
    private val rides get() = unit.framed.fitFiles

    @Before
    fun start() {
        startStandInsSignedIn()
        // Auto-sync is on by default, so rides show as synced; tests that need a ride not uploaded
        // turn it off through `openWithARideNotUploaded`.
        setAutoSync(true)
    }

    @After
    fun stop() {
        // The status goes back to IDLE before the disconnect, as the pull-to-refresh test sets
        // MAP_DOWNLOAD and could fail before it resets it.
        unit.status = BikeComputer.IDLE
        disconnectAll()
        // `runCatching` keeps one activity's failing teardown from stopping the others and the
        // steps after it.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // The app's GlobalViewModel lives as long as the process, here longer than a test: its ride
        // list goes, as the device page clears it when the device changes.
        appGlobalViewModel.clearFitRecords()
        settleMainLooper()
        setAutoSync(true)
    }

    private fun setAutoSync(enabled: Boolean) {
        // Both the in-memory flag and the stored preference are set; the switch test checks that
        // tapping the switch updates both.
        GlobalValue.autoSyncEnable = enabled
        SpUtils.putDefaultPref(app, Constant.AUTO_SYNC_FIT_FILE, enabled)
    }

    /** Opens the list as the device page does (an intent with no extras) and lets its own first refresh run. */
    private fun openList(): FitRecordListActivity {
        val screen = Robolectric.buildActivity(FitRecordListActivity::class.java, Intent(app, FitRecordListActivity::class.java))
            .also { controllers += it }.setup().get()
        // It starts that refresh 100 ms after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        // The refresh layout returning to `None` marks the end of that refresh, so callers read
        // rows from a finished fetch.
        loopUntil { screen.mBinding.smartRefreshLayout.state == RefreshState.None }
        return screen
    }

    /** The rows on screen: each ride's name and the state its row shows. */
    private fun rows(screen: FitRecordListActivity): Map<String, String> {
        val list = screen.mBinding.rvFitRecord
        // A hidden list counts as no rows, so any wait for a particular map keeps polling while
        // the empty view shows.
        if (list.visibility != View.VISIBLE) return emptyMap()
        // Only children laid out now are read, and `associate` keeps the last of any duplicate
        // names, so the map holds one entry per distinct shown name.
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as FitRecordAdapter.ViewHolder }
            .associate { it.binding.tvFitRecord.text.toString() to it.binding.tvState.text.toString() }
    }

    private fun row(screen: FitRecordListActivity, name: String): View {
        val list = screen.mBinding.rvFitRecord
        // `first` throws when no shown row carries the name, which fails the test at once.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_fit_record).text == name }
    }

    /** Waits until the list shows the one ride [name] in the state [state] names. */
    private fun awaitRow(screen: FitRecordListActivity, name: String, state: Int) =
        loopUntil { rows(screen) == mapOf(name to screen.getString(state)) }

    /** Auto-sync off and the bike computer holding the one ride [name]: the list shows it not uploaded. */
    private fun openWithARideNotUploaded(name: String): FitRecordListActivity {
        setAutoSync(false)
        // Cleared so the unit holds only this ride; `awaitRow` requires the map to have exactly
        // one entry.
        rides.clear()
        rides[name] = rideFitFile()
        connectThroughGlobalViewModel()
        return openList().also { awaitRow(it, name, SdkR.string.fit_record_state_not_synced) }
    }

    /**
     * Page 1 of the server's ride list; `!!` fails the test if the answer has no records.
     */
    private fun serverRides(): List<Record> =
        await<RecordPageInfo> { ok, err -> RepositoryFactory.getRepository(DeviceRepo::class.java).getRecordList(null, 1, ok, err) }
            .getOrThrow().data.records!!

    @Test
    fun pullToRefreshListsTheUnitsRides() {
        rides.clear()
        rides["20261101070000.fit"] = rideFitFile()
        connectThroughGlobalViewModel()
        val screen = openList()
        val synced = screen.getString(SdkR.string.fit_record_state_synced)
        loopUntil { rows(screen) == mapOf("20261101070000.fit" to synced) }
        assertEquals(View.GONE, screen.mBinding.emptyView.visibility)

        // A ride added after the screen opened shows only once `autoRefresh` starts a new pull and
        // the list is fetched again.
        rides["20261102070000.fit"] = rideFitFile()
        screen.mBinding.smartRefreshLayout.autoRefresh()
        loopUntil { rows(screen) == mapOf("20261101070000.fit" to synced, "20261102070000.fit" to synced) }
        // The size line must be formatted from the size the GlobalViewModel holds for its first
        // ride.
        assertEquals(
            screen.getString(SdkR.string.fit_record_size, appGlobalViewModel.fitRecords.value!!.first().size),
            row(screen, "20261101070000.fit").findViewById<TextView>(R.id.tv_fit_record_size).text.toString()
        )

        // The unit is downloading a map: the pull's list fetch is stopped and tried again a second
        // later, until the unit is free.
        loopUntil { screen.mBinding.smartRefreshLayout.state == RefreshState.None }
        // Held busy for 3 s of clock, the unit turns down each of the retries spaced a second
        // apart; once it is IDLE again, the next retry gets all three rides.
        unit.status = BikeComputer.MAP_DOWNLOAD
        rides["20261104070000.fit"] = rideFitFile()
        screen.mBinding.smartRefreshLayout.autoRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        unit.status = BikeComputer.IDLE
        loopUntil { rows(screen) == listOf("20261101070000.fit", "20261102070000.fit", "20261104070000.fit").associateWith { synced } }
    }

    @Test
    fun theAutoSyncSwitchSyncsTheRides() {
        val screen = openWithARideNotUploaded("20261103070000.fit")
        // Unchecked because `openWithARideNotUploaded` turned auto-sync off.
        assertFalse(screen.mBinding.switchDataSync.isChecked)

        tap(screen.mBinding.switchDataSync)
        assertTrue(GlobalValue.autoSyncEnable)
        assertEquals(true, SpUtils.getDefaultPref(app, Constant.AUTO_SYNC_FIT_FILE, false))
        awaitRow(screen, "20261103070000.fit", SdkR.string.fit_record_state_synced)
        // The upload is checked on the server by name, not only by the row's state.
        assertTrue(serverRides().any { it.name == "20261103070000.fit" })
    }

    @Test
    fun clearEmptiesAPowerMeter() {
        val powerMeterRides = StandInDevices.powerMeter.framed.fitFiles
        powerMeterRides.clear()
        powerMeterRides["20261104070000.fit"] = ByteArray(800) { it.toByte() }
        connectThroughGlobalViewModel(P6_TYPE)
        val screen = openList()
        // For a power meter the auto-sync row is hidden.
        assertEquals(View.GONE, screen.mBinding.llAutoSync.visibility)
        loopUntil { rows(screen).keys == setOf("20261104070000.fit") }

        // The clear asks for confirmation in a dialog, whose positive button is clicked directly.
        tap(screen.mBinding.tvClear)
        (ShadowDialog.getLatestDialog() as BaseCommonDialog).mBinding.tvPositive.performClick()
        loopUntil { screen.mBinding.emptyView.visibility == View.VISIBLE }
        assertTrue(powerMeterRides.isEmpty())
        // With the list empty, the clear button is disabled; it is enabled again once a row shows.
        assertFalse(screen.mBinding.tvClear.isEnabled)

        // A ride recorded after the clear can be cleared again.
        powerMeterRides["20261105070000.fit"] = ByteArray(800) { it.toByte() }
        screen.mBinding.smartRefreshLayout.autoRefresh()
        loopUntil { rows(screen).keys == setOf("20261105070000.fit") }
        assertTrue(screen.mBinding.tvClear.isEnabled)
    }

    @Test
    fun aSyncedRowOpensTheRideDetail() {
        // The helper returns the server's record for the ride, so its id can be matched against
        // the detail screen's extra.
        val record = rideSyncedFromTheBikeComputer("20261105070000.fit")
        val screen = openList()
        awaitRow(screen, record.name, SdkR.string.fit_record_state_synced)

        tap(row(screen, record.name))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(RecordDetailActivity::class.java.name, started.component?.className)
        // The row hands the detail screen the whole record as a parcelable under "record".
        assertEquals(record.id, started.getParcelableExtra<Record>("record")?.id)
    }

    @Test
    fun aDeletedRowIsRestoredOnTheServer() {
        val record = rideSyncedFromTheBikeComputer("20261106070000.fit")
        // Deleting the ride on the server while the unit keeps its file makes the list show it as
        // deleted.
        await<String> { ok, err -> RepositoryFactory.getRepository(DeviceRepo::class.java).deleteRecord(null, record.id, ok, err) }.getOrThrow()
        assertFalse(serverRides().any { it.id == record.id })
        val screen = openList()
        awaitRow(screen, record.name, SdkR.string.fit_record_state_deleted)

        // Tapping a deleted row asks whether to restore it; confirming uploads it again, and the
        // row returns to synced.
        tap(row(screen, record.name))
        (ShadowDialog.getLatestDialog() as BaseCommonDialog).mBinding.tvPositive.performClick()
        awaitRow(screen, record.name, SdkR.string.fit_record_state_synced)
        assertTrue(serverRides().any { it.id == record.id })
    }

    @Test
    fun aRowNotUploadedIsQueuedAndUploaded() {
        val screen = openWithARideNotUploaded("20261107070000.fit")

        // A tap on a row that is not uploaded uploads just that ride; auto-sync stays off.
        tap(row(screen, "20261107070000.fit"))
        awaitRow(screen, "20261107070000.fit", SdkR.string.fit_record_state_synced)
        assertTrue(serverRides().any { it.name == "20261107070000.fit" })
        assertFalse(GlobalValue.autoSyncEnable)
    }
}
