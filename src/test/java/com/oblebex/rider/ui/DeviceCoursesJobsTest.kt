/*
 * Before each test it signs in, connects the bike computer through the global view model,
 * snapshots the unit's files, then sends one custom course file with FileTransferScheduler. The
 * unit therefore holds both the official courses and the rider's own. Each test builds
 * MainActivity lazily, replays the intent it starts for DeviceCoursesActivity, turns the
 * ViewPager2 to a CourseType tab and waits for that tab's fragment to list items. Rows are laid
 * out by hand, so their view holders can be found. restore() destroys the screens, disconnects,
 * clears the synced ride records and puts the unit's files back to the snapshot, so the deletion
 * test leaves the unit as it found it.
 */
package com.oblebex.rider.ui

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.oblebex.rider.R
import com.oblebex.rider.appGlobalViewModel
import com.oblebex.rider.connectThroughGlobalViewModel
import com.oblebex.rider.data.default
import com.oblebex.rider.databinding.ItemDeviceCourseBinding
import com.oblebex.rider.databinding.ItemDeviceCourseEditableBinding
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.entity.CourseData
import com.oblebex.rider.entity.CourseItem
import com.oblebex.rider.domain.FileTransferScheduler
import com.oblebex.rider.domain.awaitSuccess
import com.oblebex.rider.domain.submit
import com.oblebex.rider.loopUntil
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.suspending
import com.oblebex.rider.tap
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.ui.device.course.CourseType
import com.oblebex.rider.ui.device.course.DeviceCoursesActivity
import com.oblebex.rider.ui.device.course.DeviceCoursesFragment
import com.oblebex.rider.ui.device.course.DeviceCoursesViewModel.DeviceCourseModel
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.CourseTimeListFragment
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
 * The training courses on the bike computer (DeviceCoursesActivity, opened as the device page's
 * course menu opens it): its official courses and the rider's own one the app sent it, read off the
 * unit; a course's steps previewed from the unit's file; the rider's own deleted from the unit.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceCoursesJobsTest {

    /**
     * One shared object across tests; restore() repairs its files map after each test.
     */
    private val unit = StandInDevices.bikeComputer
    /**
     * Taken after connecting but before the course is sent, so restoring it also removes the sent
     * file.
     */
    private lateinit var unitFiles: Map<String, ByteArray>
    private val controllers = mutableListOf<ActivityController<*>>()

    /** The rider's own course as the app writes and sends it (CourseData's file, named number_name_seconds). */
    private val ownCourse = "9001_Sweet spot_3600.ccjson"

    @Before
    fun signInAndConnect() {
        startStandInsSignedIn()
        val device = connectThroughGlobalViewModel()
        // Copied into a new HashMap, so later changes to unit.files do not change the snapshot.
        unitFiles = HashMap(unit.files)
        val steps = listOf(CourseItem(1, 600, 1, 0, 0, 0, 0, 50, 70), CourseItem(1, 3000, 1, 0, 0, 0, 0, 90, 90))
        // The 3600 total is what the custom tab later shows as 01:00:00.
        val course = CourseData(steps, 3600, 2, 200, 9001)
        val path = course.writeCourseDataToFile(course, "Sweet spot")
        // getOrThrow makes a failed transfer fail the setup itself, instead of a later assertion.
        suspending { FileTransferScheduler.default().submit(device, path).awaitSuccess() }.getOrThrow()
    }

    @After
    fun restore() {
        // Screens close before the disconnect, and the unit's files are restored last, after the
        // looper has settled.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        disconnectAll()
        // The app's GlobalViewModel outlives the test: the unit's ride list it synced on connecting goes.
        appGlobalViewModel.clearFitRecords()
        settleMainLooper()
        // Clearing and then refilling the map both removes files a test added and returns files a
        // test deleted.
        unit.files.clear()
        unit.files.putAll(unitFiles)
    }

    /**
     * Built on first use in each test, and added to controllers so restore() destroys it too.
     */
    private val main by lazy { Robolectric.buildActivity(MainActivity::class.java).also { controllers += it }.setup().get() }

    /** Opens the screen as the device page's course menu does (a plain intent), once its tabs are there. */
    private fun open(): DeviceCoursesActivity {
        main.startActivity(Intent(main, DeviceCoursesActivity::class.java))
        // Robolectric records the started intent but does not launch it, so the test builds the
        // screen from that intent itself.
        val intent: Intent = shadowOf(main).nextStartedActivity
        val screen = Robolectric.buildActivity(DeviceCoursesActivity::class.java, intent).also { controllers += it }.setup().get()
        // The tabs exist only once the pager has an adapter, so page() is called only after this.
        loopUntil { screen.findViewById<ViewPager2>(R.id.view_pager).adapter != null }
        return screen
    }

    /** Turns to the tab of [type] and waits for its list. */
    private fun DeviceCoursesActivity.page(type: CourseType): DeviceCoursesFragment {
        // Assumes the tabs appear in CourseType's declaration order, since the enum's ordinal is
        // used as the page index.
        findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(type.ordinal, false)
        lateinit var page: DeviceCoursesFragment
        // Waits for a resumed fragment of this type that already has items. A fragment that exists
        // but is not resumed, or is of another type, does not count.
        loopUntil {
            supportFragmentManager.fragments.filterIsInstance<DeviceCoursesFragment>()
                .firstOrNull { it.isResumed && it.courseType == type && it.adapter.itemCount > 0 }?.also { page = it } != null
        }
        return page
    }

    /**
     * Casts every item, so any item that is not a DeviceCourseModel throws here.
     */
    private val DeviceCoursesFragment.items get() = adapter.items.map { it as DeviceCourseModel }

    /** The row of the course called [name], laid out. */
    private fun DeviceCoursesFragment.row(name: String): android.view.View {
        val list = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Bare numbers carry no MeasureSpec mode bits, so they act as UNSPECIFIED specs. layout
        // then fixes the bounds at 1080 by 1920 so rows get bound.
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        // If no course has this name, indexOfFirst gives -1, the holder is null, and `!!` throws.
        return list.findViewHolderForAdapterPosition(items.indexOfFirst { it.name == name })!!.itemView
    }

    @Test
    fun theCoursesAreReadOffTheUnit() {
        val screen = open()
        val official = screen.page(CourseType.OFFICIAL)
        // The official courses come off the unit in this order, with times in seconds.
        assertEquals(listOf("FTP test" to 2100L, "Endurance" to 3000L), official.items.map { it.name to it.time })
        val row = ItemDeviceCourseBinding.bind(official.row("FTP test"))
        assertEquals("FTP test", row.tvTitle.text.toString())
        // 2100 seconds is 35 minutes, so the row shows 00:35:00.
        assertEquals("00:35:00", row.tvTime.text.toString())

        val own = screen.page(CourseType.CUSTOM)
        assertEquals(listOf("Sweet spot" to 3600L), own.items.map { it.name to it.time })
        // The custom row nests its title and time inside itemContainer. 3600 seconds shows as
        // 01:00:00.
        assertEquals("01:00:00", ItemDeviceCourseEditableBinding.bind(own.row("Sweet spot")).itemContainer.tvTime.text.toString())

        // The system's back closes the screen.
        screen.onBackPressedDispatcher.onBackPressed()
        // Only finishing is checked; the screen is destroyed by restore().
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aCoursesStepsArePreviewedFromTheUnitsFile() {
        val page = open().page(CourseType.OFFICIAL)
        // The action icon opens the preview built from the unit's file.
        tap(ItemDeviceCourseBinding.bind(page.row("FTP test")).ivAction)
        loopUntil { ShadowDialog.getLatestDialog() is CourseTimeListFragment }
        val preview = ShadowDialog.getLatestDialog() as CourseTimeListFragment
        assertEquals("FTP test", preview.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        // The FTP test file on the unit has three steps, so the preview lists three rows.
        assertEquals(3, preview.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter!!.itemCount)
    }

    @Test
    fun theRidersOwnCourseIsDeletedFromTheUnit() {
        val page = open().page(CourseType.CUSTOM)
        tap(ItemDeviceCourseEditableBinding.bind(page.row("Sweet spot")).deleteBtn)
        // Lets the confirmation dialog appear before it is read as the latest dialog.
        settleMainLooper()
        (ShadowDialog.getLatestDialog() as BaseCommonDialog).mBinding.tvPositive.performClick()
        // Waits until both the file is gone from the unit and the list is empty, since the two may
        // update at different times.
        loopUntil { !unit.files.containsKey(ownCourse) && page.adapter.itemCount == 0 }
        assertFalse(unit.files.containsKey(ownCourse))
        assertEquals(0, page.adapter.itemCount)
    }
}
