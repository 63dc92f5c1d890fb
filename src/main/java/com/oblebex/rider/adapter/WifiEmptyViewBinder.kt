/*
 * Binds the Wi-Fi list's empty row: the holder keeps the inflated binding, and each bind attaches
 * a debounced tap listener that calls onRetry, reading nothing from the item.
 */
package com.oblebex.rider.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.oblebex.rider.databinding.ItemWifiEmptyBinding
import com.oblebex.rider.entity.WifiEmpty
import com.oblebex.rider.extensions.debounce

/**
 * The Wi-Fi list's placeholder when the unit lists no network; a tap asks for the list again.
 */
class WifiEmptyViewBinder(private val onRetry: () -> Unit) :
    ItemViewBinder<WifiEmpty, WifiEmptyViewBinder.Holder>() {

    class Holder(val binding: ItemWifiEmptyBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(ItemWifiEmptyBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: Holder, item: WifiEmpty) {
        /**
         * The listener is set on every bind, replacing any earlier one, so a reused row holds only
         * the current callback.
         */
        holder.binding.root.setOnClickListener(debounce(500) {
            onRetry.invoke()
        })
    }
}
