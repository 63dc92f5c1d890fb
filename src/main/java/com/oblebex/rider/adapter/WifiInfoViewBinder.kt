package com.oblebex.rider.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.oblebex.rider.R
import com.oblebex.rider.databinding.ItemWifiInfoBinding
import com.oblebex.rider.entity.WifiInfo
import com.oblebex.rider.extensions.debounce

/**
 * A network of the M5's Wi-Fi list: tapping the row connects to it; a saved one also has a delete
 * button. The row's background rounds the outer corners of its group (positionStyle 0 first,
 * 1 middle, 2 last, 3 single item).
 */
class WifiInfoViewBinder(
    private val onConnect: (WifiInfo) -> Unit,
    private val onDelete: (WifiInfo) -> Unit
) : ItemViewBinder<WifiInfo, WifiInfoViewBinder.Holder>() {

    class Holder(val binding: ItemWifiInfoBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(ItemWifiInfoBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: Holder, item: WifiInfo) {
        holder.binding.tvWifiName.text = item.ssid
        holder.binding.root.setBackgroundResource(
            when (item.positionStyle) {
                0 -> R.drawable.bg_wifi_item_first
                1 -> R.drawable.bg_wifi_item_middle
                2 -> R.drawable.bg_wifi_item_last
                else -> R.drawable.bg_wifi_item_single
            }
        )
        holder.binding.tvDelete.visibility = if (item.isSaved) View.VISIBLE else View.GONE
        holder.binding.root.setOnClickListener(debounce(500) {
            onConnect.invoke(item)
        })
        holder.binding.tvDelete.setOnClickListener(debounce(500) {
            onDelete.invoke(item)
        })
    }
}
