/*
 * Robolectric tests for the firmware version dialog and the beta invite screen, both hosted in
 * FragmentContainerActivity through host(), which records each controller for restore to destroy
 * in reverse. openVersionList connects the unit, shows the dialog over an empty page and collects
 * picks in the caller's list. tabPage and rows reach each tab's rows through the ViewPager2's
 * inner RecyclerView. The invite tests type a code into the code view and read the screen through
 * its view binding and toasts; the join test confirms on the server through DeviceRepo. Every wait
 * is a loopUntil poll, since server and BLE answers arrive later.
 */
package com.oblebex.rider.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.oblebex.rider.R
import com.oblebex.rider.base.FragmentContainerActivity
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.connectThroughGlobalViewModel
import com.oblebex.rider.databinding.FragmentBetaInviteBinding
import com.oblebex.rider.databinding.ItemSoftwareVersionItemBinding
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.loopUntil
import com.oblebex.rider.model.DeviceSoftwareVersionListViewModel.VersionItem
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.suspending
import com.oblebex.rider.tap
import com.oblebex.rider.ui.dialog.DeviceSoftwareVersionListDialog
import com.oblebex.rider.ui.dialog.VersionListView
import com.oblebex.rider.ui.fragment.BetaInviteFragment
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import com.oblebex.rider.lib_sdk_base.R as SdkR

/**
 * The firmware version list (DeviceSoftwareVersionListDialog, over the connected M5) with its
 * Release and Beta tabs and a version picked; the beta invite (BetaInviteFragment): a code typed
 * in, a wrong or closed one, and joining. Nothing in the app opens these yet, so the tests show
 * them in FragmentContainerActivity.
 */
@RunWith(RobolectricTestRunner::class)
class VersionListJobsTest {

    /**
     * Read on each use, so it is always the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Filled in creation order by host(); restore walks it backwards.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun signIn() {
        startStandInsSignedIn()
    }

    @After
    fun restore() {
        // runCatching keeps one failing controller from leaving the others open.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        disconnectAll()
        // Runs the work posted by teardown and the disconnect before the next test starts.
        settleMainLooper()
    }

    /**
     * The fragment to show is passed by class name under EXTRA_FRAGMENT. The controller is
     * recorded before setup(), so a screen that fails to start is still destroyed.
     */
    private fun host(fragment: Class<out Fragment>): FragmentContainerActivity =
        Robolectric.buildActivity(
            FragmentContainerActivity::class.java,
            Intent(app, FragmentContainerActivity::class.java).putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, fragment.name)
        ).also { controllers += it }.setup().get()

    /** The list shown over a page, as the device page would show it, with its result listener set. */
    private fun openVersionList(picked: MutableList<VersionItem>): DeviceSoftwareVersionListDialog {
        // Connected first, since the dialog's header is read from the unit over BLE.
        connectThroughGlobalViewModel()
        // A bare Fragment page, used only to give the dialog an activity and a fragment manager.
        val page = host(Fragment::class.java)
        val dialog = DeviceSoftwareVersionListDialog()
        dialog.show(page.supportFragmentManager, "versions")
        // show() only schedules the commit; executing it now makes the dialog's view exist for
        // requireView and the listener below.
        page.supportFragmentManager.executePendingTransactions()
        // Each pick is appended, so picks accumulate in order; the pick test reads them by index.
        dialog.setResultListener { picked += it }
        settleMainLooper()
        return dialog
    }

    /**
     * ViewPager2 keeps its pages in an inner RecyclerView, its first child. A tab's page is found
     * by adapter position. It is null until that page is bound, or when the item view is not a
     * VersionListView.
     */
    private fun DeviceSoftwareVersionListDialog.tabPage(tab: Int): VersionListView? =
        (requireView().findViewById<ViewPager2>(R.id.view_pager).getChildAt(0) as RecyclerView)
            .findViewHolderForAdapterPosition(tab)?.itemView as? VersionListView

    /** The versions a tab's page shows, as "V<version> <date>". */
    private fun DeviceSoftwareVersionListDialog.rows(tab: Int): List<String> {
        // A page that is not bound yet gives an empty list, so loopUntil { rows(n).isNotEmpty() }
        // keeps waiting instead of throwing.
        val list = tabPage(tab)?.findViewById<RecyclerView>(R.id.recycler_view) ?: return emptyList()
        // Only the rows laid out as children are read, not every item the adapter holds.
        return (0 until list.childCount).map {
            ItemSoftwareVersionItemBinding.bind(list.getChildAt(it)).run { "${tvVersion.text} ${tvTime.text}" }
        }
    }

    private fun DeviceSoftwareVersionListDialog.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun theReleaseAndBetaTabsListTheVersionsNewerThanTheUnits() {
        val dialog = openVersionList(mutableListOf())
        // The unit (firmware 1.2.0-2.1-3.4, hardware M5-R2) is read over BLE for the header.
        loopUntil { dialog.text(R.id.tv_version_info) == "Hardware version:M5-R2   Firmware version:1.2.0" }
        assertEquals("M5", dialog.text(R.id.tv_title))
        assertEquals("Beta A", dialog.text(R.id.tv_beta))
        val tabs = dialog.requireView().findViewById<TabLayout>(R.id.tab_layout)
        // Tab labels in order: Release at index 0 and Beta at 1, the indexes that tabPage and rows
        // take.
        assertEquals(listOf("Release", "Beta"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // The server's M5 releases are 1.3.0 and 1.2.0: the one on the unit is left out.
        loopUntil { dialog.rows(0).isNotEmpty() }
        assertEquals(listOf("V1.3.0 2026-11-20 10:00:00"), dialog.rows(0))

        // Selected before reading, as tabPage(1) may stay null until the pager shows that page.
        tabs.getTabAt(1)!!.select()
        loopUntil { dialog.rows(1).isNotEmpty() }
        assertEquals(listOf("V1.4.0 2026-12-01 10:00:00"), dialog.rows(1))
    }

    @Test
    fun pickingAVersionHandsBackItsPackage() {
        val picked = mutableListOf<VersionItem>()
        val dialog = openVersionList(picked)
        loopUntil { dialog.rows(0).isNotEmpty() }

        // Picking asks the server for the tab's update package (isUpdate for Release) and hands it back.
        tap(dialog.tabPage(0)!!.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0))
        // The listener fires only once the server has answered with the package.
        loopUntil { picked.isNotEmpty() }
        // The whole handed-back item is compared, down to the package URL and the size.
        assertEquals(
            VersionItem("M5_1.3.0.bin", "1.3.0", "2026-11-20 10:00:00", "Climb pages and battery fixes", "http://127.0.0.1:18080/files/firmware/M5_1.3.0.bin", 65536),
            picked.single()
        )

        // On the Beta tab it is the beta update package.
        dialog.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        loopUntil { dialog.rows(1).isNotEmpty() }
        tap(dialog.tabPage(1)!!.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0))
        // The second pick is appended after the first, at index 1.
        loopUntil { picked.size == 2 }
        assertEquals("1.4.0", picked[1].version)
        assertEquals("http://127.0.0.1:18080/files/firmware/M5_1.4.0-beta.bin", picked[1].url)
    }

    @Test
    fun losingTheUnitClosesTheListWithItsNotice() {
        val dialog = openVersionList(mutableListOf())
        loopUntil { dialog.rows(0).isNotEmpty() }
        disconnectAll()
        // First the version list is removed, then a separate dialog with the disconnect notice is
        // shown.
        loopUntil { !dialog.isAdded }
        // getLatestDialog is null until a dialog has been shown, hence the safe call.
        loopUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        val notice = org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(notice.hasText(app.getString(SdkR.string.common_ble_disconnected)))
    }

    /**
     * A recursive search of the whole view tree; with no isShown check, hidden text matches too.
     */
    private fun View.hasText(text: String): Boolean =
        (this is TextView && this.text.toString() == text) ||
            (this is android.view.ViewGroup && (0 until childCount).any { getChildAt(it).hasText(text) })

    private fun openBetaInvite(): FragmentBetaInviteBinding {
        val screen = host(BetaInviteFragment::class.java)
        settleMainLooper()
        // The binding is bound to the parent of the code card, which has to be the layout's root
        // for bind to find the other views; bind fails otherwise.
        return FragmentBetaInviteBinding.bind(screen.findViewById<View>(R.id.beta_invite_code_card).parent as View)
    }

    private fun FragmentBetaInviteBinding.type(code: String) {
        (verifyCodeView.getChildAt(0) as EditText).setText(code)
        // Lets the work set off by the new text run before the test checks the screen.
        settleMainLooper()
    }

    @Test
    fun aWrongInviteCodeShowsItsErrorAndAClosedInviteCannotBeJoined() {
        val screen = openBetaInvite()
        // A wrong code brings an error toast, and the confirm button stays hidden.
        screen.type("99999")
        loopUntil { ShadowToast.getTextOfLatestToast() == app.getString(SdkR.string.beta_invite_code_error) }
        assertEquals(View.GONE, screen.confirmBtn.visibility)

        // A valid code for an invite that has ended.
        screen.type("13579")
        loopUntil { screen.tvInviteTitle.text.toString() == "M5 climb pages beta" }
        assertEquals("The climb pages test has ended.", screen.tvContent.text.toString())
        assertEquals(app.getString(SdkR.string.beta_closed), screen.confirmBtn.text.toString())
        // An ended invite dims its button area to 0.3 and leaves the confirm button without a
        // click listener.
        assertEquals(0.3f, screen.btnContainer.alpha)
        assertFalse(screen.confirmBtn.hasOnClickListeners())
    }

    @Test
    fun anInviteCodeShowsTheInviteAndTheRiderJoinsIt() {
        val screen = openBetaInvite()
        screen.type("24681")
        loopUntil { screen.tvInviteTitle.text.toString() == "M5 map engine beta" }
        assertEquals("Try the new map engine on your M5 before its release.", screen.tvContent.text.toString())
        assertEquals(View.VISIBLE, screen.confirmBtn.visibility)
        assertEquals(View.VISIBLE, screen.tvTips.visibility)
        assertEquals(app.getString(SdkR.string.beta_join), screen.confirmBtn.text.toString())

        // Joining changes the button text, shows a toast with the same text and dims the button
        // area.
        tap(screen.confirmBtn)
        loopUntil { screen.confirmBtn.text.toString() == app.getString(SdkR.string.beta_joined) }
        assertEquals(app.getString(SdkR.string.beta_joined), ShadowToast.getTextOfLatestToast())
        assertEquals(0.3f, screen.btnContainer.alpha)
        // The server keeps the rider in the beta: the code now says joined.
        val again = suspending { RepositoryFactory.getRepository(DeviceRepo::class.java).checkInviteCode("24681") }.getOrThrow().getOrThrow()
        assertEquals(1, again.state)
    }
}
