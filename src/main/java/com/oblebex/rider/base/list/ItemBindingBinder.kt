package com.oblebex.rider.base.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.drakeet.multitype.ItemViewBinder

/**
 * A list row drawn by a binding: [create] inflates it (an `XBinding::inflate` or a lambda), then
 * [bind] fills it from the item, or [bindPosition] when the row also needs its position.
 */
open class ItemBindingBinder<VB : ViewBinding, T>(
    private val create: (LayoutInflater, ViewGroup?, Boolean) -> VB,
    private val bind: ((VB, T) -> Unit)? = null,
    private val bindPosition: ((VB, T, Int) -> Unit)? = null
) : ItemViewBinder<T, BindingHolder<VB>>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingHolder<VB> {
        // Not attached here; the RecyclerView adds the row itself.
        return BindingHolder(create(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: BindingHolder<VB>, item: T) {
        bind?.invoke(holder.binding, item)
        bindPosition?.invoke(holder.binding, item, holder.bindingAdapterPosition)
    }
}
