/*
 * Binds DetailInfoLapItem rows into the lap table's cells. The lap number shows as given, time as
 * hh:mm:ss, and distance and average speed are formatted by UnitConvertUtil. An item numbered -1
 * is the totals row.
 */
package com.oblebex.rider.entity.detail_info

import android.view.LayoutInflater
import android.view.ViewGroup
import com.oblebex.rider.base.list.BindingHolder
import com.oblebex.rider.databinding.ItemRecordLapTableDescBinding
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.UnitConvertUtil
import com.drakeet.multitype.ItemViewBinder
import java.util.Locale

class DetailInfoLapItemBinder :
    ItemViewBinder<DetailInfoLapItem, BindingHolder<ItemRecordLapTableDescBinding>>() {

    override fun onBindViewHolder(holder: BindingHolder<ItemRecordLapTableDescBinding>, item: DetailInfoLapItem) {
        holder.binding.run {
            // -1 is the totals-row marker, so it shows the localized "total" label instead of a
            // number.
            tvNumber.text = if (item.number != -1) item.number.toString() else root.context.getString(R.string.total)
            tvTime.text = item.timeSeconds.formatSecondsToTime()
            tvDistance.text = UnitConvertUtil.getDistanceValueFloat(item.distance)
            tvAvgSpeed.text = UnitConvertUtil.getSpeedValueString(item.avgSpeed)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingHolder<ItemRecordLapTableDescBinding> {
        return BindingHolder(
            ItemRecordLapTableDescBinding.inflate(inflater, parent, false)
        )
    }

    /**
     * Splits seconds into hours, minutes and seconds, so 3725 gives 1, 2 and 5 and shows as
     * 01:02:05. Hours do not wrap at 24, and Locale.US keeps the digits in ASCII.
     */
    private fun Int.formatSecondsToTime(): String {
        val hour = this / 3600
        val min = this % 3600 / 60
        val sec = this % 60
        return String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec)
    }
}
