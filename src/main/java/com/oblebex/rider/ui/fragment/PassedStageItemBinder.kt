/*
 * Binds a pass stage into a list row that shows its name, time and icon. The row's background
 * depends on where it sits in the adapter's list, so the rows together look like one rounded
 * block. Clicks go through a debounce wrapper to the callback given at construction.
 * onCreateViewHolder inflates the row and onBindViewHolder fills it.
 */
package com.oblebex.rider.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.oblebex.rider.R
import com.oblebex.rider.base.list.BindingHolder
import com.oblebex.rider.databinding.ItemPassedStageBinding
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.model.PassStagesViewModel
import com.drakeet.multitype.ItemViewBinder

class PassedStageItemBinder(
    private val onItemClick: (stage: PassStagesViewModel.PassStage) -> Unit
) : ItemViewBinder<PassStagesViewModel.PassStage, BindingHolder<ItemPassedStageBinding>>() {

    override fun onBindViewHolder(
        holder: BindingHolder<ItemPassedStageBinding>,
        item: PassStagesViewModel.PassStage
    ) {
        val position = holder.bindingAdapterPosition
        val count = adapterItems.size
        holder.binding.apply {
            tvName.text = item.name
            tvTime.text = item.time
            img.setImageResource(item.iconRes)
            // Round only the outer corners of the first and last items of the list
            val bgRes = when (count) {
                1 -> {
                    R.drawable.selector_stage_score_item_radius_10
                }

                else -> {
                    // For example, with count 3, position 0 gets the top-rounded selector,
                    // position 2 the bottom-rounded one and position 1 the square one; count 1 is
                    // handled above so a single row gets all corners rounded.
                    when (position) {
                        0 -> R.drawable.selector_stage_score_item_top_radius_10
                        count - 1 -> R.drawable.selector_stage_score_item_bottom_radius_10
                        else -> R.drawable.selector_stage_score_item
                    }
                }
            }
            root.setBackgroundResource(bgRes)
            // A new wrapper is built on each bind and replaces the earlier listener, so a click
            // always reports the item now bound to this holder.
            val function = debounce(500L) { _: View ->
                onItemClick.invoke(item)
            }
            root.setOnClickListener { function.invoke(it) }
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingHolder<ItemPassedStageBinding> {
        // attachToParent is false because RecyclerView adds the row to the parent itself.
        val binding = ItemPassedStageBinding.inflate(inflater, parent, false)
        return BindingHolder(binding)
    }
}
