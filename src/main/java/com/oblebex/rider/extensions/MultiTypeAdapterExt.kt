package com.oblebex.rider.extensions

import androidx.recyclerview.widget.DiffUtil
import com.drakeet.multitype.MultiTypeAdapter

/**
 * Replaces the adapter's items with [list] and tells the list what changed (rows of equal items
 * are kept; a kept row is rebound unless [areContentsTheSame]); [commit] runs afterwards.
 */
fun MultiTypeAdapter.submitList(
    list: List<Any>,
    areContentsTheSame: (Any, Any) -> Boolean = { old, new -> old == new },
    commit: (() -> Unit)? = null
) {
    val old = items
    val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
        override fun getOldListSize() = old.size
        override fun getNewListSize() = list.size
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            old[oldItemPosition] == list[newItemPosition]
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            areContentsTheSame(old[oldItemPosition], list[newItemPosition])
    })
    items = ArrayList(list)
    diff.dispatchUpdatesTo(this)
    commit?.invoke()
}
