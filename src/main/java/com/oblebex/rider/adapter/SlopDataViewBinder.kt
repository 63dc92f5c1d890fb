package com.oblebex.rider.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.oblebex.rider.databinding.ItemSlopDataBinding
import com.oblebex.rider.entity.SlopData
import com.oblebex.rider.extensions.debounce

/**
 * One slope of a road book: distance, climb and average grade. A tap hands on the slope's index
 * among the road book's slopes and the slope.
 */
class SlopDataViewBinder(private val onSlopClick: (Int, Any?) -> Unit) :
    ItemViewBinder<SlopData, SlopDataViewBinder.SlopDataHolder>() {

    class SlopDataHolder(val binding: ItemSlopDataBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SlopDataHolder =
        SlopDataHolder(ItemSlopDataBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: SlopDataHolder, item: SlopData) {
        holder.binding.apply {
            tvDistance.text = item.formatDistance
            tvClimb.text = item.formatClimb
            tvSlop.text = "${item.formatAvgClimb}%"
            root.setOnClickListener(debounce(500L) { _: View ->
                // Counted among the slopes only: the list's first row is the header.
                onSlopClick(adapterItems.filterIsInstance<SlopData>().indexOf(item), item)
            })
        }
    }
}
