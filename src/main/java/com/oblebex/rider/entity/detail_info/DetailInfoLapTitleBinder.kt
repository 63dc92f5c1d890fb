/*
 * Binds the lap table's header row without reading the item's content. Distance and average-speed
 * labels take their units from UnitConvertUtil at bind time, so the headers use whatever units
 * UnitConvertUtil returns when the row is bound.
 */
package com.oblebex.rider.entity.detail_info

import android.view.LayoutInflater
import android.view.ViewGroup
import com.oblebex.rider.base.list.BindingHolder
import com.oblebex.rider.databinding.ItemRecordLapTableTitleBinding
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.UnitConvertUtil
import com.drakeet.multitype.ItemViewBinder
import java.util.Locale

class DetailInfoLapTitleBinder :
    ItemViewBinder<DetailInfoLapTitle, BindingHolder<ItemRecordLapTableTitleBinding>>() {

    override fun onBindViewHolder(holder: BindingHolder<ItemRecordLapTableTitleBinding>, item: DetailInfoLapTitle) {
        holder.binding.run {
            // The distance unit fills a placeholder in a localized string resource.
            tvDistance.text = root.context.getString(R.string.record_detail_distance, UnitConvertUtil.getDistanceUnit())
            // Builds "label(unit)" with no space, joining the localized average-speed label and
            // the speed unit; Locale.US fixes the formatting.
            tvAvgSpeed.text =
                String.format(
                    Locale.US,
                    "%s(%s)",
                    root.context.getString(R.string.record_detail_share_avg_speed),
                    UnitConvertUtil.getSpeedUnit()
                )
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingHolder<ItemRecordLapTableTitleBinding> {
        return BindingHolder(
            ItemRecordLapTableTitleBinding.inflate(inflater, parent, false)
        )
    }
}
