package com.oblebex.rider.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.drakeet.multitype.MultiTypeAdapter
import com.oblebex.rider.R
import com.oblebex.rider.appGlobalViewModel
import com.oblebex.rider.await
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.entity.RemoteNoteInfo
import com.oblebex.rider.entity.Record
import com.oblebex.rider.entity.RecordPageInfo
import com.oblebex.rider.entity.detail_info.DetailInfoActivityId
import com.oblebex.rider.entity.detail_info.DetailInfoDesc
import com.oblebex.rider.entity.detail_info.DetailInfoTableDesc
import com.oblebex.rider.entity.detail_info.DetailInfoTableTitle
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.model.UserViewModel
import com.oblebex.rider.loopUntil
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.repo.BleConfig
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.entity.UserInfo
import com.oblebex.rider.repo.local.db.ObleBexDatabase
import com.oblebex.rider.returnFromStrava
import com.oblebex.rider.rideFitFile
import com.oblebex.rider.rideSyncedFromTheBikeComputer
import com.oblebex.rider.routeFromThisApp
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.signInAsANewRider
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.suspending
import com.oblebex.rider.tap
import com.oblebex.rider.ui.activity.RecordDetailActivity
import com.oblebex.rider.ui.activity.RoadBookDetailActivity
import com.oblebex.rider.ui.activity.TrackLineChartActivity
import com.github.mikephil.charting.components.YAxis
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.fragment.RecordChartFragment
import com.oblebex.rider.ui.fragment.RecordDetailInfoFragment
import com.oblebex.rider.ui.fragment.RecordSummaryFragment
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.lib_sdk_base.R as SdkR
import com.oblebex.rider.entity.SyncState
import com.oblebex.rider.profile
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.map.MapView

/**
 * The ride detail's jobs: a ride the stand-in bike computer holds is synced and uploaded by the app's FIT
 * path, then RecordDetailActivity opens with it as the Parcelable extra "record" (as the home page and the
 * device's ride list start it), downloads its FIT file from the server stand-in and parses it; its menu
 * exports, renames, deletes, converts to a road book and syncs to Strava.
 */
@RunWith(RobolectricTestRunner::class)
class RecordDetailJobsTest {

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

    /** Opens the detail of [record] as the ride lists do and waits until the parsed ride reaches its tabs. */
    private fun openDetail(record: Record): RecordDetailActivity {
        val intent = Intent(app, RecordDetailActivity::class.java).putExtra("record", record)
        val detail = Robolectric.buildActivity(RecordDetailActivity::class.java, intent).also { controllers += it }.setup().get()
        loopUntil { AppGlobalValue.recordSummary != null && detail.mBinding.progressBar.visibility == View.GONE }
        return detail
    }

    private inline fun <reified F> RecordDetailActivity.tab(): F =
        supportFragmentManager.fragments.filterIsInstance<F>().single()

    /** Opens the detail's "more" menu and taps the item [id], which shows its word. */
    private fun RecordDetailActivity.menu(id: Int) {
        tap(mBinding.imgMore)
        val item = shadowOf(app).latestPopupWindow!!.contentView.findViewById<TextView>(id)
        assertTrue(item.isShown && item.text.isNotBlank())
        tap(item)
    }

    private fun serverRecords(): List<Record> =
        await<RecordPageInfo> { ok, err -> RepositoryFactory.getRepository(DeviceRepo::class.java).getRecordList(null, 1, ok, err) }
            .getOrThrow().data.records.orEmpty()

    @Test
    fun theDetailDownloadsAndParsesTheRideAndItsTabsShowItsSummaryChartsAndTable() {
        // A ride starting on a whole minute.
        val start = Date(1_764_999_960_000)
        val record = rideSyncedFromTheBikeComputer("20251206054600.fit", rideFitFile(start = start))
        // The server's record starts when the FIT file's session does.
        val local = LocalDateTime.ofInstant(start.toInstant(), ZoneId.systemDefault())
        assertEquals(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(local), record.startTime)
        val detail = openDetail(record)

        val summary = detail.tab<RecordSummaryFragment>().mBinding
        assertEquals(record.startTime, summary.tvRideStartTime.text.toString())
        val map = summary.mapViewContainer.getChildAt(0) as MapView
        assertEquals(600, map.polylines.first().points.size)
        assertTrue(map.isShown && map.height > 0)

        // The charts draw the parsed samples: power rises and falls between 150 and 250 W, heart rate between 120 and 160.
        val charts = detail.tab<RecordChartFragment>().mBinding
        val power = charts.powerChart.values
        assertTrue(power.isNotEmpty())
        assertEquals(250f, power.max(), 1f)
        assertEquals(150f, power.min(), 1f)
        assertEquals(160f, charts.heartRateChart.values.max(), 1f)
        assertEquals("250 W", charts.tvMaxPower.text.toString())
        // The zones' shares of the ride, from its FIT file (against the rider's max heart rate and FTP).
        val heartZones = charts.run { listOf(tvZ1Percent, tvZ2Percent, tvZ3Percent, tvZ4Percent, tvZ5Percent) }
        val powerZones = charts.run { listOf(tvPowerZ1Percent, tvPowerZ2Percent, tvPowerZ3Percent, tvPowerZ4Percent, tvPowerZ5Percent, tvPowerZ6Percent, tvPowerZ7Percent) }
        assertEquals(100f, heartZones.sumOf { it.text.toString().toDouble() }.toFloat(), 0.5f)
        assertEquals(100f, powerZones.sumOf { it.text.toString().toDouble() }.toFloat(), 0.5f)

        val list = detail.tab<RecordDetailInfoFragment>().mBinding.recyclerView
        val rows = (list.adapter as MultiTypeAdapter).items
        assertTrue(rows.any { it is DetailInfoDesc })
        assertEquals("250", rows.filterIsInstance<DetailInfoTableDesc>().single { it.unit == "w" }.max)
        // The table reads as a table: a row's name, avg, max and unit side by side on one line, the
        // header's Avg and Max over its avg and max.
        fun cells(at: Int, vararg ids: Int): List<IntArray> {
            list.scrollToPosition(at)
            settleMainLooper()
            val row = list.layoutManager!!.findViewByPosition(at)!!
            return ids.map { id -> IntArray(2).also { row.findViewById<View>(id).getLocationOnScreen(it) } }
        }
        val header = cells(rows.indexOfFirst { it is DetailInfoTableTitle }, R.id.tvAvg, R.id.tvMax)
        val powerRow = cells(rows.indexOfFirst { it is DetailInfoTableDesc && it.unit == "w" }, R.id.tvTab0, R.id.tvTab1, R.id.tvTab2, R.id.tvTab3)
        assertEquals(1, powerRow.map { it[1] }.distinct().size)
        assertEquals(powerRow.map { it[0] }.distinct().sorted(), powerRow.map { it[0] })
        assertEquals(listOf(header[0][1], powerRow[1][0], powerRow[2][0]), listOf(header[1][1], header[0][0], header[1][0]))
        assertTrue(rows.contains(DetailInfoActivityId(record.id)))
        assertEquals(DateTimeFormatter.ofPattern("HH:mm:ss").format(local.plusSeconds(600)), rows.filterIsInstance<DetailInfoDesc>().single { it.title == app.getString(R.string.end_time) }.value)
    }

    @Test
    fun aChartOpensFullScreenAndTakesASecondSeriesOnTheRightAxis() {
        val detail = openDetail(rideSyncedFromTheBikeComputer("20261217070000.fit"))
        tap(detail.tab<RecordChartFragment>().mBinding.powerChart)

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(TrackLineChartActivity::class.java.name, intent.component?.className)
        val chart = Robolectric.buildActivity(TrackLineChartActivity::class.java, intent).also { controllers += it }.setup().get()
        loopUntil { chart.mBinding.chartView.data != null }
        val power = chart.mBinding.chartView.data.getDataSetByIndex(0)
        assertEquals(600, power.entryCount)
        assertEquals(250f, (0 until power.entryCount).maxOf { power.getEntryForIndex(it).y }, 1f)

        tap(chart.mBinding.tvHeartRate)
        val data = chart.mBinding.chartView.data
        assertEquals(2, data.dataSetCount)
        assertEquals(YAxis.AxisDependency.RIGHT, data.getDataSetByIndex(1).axisDependency)
        assertEquals(160f, (0 until 600).maxOf { data.getDataSetByIndex(1).getEntryForIndex(it).y }, 1f)
        tap(chart.mBinding.tvHeartRate)
        assertEquals(1, chart.mBinding.chartView.data.dataSetCount)
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun theChartTabsDefaultFtpPromptSetsTheRidersFtp() {
        // A rider of their own (the FTP the prompt sets stays theirs) who has set no FTP: the power
        // zones use the default, and the tab offers to set it.
        signInAsANewRider()
        GlobalValue.userInfo = profile().copy(isFtp = false)
        val charts = openDetail(rideSyncedFromTheBikeComputer("20261218070000.fit")).tab<RecordChartFragment>().mBinding
        loopUntil { charts.bgDefaultFtp.isShown && charts.bgDefaultFtp.width > 0 && charts.tvDefaultFtp.text.isNotEmpty() }
        // The rider has set neither FTP nor MHR: the zones are cut at 1.51 × 150 W and 0.9 × 180 bpm.
        assertEquals(listOf(">227", "\u2265162"), listOf(charts.tvPowerZ7Range, charts.tvZ5Range).map { it.text.toString() })
        tap(charts.bgDefaultFtp)
        val ruler = ShadowDialog.getLatestDialog()
        fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        val bar = views(ruler.window!!.decorView).filterIsInstance<SeekBar>().first()
        // The ruler takes the screen's width: on a phone's screen each of its values has a point of its own.
        settleMainLooper()
        assertTrue(bar.width - bar.paddingLeft - bar.paddingRight > bar.max)
        bar.progress = 249 - UserInfo.ftpRange.first
        tap(views(ruler.window!!.decorView).filterIsInstance<Button>().first())
        loopUntil { !ruler.isShowing && charts.defaultFtpContainer.visibility == View.GONE }
        // The server keeps 249 W as the rider's own FTP, set.
        assertEquals(249 to true, profile().let { it.ftp to it.isFtp })
        GlobalValue.userInfo = null
    }

    @Test
    fun exportWritesTheRidesFitFileIntoTheCreatedDocument() {
        val fit = rideFitFile()
        val detail = openDetail(rideSyncedFromTheBikeComputer("20261211070000.fit", fit))
        detail.menu(R.id.tv_export_fit)

        val request = shadowOf(detail).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
        assertEquals("20261211070000.fit", request.intent.getStringExtra(Intent.EXTRA_TITLE))
        // The document the picker creates, as its provider stores it.
        val document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Fride.fit")
        val stored = ByteArrayOutputStream()
        shadowOf(detail.contentResolver).registerOutputStream(document, stored)
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(document))
        assertArrayEquals(fit, stored.toByteArray())
    }

    @Test
    fun renameChangesTheTitleAndTheServersRecord() {
        val record = rideSyncedFromTheBikeComputer("20261212070000.fit")
        val detail = openDetail(record)
        detail.menu(R.id.tvEditName)

        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etInput).setText("Dawn loop")
        tap(dialog.findViewById<TextView>(R.id.tvConfirm))
        loopUntil { detail.mBinding.tvName.text.toString() == "Dawn loop" }
        assertEquals("Dawn loop", serverRecords().single { it.id == record.id }.name)

        // The unit's rides listed again: the renamed ride counts as synced, no second upload, and the FIT file
        // the open detail uses stays.
        val rides = serverRecords().size
        appGlobalViewModel.clearFitRecords()
        appGlobalViewModel.fetchFitRecordsFromDevice(appGlobalViewModel.connectedBikeComputer!!)
        loopUntil { appGlobalViewModel.fitRecords.value?.singleOrNull()?.state == SyncState.SYNCED }
        assertEquals(rides, serverRecords().size)
        assertTrue(File(BleConfig.BASE_DIR_PATH, "fits/20261212070000.fit").exists())
    }

    @Test
    fun deleteRemovesTheRideOnTheServerAndMarksItsRowDeleted() {
        val record = rideSyncedFromTheBikeComputer("20261213070000.fit")
        // The home page's month list keeps the ride in the local table.
        record.month = "2026-12"
        val records = ObleBexDatabase.getInstance().recordInfoDao()
        val database = Executors.newSingleThreadExecutor()
        database.submit { records.insertData(record) }.get()
        val detail = openDetail(record)
        detail.menu(R.id.tv_delete_record)
        tap((ShadowDialog.getLatestDialog() as BaseCommonDialog).mBinding.tvPositive)

        loopUntil { serverRecords().none { it.id == record.id } }
        loopUntil {
            database.submit<Boolean> {
                records.getRecordListWithMonth("2026-12").single { it.id == record.id }.isDelete == 1
            }.get()
        }
        loopUntil { detail.isFinishing }
    }

    @Test
    fun convertToRoadBookOpensTheNewRoadBook() {
        val detail = openDetail(rideSyncedFromTheBikeComputer("20261214070000.fit"))
        detail.menu(R.id.tvConvertRoadBook)

        loopUntil { shadowOf(app).peekNextStartedActivity() != null }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(RoadBookDetailActivity::class.java.name, started.component?.className)
        val noteId = started.getLongExtra("id", -1)
        await<RemoteNoteInfo> { ok, err -> RepositoryFactory.getRepository(DeviceRepo::class.java).noteGet(detail, noteId, ok, err) }.getOrThrow()
    }

    @Test
    fun syncToStravaWhenBound() {
        returnFromStrava()
        val detail = openDetail(rideSyncedFromTheBikeComputer("20261215070000.fit"))
        detail.menu(R.id.tv_upload_to_strava)
        loopUntil { ShadowToast.getTextOfLatestToast() == app.getString(SdkR.string.sync_user_profile_successful) }
    }

    @Test
    fun syncToStravaWhenNotBoundOffersToBindIt() {
        var unbound = false
        obtainApplicationScopeViewModel(app, UserViewModel::class.java).unBindStrava(null, { unbound = true }, { unbound = true })
        loopUntil { unbound }
        val detail = openDetail(rideSyncedFromTheBikeComputer("20261216070000.fit"))
        detail.menu(R.id.tv_upload_to_strava)
        loopUntil { (ShadowDialog.getLatestDialog() as? BaseCommonDialog)?.isShowing == true }
        tap((ShadowDialog.getLatestDialog() as BaseCommonDialog).mBinding.tvPositive)

        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("www.strava.com", browser.data?.host)
    }
}
