/*
 * Gives a ViewPager2 a fixed number of pages, PageConfigHelper.PAGE_COUNT, each built on demand
 * from its index.
 */
package com.oblebex.rider.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.oblebex.rider.ui.fragment.PageConfigFragment
import com.oblebex.rider.utils.PageConfigHelper

/** The M1's pages in PageConfigActivity's pager: one PageConfigFragment a page. */
class PageConfigAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = PageConfigHelper.PAGE_COUNT

    /**
     * position runs from 0 to PAGE_COUNT - 1 and is handed to the fragment as is.
     */
    override fun createFragment(position: Int): Fragment = PageConfigFragment.newInstance(position)
}
