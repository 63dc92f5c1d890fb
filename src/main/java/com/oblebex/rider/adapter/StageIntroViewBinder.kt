/*
 * Renders a header row of a multi-type list: a two-part description whose second part is coloured,
 * a total count, and a label naming the current filter. Tapping the label or the arrow rotates the
 * arrow and drops down a popup with three filter options. One popup is built in
 * onCreateViewHolder, which must run before any bind because it also sets context. Picking an
 * option updates mStageType, recolours the options, relabels the row and hands the new type to
 * onFilterClick. The binding field holds the last bound holder, so animations and label changes
 * always act on that row.
 */
package com.oblebex.rider.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.util.Consumer
import com.oblebex.rider.databinding.ItemStageIntroBinding
import com.oblebex.rider.databinding.PopwindowMyStageFilterBinding
import com.oblebex.rider.entity.RoadBookType
import com.oblebex.rider.entity.StageIntro
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.Constant
import com.drakeet.multitype.ItemViewBinder

class StageIntroViewBinder(private val onFilterClick: Consumer<RoadBookType>) : ItemViewBinder<StageIntro, StageIntroHolder>() {

    private lateinit var context: Context
    private lateinit var mItemStageIntroBinding: ItemStageIntroBinding
    private lateinit var mFilterPopupWindow: PopupWindow
    private lateinit var mFilterPopupBinding: PopwindowMyStageFilterBinding
    /**
     * Current filter, starting at STAGE_ALL; it outlives rebinding, so each bind restores the
     * label from it.
     */
    private var mStageType = RoadBookType.STAGE_ALL

    override fun onBindViewHolder(holder: StageIntroHolder, item: StageIntro) {
        // Kept so popup callbacks and arrow animations can reach this row; every later bind
        // replaces it.
        mItemStageIntroBinding = holder.binding
        val homeStage1 = context.getString(R.string.stage_desc1_1) + " " + context.getString(R.string.stage_desc1_2)
        //SpannableString对象
        val spannableStringBuilder = SpannableString(homeStage1)
        // The +1 skips the joining space; e.g. a first part of 5 chars gives startIndex 6, so the
        // span covers exactly the second part.
        val startIndex = context.getString(R.string.stage_desc1_1).length + 1
        //设置字体前景色
        val foreColor: Int = if (Constant.isNewUI) {
            ResUtil.getColor(R.color.text_h2)
        } else {
            Color.parseColor("#F07844")
        }
        val fontForeAlert = ForegroundColorSpan(foreColor)
        spannableStringBuilder.setSpan(fontForeAlert, startIndex, startIndex + context.getString(R.string.stage_desc1_2).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.binding.tvDesc1.text = spannableStringBuilder
        // Values other than the three handled types leave the label text unchanged.
        when (mStageType) {
            RoadBookType.STAGE_ALL -> holder.binding.tvFilter.text = ResUtil.getString(R.string.all)
            RoadBookType.STAGE_CREATE -> holder.binding.tvFilter.text = ResUtil.getString(R.string.note_created_by_own)
            RoadBookType.STAGE_APP -> holder.binding.tvFilter.text = ResUtil.getString(R.string.third_app)
            else -> {}
        }

        with(holder.binding.tvTotal) {
            // INVISIBLE rather than GONE keeps the count's layout space when total is 0 or less;
            // the text is still filled in.
            visibility = if (item.total > 0) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            text = context.getString(R.string.stage_total_count, item.total)
        }

        // Label and arrow share one debounced handler that opens the same popup.
        holder.binding.tvFilter.setOnClickListener(debounce(500L) {
            onMyFilterClick()
        })

        holder.binding.ivArrow.setOnClickListener(debounce(500L) {
            onMyFilterClick()
        })
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): StageIntroHolder {
        context = inflater.context
        // The popup is created per holder; if several holders are created, the field keeps only
        // the newest popup.
        initFilterPopUpWindow(inflater)
        return StageIntroHolder(ItemStageIntroBinding.inflate(inflater, parent, false))
    }

    /**
     * Reverses showPopupAnim (180° back to 0° over 300 ms); it is run from the dismiss listener,
     * so it follows any way the popup closes.
     */
    private fun hidePopupAnim() {
        val animator = ObjectAnimator.ofFloat(mItemStageIntroBinding.ivArrow, "rotation", 180F, 0F)
        animator.duration = 300
        animator.start()
    }

    private fun initFilterPopUpWindow(inflater: LayoutInflater) {
        mFilterPopupBinding = PopwindowMyStageFilterBinding.inflate(inflater)
        mFilterPopupWindow = PopupWindow(mFilterPopupBinding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mFilterPopupWindow.setOnDismissListener { hidePopupAnim() }
        mFilterPopupWindow.isOutsideTouchable = true
        // Focusable with outside touches enabled, so a touch outside the popup dismisses it and
        // fires hidePopupAnim.
        mFilterPopupWindow.isFocusable = true
        mFilterPopupWindow.animationStyle = R.style.popup_anim
        with(mFilterPopupBinding) {
            // Applies the filter current at creation: "all" is greyed unless it is the filter, and
            // the matching other option is highlighted.
            if (mStageType != RoadBookType.STAGE_ALL) {
                tvAll.setTextColor(ResUtil.getColor(com.oblebex.rider.R.color.filter_unselected))
            }
            when (mStageType) {
                RoadBookType.STAGE_CREATE -> tvCreated.setTextColor(ResUtil.getColor(com.oblebex.rider.R.color.filter_orange_selected))
                RoadBookType.STAGE_APP -> tvThirdApp.setTextColor(ResUtil.getColor(com.oblebex.rider.R.color.filter_orange_selected))
                else -> {}
            }

            // Each option dismisses first, which rotates the arrow back, then applies its type.
            tvAll.setOnClickListener(debounce(500L) {
                mFilterPopupWindow.dismiss()
                updateMyRoadBookType(RoadBookType.STAGE_ALL)
            })

            tvCreated.setOnClickListener(debounce(500L) {
                mFilterPopupWindow.dismiss()
                updateMyRoadBookType(RoadBookType.STAGE_CREATE)
            })

            tvThirdApp.setOnClickListener(debounce(500L) {
                mFilterPopupWindow.dismiss()
                updateMyRoadBookType(RoadBookType.STAGE_APP)
            })
        }
    }

    /**
     * The arrow turns to 180° while the popup drops down anchored under it.
     */
    private fun onMyFilterClick() {
        showPopupAnim()
        showFilterPopWindowDialog()
    }

    private fun showFilterPopWindowDialog() {
        mFilterPopupWindow.showAsDropDown(mItemStageIntroBinding.ivArrow)
    }

    private fun showPopupAnim() {
        val animator = ObjectAnimator.ofFloat(mItemStageIntroBinding.ivArrow, "rotation", 0F, 180F)
        animator.duration = 300
        animator.start()
    }

    /**
     * Returns early when the type is unchanged, so re-picking the current option never notifies
     * the consumer. Otherwise it greys the old option, stores the new type, highlights the new
     * option and relabels the row. E.g. moving from STAGE_ALL to STAGE_APP greys tvAll, colours
     * tvThirdApp orange, sets the label to third_app and passes STAGE_APP on.
     */
    private fun updateMyRoadBookType(stageType: RoadBookType) {
        if (stageType == mStageType) {
            return
        }
        when (mStageType) {
            RoadBookType.STAGE_ALL -> {
                with(mFilterPopupBinding.tvAll) {
                    setTextColor(ResUtil.getColor(com.oblebex.rider.R.color.filter_unselected))
                }
            }
            RoadBookType.STAGE_CREATE -> {
                with(mFilterPopupBinding.tvCreated) {
                    setTextColor(ResUtil.getColor(com.oblebex.rider.R.color.filter_unselected))
                }
            }
            RoadBookType.STAGE_APP -> {
                with(mFilterPopupBinding.tvThirdApp) {
                    setTextColor(ResUtil.getColor(com.oblebex.rider.R.color.filter_unselected))
                }
            }
            else -> {}
        }
        mStageType = stageType
        when (mStageType) {
            RoadBookType.STAGE_ALL -> {
                with(mFilterPopupBinding.tvAll) {
                    setTextColor(ResUtil.getColor(com.oblebex.rider.R.color.filter_orange_selected))
                }
                mItemStageIntroBinding.tvFilter.text = ResUtil.getString(R.string.all)
            }
            RoadBookType.STAGE_CREATE -> {
                with(mFilterPopupBinding.tvCreated) {
                    setTextColor(ResUtil.getColor(com.oblebex.rider.R.color.filter_orange_selected))
                }
                mItemStageIntroBinding.tvFilter.text = ResUtil.getString(R.string.note_created_by_own)
            }
            RoadBookType.STAGE_APP -> {
                with(mFilterPopupBinding.tvThirdApp) {
                    setTextColor(ResUtil.getColor(com.oblebex.rider.R.color.filter_orange_selected))
                }
                mItemStageIntroBinding.tvFilter.text = ResUtil.getString(R.string.third_app)
            }
            else -> {}
        }
        // Called only after state and views are updated, so the consumer sees the new type.
        onFilterClick.accept(mStageType)
    }
}
