/*
 * Binds the "more" footer row, which shows a formatted count message with the total's digits in an
 * accent color and calls the supplied callback on a debounced tap. The view holder is created from
 * the inflated item binding, and the text and click listener are refreshed on each bind.
 */
package com.oblebex.rider.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.graphics.toColorInt
import com.oblebex.rider.databinding.ItemSlopMoreBinding
import com.oblebex.rider.entity.SlopMore
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.lib_sdk_base.R
import com.drakeet.multitype.ItemViewBinder

class SlopMoreViewBinder(private val onSlopMoreClick: () -> Unit) :
    ItemViewBinder<SlopMore, SlopMoreHolder>() {
    override fun onBindViewHolder(holder: SlopMoreHolder, item: SlopMore) {
        val statement = ResUtil.getString(R.string.slop_more_unit, item.total)
        // Looks for the first place where the total's digits appear in the formatted message. For
        // example, if total is 23 and its digits start at index 5, the span covers 5 to 7.
        val style = statement.indexOf("${item.total}")
        val txt = SpannableString(statement)
        txt.setSpan(
            ForegroundColorSpan("#F07844".toColorInt()), style, style + item.total.toString().length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.binding.tvSlop.text = txt
        // The 500 ms debounce stops quick repeated taps from calling onSlopMoreClick more than
        // once.
        holder.binding.tvSlop.setOnClickListener(debounce(500) {
            onSlopMoreClick.invoke()
        })
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SlopMoreHolder {
        val binding = ItemSlopMoreBinding.inflate(inflater, parent, false)
        return SlopMoreHolder(binding)
    }
}
