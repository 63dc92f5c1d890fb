/*
 * Binds road-book rows in a multitype list, where each row shows a name with the search keyword
 * highlighted, a source icon, distance, climb, location, a KOM or QOM best score, a PR, a
 * thumbnail and a check mark. A full bind fills every view, and a bind with the selection payload
 * only refreshes the check mark and click listener. refreshState and getChangePayload both lead to
 * that cheaper path. The isEditState flag is shared by all rows: it shows the check marks, hides
 * the score lines, narrows the thumbnail and dims rows that are not ready, so the rows need a full
 * rebind after it changes.
 */
package com.oblebex.rider.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.toColorInt
import androidx.core.util.Consumer
import com.oblebex.rider.R
import com.oblebex.rider.databinding.ItemRoadBookBinding
import com.oblebex.rider.entity.RoadBook
import com.oblebex.rider.ext.getCachedUserInfo
import com.oblebex.rider.ext.isMale
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.utils.ImageLoadHelper
import com.oblebex.rider.utils.ScreenUtil
import com.oblebex.rider.utils.UnitConvertUtil
import com.drakeet.multitype.ItemViewBinder

class RoadBookViewBinder(val onClick: Consumer<RoadBook>) :
    ItemViewBinder<RoadBook, RoadBookHolder>() {
    /**
     * Set in onCreateViewHolder and read during full binds, so binding relies on a holder having
     * been created first.
     */
    private lateinit var context: Context

    /**
     * Read on every full bind. Changing it alone does not redraw rows that are already bound.
     */
    var isEditState = false

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RoadBookHolder {
        context = inflater.context
        val binding = ItemRoadBookBinding.inflate(inflater, parent, false)
        return RoadBookHolder(binding)
    }

    override fun onBindViewHolder(holder: RoadBookHolder, item: RoadBook, payloads: List<Any>) {
        // An empty payload list means a full bind. Otherwise only the known payload is applied,
        // and any other payload is ignored.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, item, payloads)
        } else {
            payloads.forEach { payload ->
                when (payload) {
                    PAYLOADS_SELECTED -> {
                        holder.binding.imgCheck.isSelected = item.isSelected
                    }

                    else -> {}
                }
            }
            holder.binding.root.setOnClickListener(debounce(500){
                onClick.accept(item)
            })
        }
    }

    override fun onBindViewHolder(holder: RoadBookHolder, item: RoadBook) {
        holder.binding.apply {
            imgCheck.visibility = if (isEditState) View.VISIBLE else View.GONE
            imgCheck.isSelected = item.isSelected

            // Only the first occurrence of the keyword is coloured, because indexOf returns the
            // first index. If the keyword is not found, start is -1 and the name is left plain.
            val s = SpannableString(item.name)
            item.keyword?.also { keyword ->
                val start: Int = s.indexOf(keyword)
                if (start >= 0) {
                    val end = start + keyword.length
                    val color: Int = "#3AAE74".toColorInt()
                    s.setSpan(
                        ForegroundColorSpan(color),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            tvName.text = s

            // Source 1 and 2 pick their small logos. Any other value passes 0, which shows no
            // start drawable.
            val drawableId = when (item.source) {
                1 -> R.drawable.strava_small
                2 -> R.drawable.xingzhe_small
                else -> 0
            }
            tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableId, 0, 0, 0)
            // The distance is divided by 1000 before it goes to the formatter.
            tvDistance.text = UnitConvertUtil.getDistanceValueAndUnit(item.distance.div(1000))
            tvAltitude.text = UnitConvertUtil.getAltitudeUnitValueAndUnit(item.climb)
            tvLocation.text = item.location

            // The first value says whether the cached user counts as male, and the second is the
            // matching KOM or QOM text.
            val bestScore = getBestScore(item, context)
            val isMale = bestScore.first
            val score = bestScore.second

            if (isEditState) {
                tvKOM.visibility = View.GONE
            } else {
                if (score.isNullOrEmpty()) {
                    tvKOM.visibility = View.GONE
                } else {
                    val prefix = if (isMale) {
                        "KOM "
                    } else {
                        "QOM "
                    }
                    val txt = SpannableString("$prefix$score")
                    // Only the score after the prefix is tinted. For example, with "KOM " and a
                    // 5-character score, the span runs from 4 to 9.
                    txt.setSpan(
                        ForegroundColorSpan("#B37D7D7D".toColorInt()), prefix.length, prefix.length + score.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tvKOM.text = txt
                    tvKOM.visibility = View.VISIBLE
                }
            }

            if (isEditState) {
                tvPR.visibility = View.GONE
            } else {
                // The PR line is hidden when pr is empty, and its value is tinted after "PR " in
                // the same way as the score.
                if (item.pr.isEmpty()) {
                    tvPR.visibility = View.GONE
                } else {
                    val prefix = "PR "
                    val prTxt = "$prefix${item.pr}"
                    val text = SpannableString(prTxt)
                    text.setSpan(
                        ForegroundColorSpan("#B3BD9000".toColorInt()),
                        prefix.length,
                        prefix.length + item.pr.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tvPR.text = text
                    tvPR.visibility = View.VISIBLE
                }
            }

            val params = ivThumbnail.layoutParams
            // The thumbnail is 111dp wide in edit state, which leaves room for the check mark, and
            // 122dp otherwise.
            params.width = ScreenUtil.dp2px(root.context, if (isEditState) 111f else 122f)
            ivThumbnail.layoutParams = params

            ImageLoadHelper.loadImage(
                context,
                ivThumbnail,
                item.thumbnailUrl,
                context.getDrawable(R.drawable.roadbook_thumbnail_default)!!
            )

            root.setOnClickListener(
                debounce(500) {
                    onClick.accept(item)
                }
            )

            // Outside edit state every row is fully opaque. In edit state, rows whose item is not
            // ready are drawn at 0.4 alpha but stay clickable.
            setEnable(this, if (isEditState) item.isReady() else true)
        }
    }

    /**
     * When no cached user info exists, the user is treated as male, so kom is shown.
     */
    private fun getBestScore(book: RoadBook, context: Context): Pair<Boolean, String?> {
        val user = getCachedUserInfo(context)
        val isMale = user?.isMale() ?: true
        val bestScore = if (isMale) {
            book.kom
        } else {
            book.qom
        }
        return Pair(isMale, bestScore)
    }

    /**
     * Sets the same alpha on every content view, but not on the root.
     */
    private fun setEnable(binding: ItemRoadBookBinding, enable: Boolean) {
        val alpha = if (enable) {
            1.0f
        } else {
            0.4f
        }
        binding.imgCheck.alpha = alpha
        binding.tvName.alpha = alpha
        binding.tvDistance.alpha = alpha
        binding.tvAltitude.alpha = alpha
        binding.tvLocation.alpha = alpha
        binding.tvKOM.alpha = alpha
        binding.tvPR.alpha = alpha
        binding.ivThumbnail.alpha = alpha
    }

    /** Redraws the check marks of every row from its item's selected state. */
    fun refreshState() {
        // Sends the selection payload to every row, so each one only updates its check mark from
        // item.isSelected instead of fully rebinding.
        adapter.notifyItemRangeChanged(0, adapter.itemCount, PAYLOADS_SELECTED)
    }

    // Returns the selection payload when the two items differ only in their selected state
    fun getChangePayload(oldItem: Any, newItem: Any): Any? {
        val oldRoadBook = oldItem as? RoadBook ?: return null
        val newRoadBook = newItem as? RoadBook ?: return null

        // The old item is copied with the new selected flag, and the copy is compared with the new
        // item. If they are equal, selection was the only difference. If anything else also
        // changed, null is returned and the row gets a full bind.
        if (oldRoadBook.isSelected != newRoadBook.isSelected) {
            val cleanSelectedOldRoad = oldRoadBook.copy(isSelected = newRoadBook.isSelected)
            if (cleanSelectedOldRoad == newRoadBook) {
                return PAYLOADS_SELECTED
            }
        }
        return null
    }

    companion object {
        private const val PAYLOADS_SELECTED = "payloads_selected"
    }
}
