/*
 * Shows a bottom sheet with a four-column grid of page layouts and reports the one the user
 * confirms through onLayoutSelect. Each layout item is built from a page spec. Its config starts
 * with the first count default ids, and lap specs also get the lap command id in front. A tap
 * updates the shared mDataList flags and layoutItem. The confirm button then dismisses the dialog
 * and hands layoutItem to the consumer.
 */
package com.oblebex.rider.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.recyclerview.widget.GridLayoutManager
import com.oblebex.rider.base.BaseDialog
import com.oblebex.rider.base.list.ItemBindingBinder
import com.oblebex.rider.databinding.DialogSelectPageLayoutBinding
import com.oblebex.rider.databinding.ItemPageConfigLayoutBinding
import com.oblebex.rider.entity.pageconfig.M5LayoutItem
import com.oblebex.rider.entity.pageconfig.M5PageConfig
import com.oblebex.rider.entity.pageconfig.M5PageSpec
import com.oblebex.rider.entity.pageconfig.WrappedPageGroupConfig
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.dp
import com.oblebex.rider.extensions.enableAlpha
import com.oblebex.rider.repo.BleConfig
import com.oblebex.rider.widget.GridSpacingItemDecoration
import com.drakeet.multitype.MultiTypeAdapter

class SelectPageLayoutDialog(
    context: Context,
    private val isSupportRow6: Boolean,
    private val m5PageType: Int,
    private val data: List<WrappedPageGroupConfig>,
    private val onLayoutSelect: Consumer<M5LayoutItem>
) : BaseDialog<DialogSelectPageLayoutBinding>(
    context,
    width = ViewGroup.LayoutParams.MATCH_PARENT,
    height = dp(412, context),
    gravity = Gravity.BOTTOM
) {

    /**
     * Its items are set to mDataList itself, so the selection flags changed in the click handler
     * are what the next rebind draws.
     */
    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter()
    }

    /**
     * Holds the item chosen by the latest tap; it stays null until a tap, and confirming with null
     * calls no consumer.
     */
    private var layoutItem: M5LayoutItem? = null

    private val mDataList = ArrayList<M5LayoutItem>()
    /**
     * Listeners are bound and the adapter is filled before the adapter is attached to the
     * RecyclerView.
     */
    override fun initView() {
        initEvent()
        initAdapter()
        initRecyclerView()
    }

    private fun initAdapter() {
        mAdapter.register(M5LayoutItem::class.java,
            ItemBindingBinder(
                ItemPageConfigLayoutBinding::inflate,
                { binding: ItemPageConfigLayoutBinding, item: M5LayoutItem ->
                    binding.tvTitle.text = item.name
                    // A disabled item always shows its unselected icon, even when its isSelected
                    // flag is true.
                    val d = if (!item.isEnable || !item.isSelected) {
                        item.unSelectedResId
                    } else {
                        item.selectedResId
                    }
                    binding.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, d, 0, 0)
                    binding.tvTitle.enableAlpha(item.isEnable)
                    binding.tvTitle.setOnClickListener(500L.debounce {
                        // Tapping the item that is already selected does nothing; otherwise every
                        // flag is cleared first, so at most one item stays selected.
                        if (!item.isSelected) {
                            mDataList.forEach { mapItem -> mapItem.isSelected = false }
                            item.isSelected = true
                            layoutItem = item
                            if (!mBinding.btnConfirm.isEnabled) {
                                mBinding.btnConfirm.enableAlpha(true)
                            }
                            // A full rebind is needed because the previously selected cell also
                            // has to swap back to its unselected icon.
                            mAdapter.notifyDataSetChanged()
                        }
                    })
                },
                null
            )
        )

        mDataList.clear()
        mDataList.addAll(initLayoutItems())
        mAdapter.items = mDataList
        // The confirm button looks enabled from the start when a spec matched m5PageType.
        mBinding.btnConfirm.enableAlpha(mDataList.any { mapItem -> mapItem.isSelected })
    }


    private fun initEvent() {
        mBinding.ivClose.setOnClickListener { dismiss() }
        mBinding.btnConfirm.setOnClickListener {
            dismiss()
            layoutItem?.let { onLayoutSelect.accept(it) }
        }
    }

    private fun initLayoutItems(): List<M5LayoutItem> {
        return  M5PageConfig.DEFAULT_IDS.let { defaultIds ->
            // 247 is the page type of a lap page
            val hasLap = data.any {
                it.pageType == 247
            }
            // With row-6 support the combined spec list comes back sorted, so the grid order
            // follows the sorted titles.
            val pageSpecs = getPageSpecs(isSupportRow6)
            List(pageSpecs.size) { index ->
                pageSpecs[index].run {
                    M5LayoutItem(
                        id = type,
                        name = title,
                        selectedResId = selectedRes,
                        unSelectedResId = unselectedRes,
                        configItem = WrappedPageGroupConfig(
                            type,
                            defaultIds.take(count).toMutableList().apply {
                                // For a lap spec the id list holds count + 1 entries, with the lap
                                // command id at index 0.
                                if (isLap) {
                                    add(0, BleConfig.LAP_CMD_ID)
                                }
                            }
                        ),
                        isEnable = !isLap || !hasLap
                    ).apply {
                        // Preselects the spec whose type equals the page type passed in.
                        isSelected = m5PageType == type
                    }
                } 
            }
        }

    }

    private fun initRecyclerView() {
        mBinding.recyclerView.run {
            adapter = mAdapter
            layoutManager = GridLayoutManager(context, 4)
            addItemDecoration(GridSpacingItemDecoration(4, dp(30, context), dp(19, context)))
        }
    }

    /**
     * Without row-6 support the M5 specs are returned unchanged and unsorted.
     */
    fun getPageSpecs(isSupportRow6: Boolean) : List<M5PageSpec> {
        return if(isSupportRow6) (M5PageConfig.M5_PAGE_SPECS + M5PageConfig.ROW6_PAGE_SPECS).sortedWith(compareBy(
            // 第一排序：按数字部分排序
            {
                // The leading digits are compared as a number, so "6x" sorts before "10x"; a title
                // with no leading digits gets Int.MAX_VALUE and sorts after all numbered titles.
                it.title.takeWhile { it.isDigit() }.toIntOrNull() ?: Int.MAX_VALUE
            },
            // 第二排序：按非数字部分排序
            { it.title.dropWhile { it.isDigit() } }
        )) else M5PageConfig.M5_PAGE_SPECS
    }
}
