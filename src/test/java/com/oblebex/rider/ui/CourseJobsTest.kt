package com.oblebex.rider.ui

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.oblebex.rider.M5_TYPE
import com.oblebex.rider.R
import com.oblebex.rider.appGlobalViewModel
import com.oblebex.rider.await
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.connectThroughGlobalViewModel
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.keepBaseInfoAsTheDevicePageDoes
import com.oblebex.rider.entity.CoursePageInfo
import com.oblebex.rider.entity.DeviceTypeInfo
import com.oblebex.rider.loopUntil
import com.oblebex.rider.model.DeviceType
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.repo.local.FileStorage
import com.oblebex.rider.routeFromThisApp
import com.oblebex.rider.scanFor
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.suspending
import com.oblebex.rider.tap
import com.oblebex.rider.ui.activity.CourseActivity
import com.oblebex.rider.ui.activity.CoursesStartActivity
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.DeviceConnectDialog
import com.oblebex.rider.ui.dialog.NoteSendDialog
import com.oblebex.rider.ui.fragment.CourseFragment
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stub.devices.StandInDevices

/**
 * The courses' jobs: CourseActivity started as the home page starts it, signed in as the seeded
 * rider (two courses of the rider's own on the server stand-in), through its pages' own controls,
 * against the server, bike-computer and trainer stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class CourseJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<*>>()
    private lateinit var courses: CourseActivity

    @Before
    fun start() {
        routeFromThisApp()
        startStandInsSignedIn()
        // The course page as the home page opens it (its first tab, no picture); by intent, so that no main
        // page sets up the unit a test connects while the test talks to it.
        courses = Robolectric.buildActivity(CourseActivity::class.java, Intent(app, CourseActivity::class.java))
            .also { controllers += it }.setup().get()
    }

    @After
    fun stop() {
        disconnectAll()
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        settleMainLooper()
    }

    /** The course list of the page at [tab] (0 the app's own, 1 the rider's) once it holds rows. */
    private fun page(tab: Int): RecyclerView {
        courses.mBinding.vpCourse.setCurrentItem(tab, false)
        val type = if (tab == 0) 1 else 2
        fun list() = courses.supportFragmentManager.fragments.filterIsInstance<CourseFragment>()
            .firstOrNull { it.arguments?.getInt("courseType") == type }?.view?.findViewById<RecyclerView>(R.id.rv_course)
        loopUntil { (list()?.childCount ?: 0) > 0 }
        return list()!!
    }

    private fun names(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_course_name).text.toString() }

    /** Opens the sheet of the course named [name] on the page at [tab]. */
    private fun sheet(tab: Int, name: String): BottomSheetDialog {
        val list = page(tab)
        tap((0 until list.childCount).map { list.getChildAt(it) }.first {
            it.findViewById<TextView>(R.id.tv_course_name).text == name
        })
        return ShadowDialog.getLatestDialog() as BottomSheetDialog
    }

    private fun serverCourses() = await<CoursePageInfo> { ok, err ->
        RepositoryFactory.getRepository(DeviceRepo::class.java).getCourseList(courses, 1, ok, err)
    }.getOrThrow().data.records.orEmpty()

    private fun confirmDialog() {
        (ShadowDialog.getLatestDialog() as BaseCommonDialog).mBinding.tvPositive.performClick()
        settleMainLooper()
    }

    @Test
    fun listsTheOfficialCoursesAndTheRidersOwn() {
        assertEquals(FileStorage().readForOfficialCourses(app)!!.course.map { it.name }, names(page(0)))
        assertEquals(serverCourses().map { it.name }, names(page(1)))
        assertEquals(listOf("Over-Unders 4x8", "Lunch Tempo"), names(page(1)))
    }

    @Test
    fun aCoursesSheetShowsItsZones() {
        // 60 minutes: a 10-minute ramp 40→60 % FTP, 40 minutes at 68 %, a ramp back: 15 minutes in
        // Z1 (up to 55 %), 45 in Z2.
        val sheet = sheet(0, "Zone 2 Endurance 60")
        val percents = listOf(R.id.tv_z1_percent, R.id.tv_z2_percent, R.id.tv_z3_percent, R.id.tv_z4_percent,
            R.id.tv_z5_percent, R.id.tv_z6_percent, R.id.tv_z7_percent).map { sheet.findViewById<TextView>(it)!!.text.toString() }
        assertEquals(listOf("25%", "75%", "0%", "0%", "0%", "0%", "0%"), percents)
        assertEquals("01:00:00", sheet.findViewById<TextView>(R.id.tv_time)!!.text.toString())
    }

    @Test
    fun deletingOneOfTheRidersCoursesDeletesItOnTheServer() {
        val sheet = sheet(1, "Lunch Tempo")
        tap(sheet.findViewById(R.id.tv_delete)!!)
        // The question is the rides' and the courses' alike: it names neither.
        assertFalse((ShadowDialog.getLatestDialog() as BaseCommonDialog).mBinding.tvTitle.text.contains("ride", ignoreCase = true))
        confirmDialog()
        // The page loads again once the server has deleted it.
        val list = page(1)
        loopUntil { names(list) == listOf("Over-Unders 4x8") }
        assertTrue(serverCourses().none { it.courseNumber == 7001L })
    }

    @Test
    fun sendPutsTheCourseFileOnTheBikeComputer() {
        val unit = connectThroughGlobalViewModel(M5_TYPE)
        // The unit's base info, as the device page keeps it when it reads it (DeviceDetailFragment).
        keepBaseInfoAsTheDevicePageDoes(unit)
        val sheet = sheet(1, "Over-Unders 4x8")
        tap(sheet.findViewById(R.id.tv_send)!!)
        val sending = ShadowDialog.getLatestDialog() as NoteSendDialog
        val sent = app.getString(R.string.note_send_succeed)
        loopUntil { sending.findViewById<TextView>(R.id.tvTitle).text == sent }
        assertTrue(StandInDevices.bikeComputer.files.any { (path, bytes) ->
            path.endsWith("7002_Over-Unders 4x8_3420.ccjson") && String(bytes).contains("\"courseNumber\":7002")
        })
    }

    @Test
    fun startingACourseWithNoTrainerOpensTheConnectDialog() {
        val sheet = sheet(0, "Zone 4 Threshold 2x20")
        tap(sheet.findViewById(R.id.tv_start)!!)
        confirmDialog()
        loopUntil { courses.supportFragmentManager.fragments.any { it is DeviceConnectDialog } }
        assertFalse(shadowOf(app).peekNextStartedActivity()?.component?.className == CoursesStartActivity::class.java.name)
    }

    @Test
    fun startingACourseWithTheTrainerConnectedOpensTheRide() {
        val trainer = scanFor(DeviceTypeInfo(DeviceType.T2, "T2", "^T2 \\d+$")).single()
        appGlobalViewModel.connectDevice(trainer, false, false)
        loopUntil { appGlobalViewModel.rideStationConnected() }
        val sheet = sheet(0, "Zone 4 Threshold 2x20")
        tap(sheet.findViewById(R.id.tv_start)!!)
        assertEquals(CoursesStartActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("Zone 4 Threshold 2x20", appGlobalViewModel.currentCourse!!.name)
    }
}
