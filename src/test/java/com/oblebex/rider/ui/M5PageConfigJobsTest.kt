package com.oblebex.rider.ui

import android.graphics.Color
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.clj.fastble.data.BleDevice
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.oblebex.rider.appGlobalViewModel
import com.oblebex.rider.connectThroughGlobalViewModel
import com.oblebex.rider.databinding.ItemM5PageConfigMenuBinding
import com.oblebex.rider.databinding.ItemPageConfigLayoutBinding
import com.oblebex.rider.databinding.ItemPageConfigMenu1Binding
import com.oblebex.rider.databinding.ItemPageConfigMenu2Binding
import com.oblebex.rider.databinding.ItemPageConfigTextBinding
import com.oblebex.rider.databinding.ItemPageSortBinding
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.keepBaseInfoAsTheDevicePageDoes
import com.oblebex.rider.entity.pageconfig.M5ConfigChild
import com.oblebex.rider.entity.pageconfig.M5ConfigParent
import com.oblebex.rider.entity.pageconfig.M5LayoutItem
import com.oblebex.rider.entity.pageconfig.M5PageConfigType
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.loopUntil
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.suspending
import com.oblebex.rider.tap
import com.oblebex.rider.ui.activity.pageconfig.M5PageConfigActivity
import com.oblebex.rider.ui.activity.pageconfig.M5PageConfigMenuActivity
import com.oblebex.rider.ui.dialog.ActionTipDialog
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.ChangePageSortDialog
import com.oblebex.rider.ui.dialog.SelectDataDialog
import com.oblebex.rider.ui.dialog.SelectPageLayoutDialog
import com.oblebex.rider.ui.dialog.setting.RulerSettingDialog
import com.oblebex.rider.ui.fragment.M5PageConfigFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.devices.StandInDevices

/**
 * The M5's data pages (M5PageConfigMenuActivity, opened as the device page opens it, and the page
 * editor it opens for the outdoor ride): the pages read off the unit, then a page added, its layout
 * changed, a field set (one the unit refuses shows its message; one of the max heart rate, which
 * the unit lacks, asks for it and writes it to the unit first), the pages sorted and a page deleted
 * (not the map page), each change made on the unit first.
 */
@RunWith(RobolectricTestRunner::class)
class M5PageConfigJobsTest {

    private val unit = StandInDevices.bikeComputer
    private val pages = unit.framed.pages
    private lateinit var device: BleDevice
    private var maxHeartRate = 0
    private val outdoor get() = pages.groups[0]
    private lateinit var unitPages: List<List<List<Int>>>
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun signInAndConnect() {
        startStandInsSignedIn()
        device = connectThroughGlobalViewModel()
        maxHeartRate = unit.framed.maxHeartRate
        unitPages = pages.groups.map { group -> group.map { it.toList() } }
        AppGlobalValue.m5PageConfig = null
    }

    @After
    fun restore() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        disconnectAll()
        appGlobalViewModel.clearFitRecords()
        settleMainLooper()
        pages.groups.forEachIndexed { at, group ->
            group.clear()
            unitPages[at].mapTo(group) { it.toMutableList() }
        }
        pages.editing = null
        unit.framed.maxHeartRate = maxHeartRate
        AppGlobalValue.m5BaseInfo = null
    }

    /**
     * The menu as the device page opens it (an intent with no extras; the test keeps the unit's base
     * info as the page does), then the outdoor ride's pages, once the unit is in its editor.
     */
    private fun openOutdoorPages(): M5PageConfigActivity {
        val menu = Robolectric.buildActivity(M5PageConfigMenuActivity::class.java, Intent(RuntimeEnvironment.getApplication(), M5PageConfigMenuActivity::class.java))
            .also { controllers += it }.setup().get()
        loopUntil { AppGlobalValue.m5PageConfig != null }
        val list = menu.mBinding.recyclerView
        tap(ItemM5PageConfigMenuBinding.bind(list.row(M5PageConfigType.OUTDOOR_RIDE.ordinal)).root)
        val screen = Robolectric.buildActivity(M5PageConfigActivity::class.java, shadowOf(menu).nextStartedActivity)
            .also { controllers += it }.setup().get()
        loopUntil { pages.editing == 0 && screen.mBinding.tvPageAdd.visibility == View.VISIBLE }
        return screen
    }

    /** The row at [position] of a list, laid out. */
    private fun RecyclerView.row(position: Int): View {
        measure(1080, 1920)
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private val RecyclerView.items get() = (adapter as MultiTypeAdapter).items

    private fun M5PageConfigActivity.shownPages() = mData.map { listOf(it.pageType) + it.pageIds }

    private fun M5PageConfigActivity.page(index: Int): M5PageConfigFragment {
        lateinit var page: M5PageConfigFragment
        loopUntil {
            supportFragmentManager.fragments.filterIsInstance<M5PageConfigFragment>()
                .firstOrNull { it.pageId == mData[index].id && it.view != null }?.also { page = it } != null
        }
        return page
    }

    /** Picks the layout called [name] in the layout dialog and confirms it. */
    private fun chooseLayout(name: String) {
        val dialog = ShadowDialog.getLatestDialog() as SelectPageLayoutDialog
        val list = dialog.mBinding.recyclerView
        val at = list.items.indexOfFirst { (it as M5LayoutItem).name == name }
        tap(ItemPageConfigLayoutBinding.bind(list.row(at)).tvTitle)
        tap(dialog.mBinding.btnConfirm)
    }

    /** Turns to the page at [index]; the unit shows it too. */
    private fun M5PageConfigActivity.turnTo(index: Int) {
        mBinding.viewPager.setCurrentItem(index, false)
        loopUntil { currentPage == index && pages.shown == index }
    }

    /** Taps the first page's first field twice (edit, then choose), picks [field] of [group] and confirms. */
    private fun M5PageConfigActivity.setFirstField(group: String, field: String) {
        val grid = page(0).requireView().findViewById<RecyclerView>(com.oblebex.rider.R.id.recyclerView)
        tap(grid.row(1))
        tap(grid.row(1))
        val dialog = ShadowDialog.getLatestDialog() as SelectDataDialog
        val groups = dialog.mBinding.menu1RecyclerView
        tap(ItemPageConfigMenu1Binding.bind(groups.row(groups.items.indexOfFirst { (it as M5ConfigParent).groupNameEn == group })).root)
        val fields = dialog.mBinding.menu2RecyclerView
        tap(ItemPageConfigMenu2Binding.bind(fields.row(fields.items.indexOfFirst { (it as M5ConfigChild).titleEn == field })).root)
        tap(dialog.mBinding.btnConfirm)
    }

    @Test
    fun aPageIsAddedAfterTheCurrentOne() {
        val screen = openOutdoorPages()
        assertEquals(outdoor, screen.shownPages())
        tap(screen.mBinding.tvPageAdd)
        chooseLayout("7A")
        loopUntil { screen.mData.size == 4 }
        assertEquals(listOf(7, 0, 5, 7, 14, 10, 27, 21), outdoor[1])
        assertEquals(outdoor, screen.shownPages())
    }

    @Test
    fun thePagesLayoutIsChanged() {
        val screen = openOutdoorPages()
        tap(screen.mBinding.tvPageChange)
        chooseLayout("3A")
        loopUntil { screen.mData[0].pageType == 3 }
        assertEquals(listOf(3, 0, 5, 7), outdoor[0])
        assertEquals(outdoor, screen.shownPages())
    }

    @Test
    fun aFieldIsSetAndOneTheUnitRefusesShowsItsMessage() {
        val screen = openOutdoorPages()
        screen.setFirstField("Cadence", "Cadence")
        loopUntil { screen.mData[0].pageIds[0] == 18 }
        assertEquals(listOf(5, 18, 5, 7, 14, 27), outdoor[0])
        // The field's name and value are light on the page's black preview.
        val field = ItemPageConfigTextBinding.bind(screen.page(0).requireView().findViewById<RecyclerView>(com.oblebex.rider.R.id.recyclerView).row(1))
        assertTrue(listOf(field.tvNameUnit, field.tvValue).all { Color.luminance(it.currentTextColor) > 0.5f })

        // Elapsed time is on the page already: the unit shows each field once.
        screen.setFirstField("Time", "Elapsed Time")
        loopUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.page_config_exchange_disable) }
        assertEquals(listOf(5, 18, 5, 7, 14, 27), outdoor[0])
        assertEquals(outdoor, screen.shownPages())
    }

    @Test
    fun aFieldOfTheMaxHeartRateAsksForItAndTheUnitKeepsIt() {
        // The unit has no max heart rate; the app holds its settings as the device page reads them.
        unit.framed.maxHeartRate = 0
        keepBaseInfoAsTheDevicePageDoes(device)
        val screen = openOutdoorPages()
        screen.setFirstField("Heart Rate", "%Max Heart Rate")
        (ShadowDialog.getLatestDialog() as ActionTipDialog).mBinding.tvPositive.performClick()
        settleMainLooper()
        val ruler = ShadowDialog.getLatestDialog() as RulerSettingDialog
        tap(ruler.findViewById<ViewGroup>(android.R.id.content).children().filterIsInstance<Button>().single())
        loopUntil { outdoor[0][1] == 25 }
        assertEquals(ruler.value, unit.framed.maxHeartRate)
        assertEquals(ruler.value, AppGlobalValue.m5BaseInfo!!.settingInfo!!.mhr)
        assertEquals(listOf(5, 25, 5, 7, 14, 27), outdoor[0])
        loopUntil { screen.mData[0].pageIds[0] == 25 }
    }

    /** The views under a dialog's content, all levels. */
    private fun View.children(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).children() } } ?: emptyList())

    @Test
    fun thePagesAreSorted() {
        val screen = openOutdoorPages()
        val before = outdoor.toList()
        tap(screen.mBinding.tvPageSort)
        val dialog = ShadowDialog.getLatestDialog() as ChangePageSortDialog
        tap(ItemPageSortBinding.bind(dialog.mBinding.recyclerView.row(2)).ivUp)
        tap(dialog.mBinding.btnConfirm)
        loopUntil { outdoor[1] == before[2] }
        assertEquals(listOf(before[0], before[2], before[1]), outdoor)
        assertEquals(outdoor, screen.shownPages())
    }

    @Test
    fun aPageIsDeletedButNotTheMapPage() {
        val screen = openOutdoorPages()
        screen.turnTo(1)
        assertEquals(248, screen.mData[1].pageType)
        assertFalse(screen.mBinding.tvPageDelete.isEnabled)

        screen.turnTo(2)
        assertTrue(screen.mBinding.tvPageDelete.isEnabled)
        tap(screen.mBinding.tvPageDelete)
        (ShadowDialog.getLatestDialog() as BaseCommonDialog).mBinding.tvPositive.performClick()
        loopUntil { screen.mData.size == 2 }
        assertEquals(2, outdoor.size)
        assertEquals(248, outdoor[1].first())
        assertEquals(outdoor, screen.shownPages())
    }
}
