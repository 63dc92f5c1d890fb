/*
 * Base for device screens that page through items of type T, with one ListFragment per item and a
 * tab per page showing a name and a count. Subclasses load data in initData, build pages in
 * createFragment and label tabs in getTabText. PagerAdapter ties these together for ViewPager2 and
 * RecyclerTabLayout. onCreate runs the parent setup, wires refresh and back handling, shows a
 * loading dialog and then calls initData, which pull-to-refresh calls again.
 */
package com.oblebex.rider.ui.device.base

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.oblebex.rider.base.ListFragment
import com.oblebex.rider.databinding.ActivityDeviceRouteSegmentBinding
import com.oblebex.rider.extensions.getDp
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.widget.RecyclerTabLayout
import com.oblebex.rider.widget.RefreshLottieHeader

abstract class PagerActivity<T> : AbsDeviceActivity<ActivityDeviceRouteSegmentBinding>() {
    var pagerAdapter: PagerAdapter? = null

    abstract fun initData()

    abstract fun createFragment(item: T): ListFragment

    abstract fun getTabText(item: T): String

    /**
     * Toolbar back and system back both end here. The default closes the screen, and an override
     * intercepts both at once.
     */
    open fun handleOnBackPressed() {
        finish()
    }

    @CallSuper
    open fun initEvent() {
        mBinding.smartRefreshLayout
            .setRefreshHeader(RefreshLottieHeader(this))
            .setOnRefreshListener { initData() }

        mBinding.toolbar.setOnBackIconClickListener {
            handleOnBackPressed()
        }

        // The callback is bound to this activity's lifecycle, so it is active only while the
        // activity is at least STARTED and is removed on destroy.
        onBackPressedDispatcher.addCallback(this) {
            this@PagerActivity.handleOnBackPressed()
        }
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initEvent()
        showCyclingLoadingDialog()
        initData()
    }

    override fun createBinding(): ActivityDeviceRouteSegmentBinding {
        return ActivityDeviceRouteSegmentBinding.inflate(layoutInflater)
    }

    class TabItemView(context: Context) : LinearLayout(context) {
        private val tvName: TextView
        private val tvCount: TextView

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER
            // The height is fixed at 28dp, and the width wraps the name and count.
            val padding = getDp(14)
            setBackgroundResource(R.drawable.bg_device_route_segment_tab)
            setPadding(padding, 0, padding, 0)
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                height = getDp(28)
            }
            LayoutInflater.from(context).inflate(R.layout.item_device_route_segment_tab, this, true)

            tvName = findViewById(com.oblebex.rider.R.id.tv_name)
            tvCount = findViewById(com.oblebex.rider.R.id.tv_count)
        }

        fun setCount(count: Int) {
            tvCount.text = "$count"
        }

        fun setName(name: String) {
            tvName.text = name
        }

        /**
         * Swaps text colors with the selection state: the white resources when selected, text_h1
         * and text_h3 otherwise.
         */
        override fun setSelected(selected: Boolean) {
            super.setSelected(selected)
            tvName.setTextColor(context.getColor(if (selected) com.oblebex.rider.R.color.white else R.color.text_h1))
            tvCount.setTextColor(context.getColor(if (selected) R.color.white_50 else R.color.text_h3))
        }
    }

    inner class PagerAdapter(
        activity: FragmentActivity,
        var items: List<Pair<T, Int>>
    ) : FragmentStateAdapter(activity), RecyclerTabLayout.TabBinder {

        override fun getItemCount(): Int = items.size

        /**
         * Page ids come from the item's hashCode, with 0 for a null item, so an item hashing to 42
         * gets id 42L. Items must hash differently to keep separate fragments.
         */
        override fun getItemId(position: Int): Long {
            return (items[position].first?.hashCode() ?: 0).toLong()
        }

        /**
         * Must use the same formula as getItemId, because FragmentStateAdapter relies on it to
         * decide which saved fragments still belong to the list after items changes.
         */
        override fun containsItem(itemId: Long): Boolean {
            return items.any { (it.first?.hashCode() ?: 0).toLong() == itemId }
        }

        override fun createFragment(position: Int): Fragment {
            return this@PagerActivity.createFragment(items[position].first)
        }

        override fun onCreateTabView(container: ViewGroup): View {
            return TabItemView(container.context)
        }

        override fun onBindTab(tabView: View, position: Int) {
            val tabIV = tabView as TabItemView
            tabIV.setName(getTabText(items[position].first))
            tabIV.setCount(items[position].second)
        }
    }
}
