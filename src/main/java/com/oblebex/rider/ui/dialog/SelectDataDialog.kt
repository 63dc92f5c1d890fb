/*
 * Shows a full-width bottom dialog with two linked lists, parent groups in menu1 and the selected
 * group's child items in menu2, and reports the chosen child's cmdId through onConfigSelect when
 * the user confirms. initView runs everything in a fixed order: the parent setup filters
 * m5ConfigList into mMenu1DataList and stores each kept group's children in useChildren, and the
 * child setup then reads that list to show the group matching base.parentId. Clicks on either list
 * move the single selected flag and call the adapters' notify methods, while selectId holds the
 * current answer. Parent objects from m5ConfigList are changed in place, but children are shown as
 * copies.
 */
package com.oblebex.rider.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import com.oblebex.rider.base.BaseDialog
import com.oblebex.rider.base.list.bindItemBinding
import com.oblebex.rider.databinding.DialogSelectDataBinding
import com.oblebex.rider.databinding.ItemPageConfigMenu1Binding
import com.oblebex.rider.databinding.ItemPageConfigMenu2Binding
import com.oblebex.rider.entity.pageconfig.M5ConfigChild
import com.oblebex.rider.entity.pageconfig.M5ConfigItemBase
import com.oblebex.rider.entity.pageconfig.M5ConfigParent
import com.oblebex.rider.extensions.dp
import com.oblebex.rider.extensions.setThrottleClickListener
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.repo.BleConfig
import com.drakeet.multitype.MultiTypeAdapter

/**
 * base supplies the starting parentId and childId and the column value that decides which child
 * configTypes are offered.
 */
class SelectDataDialog(
    context: Context,
    private val forbiddenParams: List<Int>,
    private val pageType: Int,
    private val isMulti: Boolean,
    private val isChinese: Boolean,
    private val isStage: Boolean,
    private val m5ConfigList: List<M5ConfigParent>,
    private var base: M5ConfigItemBase,
    private val onConfigSelect: Consumer<Int>,
) :
    BaseDialog<DialogSelectDataBinding>(
        context,
        width = ViewGroup.LayoutParams.MATCH_PARENT,
        height = 469.dp,
        gravity = Gravity.BOTTOM
    ) {
    private val mMenu1Adapter by lazy {
        MultiTypeAdapter()
    }

    /**
     * Parent rows on screen, holding the same objects as m5ConfigList, so isSelected and
     * useChildren writes also reach the caller's list.
     */
    private val mMenu1DataList = arrayListOf<M5ConfigParent>()

    private val mMenu2Adapter by lazy {
        MultiTypeAdapter()
    }
    /**
     * Child rows for the current group only, built from copies so that selection flags never touch
     * the parents' useChildren.
     */
    private val mMenu2DataList = arrayListOf<M5ConfigChild>()


    /**
     * If the user confirms without clicking a child, this is still base.childId and is returned
     * unchanged.
     */
    private var selectId = base.childId

    //小项过滤
    private fun filterChildren(list: List<M5ConfigChild>): List<M5ConfigChild> {
        // Drops stage-only commands unless isStage is set, and any cmdId listed in
        // forbiddenParams; input order is kept.
        val l = arrayListOf<M5ConfigChild>()
        for (child in list) {
            if (!isStage && BleConfig.STAGE_CONFIG.contains(child.cmdId)) {
                continue
            }
            if (forbiddenParams.isNotEmpty() && forbiddenParams.contains(child.cmdId)) {
                continue
            }
            l.add(child)
        }
        return l
    }

    private fun handleChildMenuClick(child: M5ConfigChild) {
        // Disabled rows and the row already selected are ignored, so a repeat click sends no
        // redraw.
        if (!child.isEnable) return
        if (child.isSelected) return
        val idx = mMenu2DataList.indexOfFirst {
            it.cmdId == child.cmdId
        }
        if (idx == -1) return

        // 更新 选中状态 UI
        val preSelectIdx = mMenu2DataList.indexOfFirst {
            it.isSelected
        }
        // At most one child is flagged, so only the previous row needs to be cleared and redrawn.
        preSelectIdx.takeIf { it != -1 }?.let {
            mMenu2DataList[it].isSelected = false
            mMenu2Adapter.notifyItemChanged(it)
        }
        child.isSelected = true
        // selectId changes only here and at construction, so it is the value that confirm passes
        // on.
        selectId = child.cmdId
        mMenu2Adapter.notifyItemChanged(idx)
    }

    private fun handleParentMenuClick(parent: M5ConfigParent) {
        if (!parent.isEnable) return
        if (parent.isSelected) return
        val idx = mMenu1DataList.indexOfFirst {
            it.groupId == parent.groupId
        }
        if (idx == -1) return

        // Children are rebuilt from selectId, so only the last chosen child shows as
        // selected. selectId keeps the last click, even one made in another group.
        mMenu2DataList.clear()
        mMenu2DataList.addAll(parent.useChildren.map {
            it.copy(isSelected = it.cmdId == selectId)
        })
        // The whole child list is replaced, so a full refresh is needed rather than item updates.
        mMenu2Adapter.notifyDataSetChanged()

        // 处理 选中状态 UI
        val preSelectIdx = mMenu1DataList.indexOfFirst {
            it.isSelected
        }
        preSelectIdx.takeIf { it != -1 }?.let {
            mMenu1DataList[it].isSelected = false
            mMenu1Adapter.notifyItemChanged(it)
        }
        parent.isSelected = true
        mMenu1Adapter.notifyItemChanged(mMenu1DataList.indexOf(parent))
    }

    private fun initChildAdapter() {
        mMenu2Adapter.register(
            M5ConfigChild::class.java,
            bindItemBinding<M5ConfigChild, ItemPageConfigMenu2Binding> { child ->
                tvTitle.text = if (isChinese) child.title else child.titleEn
                // A selected row gets the button colour; otherwise enabled rows get text_h2 and
                // disabled rows text_h4.
                val colorId = if (child.isSelected) {
                    R.color.text_btn
                } else {
                    if (child.isEnable) R.color.text_h2 else R.color.text_h4
                }
                tvTitle.setTextColor(tvTitle.resources.getColor(colorId))

                ivSelected.visibility =
                    if (child.isSelected) View.VISIBLE else View.GONE

                // Type 2 items other than cmdId 47 show an image chosen by pageType, for example
                // pageType 9 uses img51 or img51En; unlisted page types fall back to imgName.
                if (child.configType == 2 && child.cmdId != 47) {
                    val imgName = when (pageType) {
                        3, 5 -> if (isChinese) child.img31 else child.img31En
                        9 -> if (isChinese) child.img51 else child.img51En
                        11 -> if (isChinese) child.img61 else child.img61En
                        26 -> if (isChinese) child.img31 else child.img31En
                        28 -> if (isChinese) child.img61 else child.img61En
                        29 -> if (isChinese) child.img31 else child.img31En
                        else -> if (isChinese) child.imgName else child.imgNameEn
                    }
                    // The image is looked up by resource name in the app's drawable folder at
                    // runtime.
                    ivImg.setImageResource(
                        ivImg.resources.getIdentifier(
                            imgName,
                            "drawable",
                            ivImg.context.packageName
                        )
                    )
                    groupImg.visible()
                } else if (child.configType == 3 && child.cmdId != 47) {
                    // Type 3 items pick their image by pageType the same way, falling back to
                    // img53 for other page types.
                    val imgName = when (pageType) {
                        23 -> if (isChinese) child.img54 else child.img54En
                        27 -> if (isChinese) child.img52 else child.img52En
                        47 -> if (isChinese) child.img63 else child.img63En
                        else -> if (isChinese) child.img53 else child.img53En
                    }
                    ivImg.setImageResource(
                        ivImg.resources.getIdentifier(
                            imgName,
                            "drawable",
                            ivImg.context.packageName
                        )
                    )
                    groupImg.visible()
                } else {
                    // Rows of any other type, and cmdId 47, hide the image group, which also
                    // clears an image left by a reused view.
                    groupImg.visibleGone()
                }

                // The click goes through the throttled listener, so rapid taps are collapsed.
                root.setThrottleClickListener {
                    handleChildMenuClick(child)
                }
            }
        )
        // Relies on initParentAdapter having run first: if mMenu1DataList is empty or has no group
        // matching base.parentId, menu2 starts empty.
        mMenu2DataList.clear()
        mMenu1DataList.firstOrNull {
            it.groupId == base.parentId
        }?.let {
            it.useChildren?.let { child ->
                mMenu2DataList.addAll(child.map {
                    it.copy(isSelected = it.cmdId == base.childId)
                })
            }
        }
        mMenu2Adapter.items = mMenu2DataList
    }


    private fun initChildRecyclerView() {
        mBinding.menu2RecyclerView.apply {
            adapter = mMenu2Adapter
            layoutManager = LinearLayoutManager(context)
        }
    }

    private fun initEvent() {
        mBinding.ivClose.setOnClickListener {
            dismiss()
        }
        // The dialog is dismissed before the callback runs, so the callback receives the chosen
        // cmdId after the dialog has closed.
        mBinding.btnConfirm.setOnClickListener {
            dismiss()
            onConfigSelect.accept(selectId)
        }
    }


    private fun initParentAdapter() {
        mMenu1Adapter.register(
            M5ConfigParent::class.java,
            bindItemBinding<M5ConfigParent, ItemPageConfigMenu1Binding> { config ->
                tvTitle.text = if (isChinese) config.groupName else config.groupNameEn
                val colorId = if (config.isSelected) {
                    R.color.text_btn
                } else {
                    if (config.isEnable) R.color.text_h1 else R.color.text_h4
                }
                tvTitle.setTextColor(tvTitle.resources.getColor(colorId))
                ivSelected.visibility =
                    if (config.isSelected) View.VISIBLE else View.GONE
                // The selected group also gets its own background colour, unlike child rows.
                root.setBackgroundResource(
                    if (config.isSelected) R.color.menu1_bg_selected else R.color.menu1_bg_normal
                )
                root.setThrottleClickListener {
                    handleParentMenuClick(config)
                }
            }
        )

        mMenu1DataList.clear()
        // Groups with a negative groupId are never shown.
        m5ConfigList.filter {
            it.groupId >= 0
        }.let {
            // column为1时，只显示共同项
            if (base.column == 1) {
                // A group is shown only if at least one child survives both the type filter and
                // filterChildren; for example, a group whose only type 1 child is forbidden is
                // left out.
                it.forEach { parent ->
                    filterChildren(parent.children.filter { child ->
                        child.configType == 1
                    })?.let { child ->
                        if (child.isNotEmpty()) {
                            parent.useChildren = child
                            mMenu1DataList.add(parent)
                        }
                    }
                }
            } else {
                // 多选：显示共同项和数字图片
                if (isMulti) {
                    // Multi-select keeps configType 1 and 3 children; the else branch below keeps
                    // 1 and 2.
                    it.forEach { parent ->
                        filterChildren(parent.children.filter { child ->
                            child.configType == 1 || child.configType == 3
                        })?.let { child ->
                            if (child.isNotEmpty()) {
                                parent.useChildren = child
                                mMenu1DataList.add(parent)
                            }
                        }

                    }
                } else {
                    //非多选,只显示共同项和场景图片
                    it.forEach { parent ->
                        filterChildren(parent.children.filter { child ->
                            child.configType == 1 || child.configType == 2
                        })?.let { child ->
                            if (child.isNotEmpty()) {
                                parent.useChildren = child
                                mMenu1DataList.add(parent)
                            }
                        }
                    }
                }
            }
        }

        // The shared parent objects may still carry a flag set in an earlier dialog, so all flags
        // are cleared before marking the one for base.parentId.
        mMenu1DataList.forEach {
            it.isSelected = false
        }
        // If no kept group matches base.parentId, no parent is marked selected.
        mMenu1DataList.firstOrNull {
            it.groupId == base.parentId
        }?.apply {
            isSelected = true
        }

        mMenu1Adapter.items = mMenu1DataList
    }

    private fun initParentRecyclerView() {
        mBinding.menu1RecyclerView.apply {
            adapter = mMenu1Adapter
            layoutManager = LinearLayoutManager(context)
            // Scrolls so that the preselected group is in view when the dialog opens; with no
            // selection the list stays at the top.
            val preSelectIdx = mMenu1DataList.indexOfFirst {
                it.isSelected
            }
            preSelectIdx.takeIf { idx ->
                idx != -1
            }?.let { idx ->
                scrollToPosition(idx)
            }
        }
    }


    /**
     * Order matters: the parent list must be built before the child list, which reads
     * mMenu1DataList to find the starting group.
     */
    override fun initView() {
        initEvent()
        initParentAdapter()
        initParentRecyclerView()
        initChildAdapter()
        initChildRecyclerView()
    }

}
