/*
 * Binds each WifiTitle to a row whose root view is itself the text: onBindViewHolder writes the
 * item's title into it and sets no listener.
 */
package com.oblebex.rider.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.oblebex.rider.databinding.ItemWifiTitleBinding
import com.oblebex.rider.entity.WifiTitle

/**
 * The heading over a group of the M5's Wi-Fi list (saved, nearby).
 */
class WifiTitleViewBinder : ItemViewBinder<WifiTitle, WifiTitleViewBinder.Holder>() {

    class Holder(val binding: ItemWifiTitleBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(ItemWifiTitleBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: Holder, item: WifiTitle) {
        /**
         * The layout's root must be a text view, because the title is set on the binding's root
         * directly.
         */
        holder.binding.root.text = item.title
    }
}
