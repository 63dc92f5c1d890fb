package com.oblebex.rider.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.oblebex.rider.databinding.ItemWifiOtherEmptyBinding
import com.oblebex.rider.entity.WifiOtherEmpty

/**
 * The row under the nearby heading when the unit sees no other network; it binds nothing.
 */
class WifiOtherEmptyViewBinder : ItemViewBinder<WifiOtherEmpty, WifiOtherEmptyViewBinder.Holder>() {

    class Holder(val binding: ItemWifiOtherEmptyBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(ItemWifiOtherEmptyBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: Holder, item: WifiOtherEmpty) {
    }
}
