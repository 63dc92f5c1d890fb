/*
 * Adapter for a tab strip with one tab per page of a ViewPager2, whose adapter must already be set
 * when this is constructed. Each bind applies the shared style and text, and marks the tab for the
 * pager's current page as selected. Clicking a tab moves the pager there and rebinds every tab so
 * the selection follows.
 */
package com.oblebex.rider.widget

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.oblebex.rider.extensions.debounce

class ThirdAppInfoTabAdapter(
    private val viewPager: ViewPager2,
    private val tabText: (Int) -> String
) :
    RecyclerView.Adapter<ItemHolder>() {

    private val pagerAdapter =
        viewPager.adapter ?: throw IllegalStateException("bind before ViewPager2 has an adapter")

    private var style = ThirdAppInfoTabItemView.Style.MIDDLE

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.root.run {
            setStyle(style)
            setTabText(tabText(position))
        }
        holder.itemView.run {
            isSelected = position == viewPager.currentItem
            setOnClickListener(
                debounce(500) {
                    viewPager.currentItem = holder.bindingAdapterPosition
                    notifyDataSetChanged()
                }
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemHolder(ThirdAppInfoTabItemView(parent.context))

    override fun getItemCount(): Int = pagerAdapter.itemCount

    /**
     * An unchanged style returns early to avoid a full rebind.
     */
    fun setStyle(style: ThirdAppInfoTabItemView.Style) {
        if (this.style == style) return
        this.style = style
        notifyDataSetChanged()
    }
}
