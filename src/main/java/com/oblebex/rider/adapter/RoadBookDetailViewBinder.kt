package com.oblebex.rider.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.oblebex.rider.R
import com.oblebex.rider.databinding.ItemRoadbookDetailBinding
import com.oblebex.rider.extensions.debounce

/**
 * A point of a road book's way, from [dataList] (the rows the detail shows): the first is the
 * start, the last the end. A row flagged true stands for the points folded away; a tap on it
 * calls [onExpand].
 */
class RoadBookDetailViewBinder(
    private val dataList: MutableList<Pair<Boolean, String>>,
    private val onExpand: () -> Unit,
) : ItemViewBinder<Pair<*, *>, RoadBookDetailViewBinder.PointHolder>() {

    class PointHolder(val binding: ItemRoadbookDetailBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PointHolder =
        PointHolder(ItemRoadbookDetailBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: PointHolder, item: Pair<*, *>) {
        val position = holder.bindingAdapterPosition
        val folded = item.first == true
        holder.binding.apply {
            tvName.text = item.second as? String ?: ""
            ivPoint.setImageResource(
                when {
                    position == 0 -> R.drawable.roadbook_detail_start
                    position == dataList.size - 1 -> R.drawable.roadbook_detail_end
                    else -> R.drawable.roadbook_detail_waypoint
                }
            )
            root.setOnClickListener(if (folded) debounce(500L) { _: View -> onExpand() } else null)
        }
    }
}
