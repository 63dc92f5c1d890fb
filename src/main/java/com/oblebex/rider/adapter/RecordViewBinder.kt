/*
 * Binds one ride record into its card. The main figure is the distance, or the power for isP6Fit
 * records, and average speed follows the global unit setting. nowTime picks the time-of-day title,
 * colour, background and icon, and inOrOut chooses the title unless the record has a non-empty
 * name. Taps on the card pass the record to the supplied consumer after a 500 ms debounce. Each
 * bind resets the tag width and speed icon first, so a recycled holder does not keep them from an
 * earlier record.
 */
package com.oblebex.rider.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import com.oblebex.rider.R
import com.oblebex.rider.databinding.ItemRecordBinding
import com.oblebex.rider.entity.Record
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.lib_sdk_base.R.color
import com.oblebex.rider.lib_sdk_base.R.drawable
import com.oblebex.rider.lib_sdk_base.R.string
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.utils.UnitUtil
import com.drakeet.multitype.ItemViewBinder
import java.util.Locale

class RecordViewBinder(val onClick: Consumer<Record>) :
    ItemViewBinder<Record, RecordHolder>() {
    private lateinit var context: Context
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecordHolder {
        context = inflater.context
        // Inflated with no parent, so the root's own layout attributes from XML are not turned
        // into layout params here.
        val inflate = ItemRecordBinding.inflate(inflater)
        return RecordHolder(inflate)
    }


    override fun onBindViewHolder(holder: RecordHolder, item: Record) {
        // A null distance, or an avgSpeed that is null or not numeric, falls back to 0 before
        // formatting.
        holder.binding.tvDistance.text = UnitUtil.formatKiloMeter(item.distance?.toFloat() ?: 0f)
        // unitType 0 gives metric labels; any other value shows miles.
        holder.binding.tvUnit.text = if (GlobalValue.unitType == 0) "km" else "mi"
        // The formatted speed is parsed back to a float and printed with one decimal in the US
        // locale, so the separator is always a dot; for example, 12.34 becomes "12.3km/h".
        holder.binding.tvSpeed.text =
            "${String.format(Locale.US, "%.1f", UnitUtil.formatKiloMeter(item.avgSpeed?.toFloatOrNull() ?: 0f).toFloat())}${
                if (GlobalValue.unitType == 0) "km/h" else "mph"
            }"
        holder.binding.tvSpeed.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.icon_ride_ave_speed,
            0,
            0,
            0
        )
        holder.binding.tvDuration.text = item.exerciseTime.toString()
        // startTime must be non-null here, because the !! throws otherwise.
        holder.binding.tvDate.text = item.startTime!!
        // Collapses the tag to zero width on every bind; only isP6Fit records widen it again
        // below.
        holder.binding.ivAvgTag.setAvgTagVisible(false)
        if (item.isP6Fit) {
            holder.binding.tvDistance.text = item.power.toString()
            holder.binding.tvUnit.text = "W"
            holder.binding.ivAvgTag.setAvgTagVisible(true)
            // For isP6Fit records, a null, empty or exactly "0.00" avgSpeed hides both the speed
            // text and its icon, while other strings such as "0" still show.
            if (item.avgSpeed.isNullOrEmpty() || item.avgSpeed.toString() == "0.00") {
                holder.binding.tvSpeed.text = ""
                holder.binding.tvSpeed.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
            }
        }
        // nowTime 0 to 3 selects morning, noon, night and evening styling; other values leave the
        // title, colour, background and icon as they were.
        when (item.nowTime) {
            0 -> {
                holder.binding.tvName.text =
                    when (item.inOrOut) {
                        1 -> {
                            ResUtil.getString(string.record_detail_share_out_ride_morning)
                        }
                        0 -> {
                            ResUtil.getString(string.record_detail_share_in_ride_morning)
                        }
                        else -> ResUtil.getString(string.activity_morning)
                    }
                // A non-empty custom name replaces the generated title, but the time-of-day colour
                // still applies to it.
                if (item.name?.isNotEmpty() == true) {
                    holder.binding.tvName.text = item.name
                }
                holder.binding.tvName.setTextColor(ResUtil.getColor(color.text_mom))
                holder.binding.rootRecord
                    .setBackgroundResource(drawable.bg_record_card_morning)
                holder.binding.imgTime
                    .setImageResource(drawable.icon_morning)
            }
            1 -> {
                holder.binding.tvName.text =
                    when (item.inOrOut) {
                        1 -> {
                            ResUtil.getString(string.record_detail_share_out_ride_noon)
                        }
                        0 -> {
                            ResUtil.getString(string.record_detail_share_in_ride_noon)
                        }
                        else -> ResUtil.getString(string.activity_noon)
                    }

                if (item.name?.isNotEmpty() == true) {
                    holder.binding.tvName.text = item.name
                }
                holder.binding.tvName.setTextColor(ResUtil.getColor(color.text_non))
                holder.binding.rootRecord
                    .setBackgroundResource(drawable.bg_record_card_noon)
                holder.binding.imgTime.setImageResource(drawable.icon_middle_noon)
            }
            2 -> {
                holder.binding.tvName.text =
                    when (item.inOrOut) {
                        1 -> {
                            ResUtil.getString(string.record_detail_share_out_ride_night)
                        }
                        0 -> {
                            ResUtil.getString(string.record_detail_share_in_ride_night)
                        }
                        else -> ResUtil.getString(string.activity_night)
                    }
                if (item.name?.isNotEmpty() == true) {
                    holder.binding.tvName.text = item.name
                }
                holder.binding.tvName.setTextColor(ResUtil.getColor(color.text_night))
                holder.binding.rootRecord
                    .setBackgroundResource(drawable.bg_record_night)
                holder.binding.imgTime.setImageResource(drawable.icon_night)
            }
            3 -> {
                holder.binding.tvName.text =
                    when (item.inOrOut) {
                        1 -> {
                            ResUtil.getString(string.record_detail_share_out_ride_evening)
                        }
                        0 -> {
                            ResUtil.getString(string.record_detail_share_in_ride_evening)
                        }
                        else -> ResUtil.getString(string.activity_evenfall)
                    }
                if (item.name?.isNotEmpty() == true) {
                    holder.binding.tvName.text = item.name
                }
                holder.binding.tvName.setTextColor(ResUtil.getColor(color.text_evening))
                holder.binding.rootRecord
                    .setBackgroundResource(drawable.bg_record_evenfall)
                holder.binding.imgTime
                    .setImageResource(drawable.icon_evenfall)
            }
        }
        // 500ms 防抖，避免重复点击
        val onItemClick = debounce(500L) { _: View ->
            onClick.accept(item)
        }
        holder.binding.root.setOnClickListener { onItemClick(it) }
    }

    /**
     * Sets the width on this view's existing layout params and assigns them back so the change
     * takes effect; a width of 0 hides the tag without removing it from the layout.
     */
    private fun View.setAvgTagVisible(visible: Boolean) {
        layoutParams.apply {
            width = if (visible) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                0
            }
            layoutParams = this
        }
    }
}
