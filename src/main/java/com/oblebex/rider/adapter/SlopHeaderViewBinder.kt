/*
 * Binds the list header row: it optionally sets a background resource and fills the distance,
 * climb and slope column labels from string resources, with the current distance and altitude unit
 * names inserted.
 */
package com.oblebex.rider.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import com.oblebex.rider.databinding.ItemSlopHeaderBinding
import com.oblebex.rider.entity.SlopHeader
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.UnitConvertUtil
import com.drakeet.multitype.ItemViewBinder

class SlopHeaderViewBinder(@DrawableRes private val bgRes: Int? = null) :
    ItemViewBinder<SlopHeader, SlopHeaderHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SlopHeaderHolder {
        val binding = ItemSlopHeaderBinding.inflate(inflater, parent, false)
        return SlopHeaderHolder(binding)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: SlopHeaderHolder, item: SlopHeader) {
        holder.binding.apply {
            // When bgRes is null, the layout's own background is kept.
            bgRes?.apply {
                root.setBackgroundResource(this)
            }
            // The unit text is read again on every bind, so the labels follow the current unit
            // setting.
            tvDistance.text = ResUtil.getString(R.string.miles_unit, UnitConvertUtil.getDistanceUnit())
            tvClimb.text = ResUtil.getString(R.string.climb_unit, UnitConvertUtil.getAltitudeUnit())
            tvSlop.text = ResUtil.getString(R.string.slope_unit)
        }
    }
}
