package com.oblebex.rider.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * A horizontal strip of tabs, one per page of a ViewPager2: the tab of the current page is
 * selected, and tapping a tab shows its page. The tabs come from an adapter the screen sets, or
 * from a [TabBinder] through [bindViewPager].
 */
class RecyclerTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    /** Makes and fills the tab views of [bindViewPager]. */
    interface TabBinder {
        fun onCreateTabView(container: ViewGroup): View
        fun onBindTab(tabView: View, position: Int)
    }

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    /** Redraws the tabs: their texts and which one is selected. */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshTab() {
        adapter?.notifyDataSetChanged()
    }

    fun bindViewPager(viewPager: ViewPager2, binder: TabBinder) {
        adapter = object : Adapter<ViewHolder>() {
            override fun getItemCount() = viewPager.adapter?.itemCount ?: 0

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : ViewHolder(binder.onCreateTabView(parent)) {}

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                binder.onBindTab(holder.itemView, position)
                holder.itemView.isSelected = position == viewPager.currentItem
                holder.itemView.setOnClickListener { viewPager.currentItem = holder.bindingAdapterPosition }
            }
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                refreshTab()
                smoothScrollToPosition(position)
            }
        })
    }
}
