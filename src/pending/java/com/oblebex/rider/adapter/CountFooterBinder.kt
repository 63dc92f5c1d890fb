/*
 * Binds a list footer that shows a total count: the count is formatted into the stage_total_count
 * string and wrapped in dashes.
 */
package com.oblebex.rider.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.oblebex.rider.databinding.ItemStageScoreListFooterBinding
import com.oblebex.rider.entity.CountFooter
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.lib_sdk_base.R
import com.drakeet.multitype.ItemViewBinder

class CountFooterBinder : ItemViewBinder<CountFooter, StageScoreListFooterHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): StageScoreListFooterHolder {
        return StageScoreListFooterHolder(ItemStageScoreListFooterBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: StageScoreListFooterHolder, item: CountFooter) {
        // The dashes sit outside the localized string, so every language gets the same "- text -"
        // framing.
        holder.binding.textView.text = "- ${ResUtil.getString(R.string.stage_total_count, item.count)} -"
    }
}
