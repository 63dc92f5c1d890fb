package com.oblebex.rider.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.oblebex.rider.databinding.LayoutEmptyViewBinding
import com.oblebex.rider.entity.EmptyRoadBook
import com.oblebex.rider.entity.EmptyType
import com.oblebex.rider.lib_sdk_base.R

/**
 * The placeholder row of an empty road-book list: "loading" while the first page is on its way,
 * "nothing here" once the list came back empty or failed; a tap hands the row to itemClickLis.
 */
class EmptyRoadBookViewBinder(private val itemClickLis: (EmptyRoadBook) -> Unit) :
    ItemViewBinder<EmptyRoadBook, EmptyRoadBookHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): EmptyRoadBookHolder =
        EmptyRoadBookHolder(LayoutEmptyViewBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: EmptyRoadBookHolder, item: EmptyRoadBook) {
        holder.binding.textView.setText(
            when (item.type) {
                EmptyType.LOADING -> R.string.loading
                EmptyType.NOTHING -> R.string.empty_road_book
            }
        )
        holder.binding.root.setOnClickListener { itemClickLis(item) }
    }
}
