/*
 * Shows one page group of a configurable device page as a two-column grid: a status bar row, then
 * one text or image cell per command id in mData.pageIds, with each cell's column span and height
 * chosen by mData.pageType. A first tap on a cell puts every enabled cell into a shaking edit
 * state. A second tap on the same parameter opens a picker, and a tap on another cell swaps the
 * two. Edits go through the activity-scoped view model; on success pageIds and mItems are patched
 * in place and the affected rows are redrawn. Parameters that need FTP, weight or max heart rate
 * first ask for those values through profile dialogs. initAdapter must register its binders before
 * initRecyclerView hands the built items to the adapter.
 */
package com.oblebex.rider.ui.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.base.list.ItemBindingBinder
import com.oblebex.rider.data.model.BodyWeightUnit
import com.oblebex.rider.data.model.UnitSystem
import com.oblebex.rider.data.model.WeightValue
import com.oblebex.rider.databinding.FragmentM5PageConfigBinding
import com.oblebex.rider.databinding.ItemPageConfigImgBinding
import com.oblebex.rider.databinding.ItemPageConfigStatusBarBinding
import com.oblebex.rider.databinding.ItemPageConfigTextBinding
import com.oblebex.rider.entity.pageconfig.M5ConfigChild
import com.oblebex.rider.entity.pageconfig.M5ConfigItemBase
import com.oblebex.rider.entity.pageconfig.M5ConfigItemImg
import com.oblebex.rider.entity.pageconfig.M5ConfigItemText
import com.oblebex.rider.entity.pageconfig.M5ConfigParent
import com.oblebex.rider.entity.pageconfig.M5PageConfig
import com.oblebex.rider.entity.pageconfig.M5PageConfigType
import com.oblebex.rider.entity.pageconfig.M5StatusBarItem
import com.oblebex.rider.entity.pageconfig.WrappedPageGroupConfig
import com.oblebex.rider.ext.pickFtp
import com.oblebex.rider.ext.pickMhr
import com.oblebex.rider.ext.pickWeight
import com.oblebex.rider.ext.setFtpAndWeight
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.dp
import com.oblebex.rider.extensions.startShakeAnimation
import com.oblebex.rider.extensions.stopShakeAnimation
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.model.M5PageConfigViewModel
import com.oblebex.rider.repo.BleConfig
import com.oblebex.rider.ui.activity.pageconfig.M5PageConfigActivity
import com.oblebex.rider.ui.dialog.ActionTipDialog
import com.oblebex.rider.ui.dialog.InputDoubleValueDialog
import com.oblebex.rider.ui.dialog.SelectDataDialog
import com.oblebex.rider.ui.dialog.setting.PickerValueSettingDialog
import com.oblebex.rider.ui.dialog.setting.RulerSettingDialog
import com.oblebex.rider.utils.LocalUtil
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil
import com.oblebex.rider.widget.GridSpacingItemDecoration
import com.drakeet.multitype.MultiTypeAdapter
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * The whole grid is derived from mData.pageType and mData.pageIds, resolved against the parameter
 * catalogue in AppGlobalValue.m5ConfigList; mItems is the single list both the adapter and the
 * click logic read.
 */
class M5PageConfigFragment : BaseBindingFragment<FragmentM5PageConfigBinding>() {

    /**
     * Scoped to the host activity through activityViewModels, so its uiConfig flow and paramEdit
     * calls are shared with the activity rather than owned by this fragment.
     */
    internal val mViewModel: M5PageConfigViewModel
            by activityViewModels()

    /**
     * Taken from the arguments in initView; after a successful edit or swap its pageIds array is
     * written in place, so it always reflects the slot order currently shown.
     */
    private lateinit var mData: WrappedPageGroupConfig
    /**
     * Defaults for the type, language and unit system; initView replaces all of them from the
     * arguments.
     */
    private var m5PageConfigType: M5PageConfigType = M5PageConfigType.OUTDOOR_RIDE
    private var isChinese = LocalUtil.isChinese()
    private var isMetric = GlobalValue.unitType == 0
    /**
     * Catalogue of parameter groups, each holding children keyed by cmdId; every slot is resolved
     * against it by findParentAndChildByCmdId.
     */
    private lateinit var m5ConfigList: List<M5ConfigParent>
    /**
     * Readable from outside but written only in initView.
     */
    var pageId: Long = -1
        private set

    // 每个子项的单独动画，按位置存储
    private val shakeAnimMap = HashMap<Int, ObjectAnimator?>()    // position -> anim

    /**
     * 消除抖动定时器
     */
    private val shakeHandler = Handler(Looper.getMainLooper())

    /**
     * After initRecyclerView its items property holds mItems itself, so later in-place changes to
     * mItems only show up once a notify call follows them.
     */
    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter()
    }

    // 当前分组的列表项
    private val mItems = ArrayList<Any>()

    /**
     * Set from outside and passed unchanged to SelectDataDialog; empty until someone assigns it.
     */
    var forbiddenParams: List<Int> = emptyList()

    override fun initView(rootView: View) {
        // If the data argument is missing or is not a WrappedPageGroupConfig, initView stops here
        // and none of the following fields are read.
        mData =
            arguments?.getSerializable(EXTRA_DATA) as? WrappedPageGroupConfig ?: return
        // Bundle.getBoolean returns false for a missing key, so the LocalUtil fallback is used
        // only when arguments itself is null; the same holds for isMetric on the next line.
        isChinese = arguments?.getBoolean(EXTRA_CHINESE) ?: LocalUtil.isChinese()
        isMetric = arguments?.getBoolean(EXTRA_METRIC) ?: (GlobalValue.unitType == 0)
        // A missing or mistyped type argument falls back to OUTDOOR_RIDE, which matters later
        // because showSelectDataDialog checks only for STAGE.
        m5PageConfigType = arguments?.getSerializable(EXTRA_TYPE) as? M5PageConfigType
            ?: M5PageConfigType.OUTDOOR_RIDE
        (arguments?.getLong(EXTRA_ID)).also {
            // Bundle.getLong returns 0L for a missing key, so -1 only appears when arguments is
            // null.
            pageId = it ?: -1
        }
        // Without the global catalogue, initView returns before it starts collecting uiConfig.
        this.m5ConfigList = AppGlobalValue.m5ConfigList ?: return

        // The collection runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed and restarted on the next initView.
        viewLifecycleOwner.lifecycleScope.launch {
            mViewModel.uiConfig.collect(M5PageEditUiConfigCollector(this@M5PageConfigFragment))
        }
    }

    override fun initEvent() {}

    override fun initData() {}

    /**
     * 初始化展示图片和文字的ViewType
     */
    fun initAdapter() {
        // 注册状态栏类型的 ViewTypeClass
        mAdapter.register(
            M5StatusBarItem::class.java, ItemBindingBinder(
                ItemPageConfigStatusBarBinding::inflate,
                { binding: ItemPageConfigStatusBarBinding, item: M5StatusBarItem ->
                },
                null
            )
        )

        // 注册 文本类型 的 ViewTypeClass
        mAdapter.register(
            M5ConfigItemText::class.java, ItemBindingBinder(
                ItemPageConfigTextBinding::inflate,
                null,
                { binding: ItemPageConfigTextBinding, item: M5ConfigItemText, position: Int ->
                    val layoutParams = binding.root.layoutParams
                    // Slot heights are stored in dp and converted to pixels here on every bind,
                    // because recycled views may carry another slot's height.
                    layoutParams.height = item.height.dp(requireActivity())
                    binding.root.layoutParams = layoutParams

                    // Font sizes are picked by comparing the exact height value. Only a slot built
                    // as HEIGHT_1_5 * 4, the large first slot of layout 23, gets the 20 title;
                    // every other slot gets 12.
                    val titleTextSize = when (item.height) {
                        M5PageConfig.HEIGHT_1_5 * 4 -> {
                            20
                        }
                        else -> 12
                    }
                    // Value sizes are 46 for HEIGHT_1_5 * 4, 22 for HEIGHT_1_5, 20 for HEIGHT_1_6
                    // and 30 for any other height. For example, layout 23 renders 20/46 in its
                    // first slot and 12/22 in the two smaller ones, while layout 3 slots fall to
                    // 30 unless HEIGHT_1_3 equals one of the listed values.
                    val valueTextSize = when (item.height) {
                            M5PageConfig.HEIGHT_1_5 * 4 -> {
                                46
                            }
                            M5PageConfig.HEIGHT_1_5 -> {
                                22
                            }
                            M5PageConfig.HEIGHT_1_6 -> {
                                20
                            }
                            else -> {
                                30
                            }
                        }
                    // TextView.setTextSize(float) interprets the value as sp.
                    binding.tvNameUnit.setTextSize(titleTextSize.toFloat())
                    binding.tvNameUnit.setText(item.titleUnit)
                    binding.tvValue.setText(item.text)
                    binding.tvValue.setTextSize(valueTextSize.toFloat())
                    // Applies the edit icon and shake animation that match item.showStatus for
                    // this position.
                    handleShowStatus(binding.root, binding.ivEdit, binding.editView, item, position)

                    // The listener is replaced on every bind and captures the position of this
                    // bind, which onParamItemClick compares against its own position counting.
                    binding.root.setOnClickListener {
                        onParamItemClick(item, position)
                    }
                }
            )
        )

        // 注册 图片类型 的 ViewTypeClass
        mAdapter.register(
            M5ConfigItemImg::class.java, ItemBindingBinder(
                ItemPageConfigImgBinding::inflate,
                null,
                { binding: ItemPageConfigImgBinding, img: M5ConfigItemImg, position: Int ->
                    val layoutParams = binding.root.layoutParams
                    // Image slots follow the same dp height rule as text slots.
                    layoutParams.height = img.height.dp(requireActivity())
                    binding.root.layoutParams = layoutParams
                    // getIdentifier returns 0 when no drawable has that name, and
                    // setBackgroundResource(0) then clears the background, so an unknown image
                    // name shows an empty cell.
                    val resId = resources.getIdentifier(img.imgName, "drawable", requireContext().packageName)
                    binding.ivImg.setBackgroundResource(resId)

                    // Image slots share the edit and shake handling and the click path with text
                    // slots.
                    handleShowStatus(binding.root, binding.ivEdit, binding.editView, img, position)

                    binding.root.setOnClickListener {
                        onParamItemClick(img, position)
                    }
                }
            )
        )
    }

    /**
     * 初始化RecyclerView
     */
    fun initRecyclerView() {
        val recyclerView = mBinding.recyclerView
        recyclerView.adapter = mAdapter
        // Every layout is built on two columns: full-width slots span 2 and half-width slots span
        // 1.
        val spanCount = 2
        val manager = GridLayoutManager(requireContext(), spanCount)
        // Span sizes come from columnCount for the item at that position; a position outside
        // mItems spans 1.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val valid = position >= 0 && position < mItems.size
                return if (valid) columnCount(mItems[position]) else 1
            }
        }
        recyclerView.layoutManager = manager

        // One dp of divider-coloured spacing is drawn horizontally and vertically between cells.
        val left = 1.dp(requireActivity())
        val top = 1.dp(requireActivity())
        val color = ResUtil.getColor(R.color.divider)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(spanCount, left, top, color))

        // The status bar is always added first, so a slot's adapter position is its pageIds index
        // plus one; paramEdit and onParamItemClick undo that offset.
        mItems.clear()
        mItems.add(M5StatusBarItem())

        // 按页面布局类型添加参数项
        with(mData) {
            // Each branch reads at most a fixed number of ids; take() yields fewer when pageIds is
            // shorter, and a pageType with no branch leaves only the status bar.
            when (pageType) {
                // Layout 3 gives up to three full-width rows, each HEIGHT_1_3 tall.
                3 -> {
                    pageIds.take(3).forEachIndexed { index, id ->
                        val triple = findParentAndChildByCmdId(m5ConfigList, id)
                        val base = M5ConfigItemBase(
                            triple.first.groupId, triple.second.cmdId, 2, M5PageConfig.HEIGHT_1_3
                        )
                        addTextOrImg(pageType, triple.second, base)
                    }
                }
                // Layout 23 gives one full-width slot of HEIGHT_1_5 * 4, followed by two
                // half-width slots of HEIGHT_1_5 sharing one row.
                23 -> {
                    pageIds.take(3).forEachIndexed { index, id ->
                        val triple = findParentAndChildByCmdId(m5ConfigList, id)
                        val base = M5ConfigItemBase(
                            triple.first.groupId,
                            triple.second.cmdId,
                            if (index == 0) 2 else 1,
                            if (index == 0) M5PageConfig.HEIGHT_1_5 * 4 else M5PageConfig.HEIGHT_1_5
                        )
                        addTextOrImg(pageType, triple.second, base)
                    }
                }
                // These four layouts use the get5CBase shape, with the first slot disabled because
                // index != 0 is false only there; the other four remain editable.
                247, 248, 251, 252 -> {
                    pageIds.take(5).forEachIndexed { index, id ->
                        val triple = findParentAndChildByCmdId(m5ConfigList, id)
                        val base = get5CBase(triple, index, index != 0)
                        addTextOrImg(pageType, triple.second, base)
                    }
                }
                // Layout 45 has the same shape as the previous branch, but every slot stays
                // enabled through get5CBase's default.
                45 -> {
                    pageIds.take(5).forEachIndexed { index, id ->
                        val triple = findParentAndChildByCmdId(m5ConfigList, id)
                        val base = get5CBase(triple, index)
                        addTextOrImg(pageType, triple.second, base)
                    }
                }
                // Layout 47 gives one full-width slot of HEIGHT_1_6 * 3 and up to six half-width
                // slots of HEIGHT_1_6, three rows of two.
                47 -> {
                    pageIds.take(7).forEachIndexed { index, id ->
                        val triple = findParentAndChildByCmdId(m5ConfigList, id)
                        val base = M5ConfigItemBase(
                            triple.first.groupId,
                            triple.second.cmdId,
                            if (index == 0) 2 else 1,
                            if (index == 0) M5PageConfig.HEIGHT_1_6 * 3 else M5PageConfig.HEIGHT_1_6
                        )
                        addTextOrImg(pageType, triple.second, base)
                    }
                }
                // Layout 250 drops the status bar that was just added, so here adapter positions
                // equal pageIds indices; paramEdit checks for 250 to skip the minus-one offset.
                250 -> {
                    mItems.clear()
                    pageIds.take(5).forEachIndexed { index, id ->
                        val triple = findParentAndChildByCmdId(m5ConfigList, id)
                        val base = M5ConfigItemBase(
                            triple.first.groupId,
                            triple.second.cmdId,
                            if (index == 0) 2 else 1,
                            when (index) {
                                // The first slot fills the container minus two HEIGHT_1_5 rows,
                                // exactly the space left for the four half-width slots below it,
                                // and it cannot be edited.
                                0 -> M5PageConfig.HEIGHT_CONTAINER - M5PageConfig.HEIGHT_1_5 * 2
                                else -> M5PageConfig.HEIGHT_1_5
                            },
                            isEnable = index != 0
                        )
                        addTextOrImg(pageType, triple.second, base)
                    }
                }
                // Layout 5 gives one full-width slot followed by two rows of two half-width slots,
                // all HEIGHT_1_3 tall.
                5 -> {
                    pageIds.take(5).forEachIndexed { index, id ->
                        val triple = findParentAndChildByCmdId(m5ConfigList, id)
                        val base = M5ConfigItemBase(
                            triple.first.groupId,
                            triple.second.cmdId,
                            if (index == 0) 2 else 1,
                            M5PageConfig.HEIGHT_1_3
                        )
                        addTextOrImg(pageType, triple.second, base)
                    }
                }
                // Layout 6 leaves column at M5ConfigItemBase's default, so every slot gets the
                // same span.
                6 -> {
                    pageIds.take(6).forEach { id ->
                        val triple = findParentAndChildByCmdId(m5ConfigList, id)
                        val base = M5ConfigItemBase(
                            triple.first.groupId,
                            triple.second.cmdId,
                            itemHeight = M5PageConfig.HEIGHT_1_3
                        )
                        addTextOrImg(pageType, triple.second, base)
                    }
                }
                // Layout 7 gives one full-width slot and up to six half-width slots, all
                // HEIGHT_1_4.
                7 -> {
                    pageIds.take(7).forEachIndexed { index, id ->
                        val triple = findParentAndChildByCmdId(m5ConfigList, id)
                        val base = M5ConfigItemBase(
                            triple.first.groupId,
                            triple.second.cmdId,
                            if (index == 0) 2 else 1,
                            M5PageConfig.HEIGHT_1_4
                        )
                        addTextOrImg(pageType, triple.second, base)
                    }
                }
                // Layout 8 uses the default column for all eight slots, each HEIGHT_1_4.
                8 -> {
                    pageIds.take(8).forEachIndexed { index, id ->
                        val triple = findParentAndChildByCmdId(m5ConfigList, id)
                        val base = M5ConfigItemBase(
                            triple.first.groupId,
                            triple.second.cmdId,
                            itemHeight = M5PageConfig.HEIGHT_1_4
                        )
                        addTextOrImg(pageType, triple.second, base)
                    }
                }
                // Layout 9 gives one full-width slot and up to eight half-width slots of
                // HEIGHT_1_5, all explicitly enabled.
                9 -> {
                    pageIds.take(9).forEachIndexed { index, id ->
                        val triple = findParentAndChildByCmdId(m5ConfigList, id)
                        val base = M5ConfigItemBase(
                            triple.first.groupId,
                            triple.second.cmdId,
                            if (index == 0) 2 else 1,
                            M5PageConfig.HEIGHT_1_5,
                            isEnable = true
                        )
                        addTextOrImg(pageType, triple.second, base)
                    }
                }
                // Layout 10 uses the default column for all ten slots, each HEIGHT_1_5.
                10 -> {
                    pageIds.take(10).forEachIndexed { index, id ->
                        val triple = findParentAndChildByCmdId(m5ConfigList, id)
                        val base = M5ConfigItemBase(
                            triple.first.groupId,
                            triple.second.cmdId,
                            itemHeight = M5PageConfig.HEIGHT_1_5
                        )
                        addTextOrImg(pageType, triple.second, base)
                    }
                }
                // Layout 11 gives one full-width slot and up to ten half-width slots, all
                // HEIGHT_1_6.
                11 -> {
                    pageIds.take(11).forEachIndexed { index, id ->
                        val triple = findParentAndChildByCmdId(m5ConfigList, id)
                        val base = M5ConfigItemBase(
                            triple.first.groupId,
                            triple.second.cmdId,
                            if (index == 0) 2 else 1,
                            M5PageConfig.HEIGHT_1_6
                        )
                        addTextOrImg(pageType, triple.second, base)
                    }
                }
                // Layout 12 gives twelve half-width HEIGHT_1_6 slots, which is six rows of two.
                12 -> {
                    pageIds.take(12).forEachIndexed { index, id ->
                        val triple = findParentAndChildByCmdId(m5ConfigList, id)
                        val base = M5ConfigItemBase(
                            triple.first.groupId,
                            triple.second.cmdId,
                            1,
                            M5PageConfig.HEIGHT_1_6
                        )
                        addTextOrImg(pageType, triple.second, base)
                    }
                }
                // Layout 25 makes indices 0 to 2 full width and the last two half width, sharing
                // one row, all HEIGHT_1_4.
                25 -> {
                    pageIds.take(5).forEachIndexed { index, id ->
                        val triple = findParentAndChildByCmdId(m5ConfigList, id)
                        val base = M5ConfigItemBase(
                            triple.first.groupId, triple.second.cmdId, if (
                                (index in 0..2)
                            ) 2 else 1,
                            M5PageConfig.HEIGHT_1_4
                        )
                        addTextOrImg(pageType, triple.second, base)
                    }
                }
                // Layout 26 gives two full-width slots of HEIGHT_1_6 * 2 followed by up to four
                // half-width slots of HEIGHT_1_6.
                26 -> {
                    pageIds.take(6).forEachIndexed { index, id ->
                        val triple = findParentAndChildByCmdId(m5ConfigList, id)

                        val base = M5ConfigItemBase(
                            triple.first.groupId, triple.second.cmdId, if (
                                (index == 0 || index == 1)
                            ) 2 else 1,
                            if (
                                (index == 0 || index == 1)
                            ) M5PageConfig.HEIGHT_1_6 * 2 else M5PageConfig.HEIGHT_1_6
                        )
                        addTextOrImg(pageType, triple.second, base)
                    }
                }
                // Layout 27 gives one full-width slot of HEIGHT_1_5 * 2 and up to six half-width
                // slots of HEIGHT_1_5, all enabled.
                27 -> {
                    pageIds.take(7).forEachIndexed { index, id ->
                        val triple = findParentAndChildByCmdId(m5ConfigList, id)
                        val base = M5ConfigItemBase(
                            triple.first.groupId, triple.second.cmdId, if (
                                (index == 0)
                            ) 2 else 1,
                            if (
                                (index == 0)
                            ) M5PageConfig.HEIGHT_1_5 * 2 else M5PageConfig.HEIGHT_1_5,
                            isEnable = true
                        )
                        addTextOrImg(pageType, triple.second, base)
                    }
                }
                // Layout 28 makes the first four slots full width and the remaining four half
                // width, all HEIGHT_1_6.
                28 -> {
                    pageIds.take(8).forEachIndexed { index, id ->
                        val triple = findParentAndChildByCmdId(m5ConfigList, id)
                        val base = M5ConfigItemBase(
                            triple.first.groupId, triple.second.cmdId, if (
                                (index == 0 || index == 1 || index == 2 || index == 3)
                            ) 2 else 1,
                            M5PageConfig.HEIGHT_1_6
                        )
                        addTextOrImg(pageType, triple.second, base)
                    }
                }
                // Layout 29 gives one full-width slot of HEIGHT_1_6 * 2 and up to eight half-width
                // slots of HEIGHT_1_6.
                29 -> {
                    pageIds.take(9).forEachIndexed { index, id ->
                        val triple = findParentAndChildByCmdId(m5ConfigList, id)
                        val base = M5ConfigItemBase(
                            triple.first.groupId, triple.second.cmdId, if (index == 0) 2 else 1,
                            if (index == 0) M5PageConfig.HEIGHT_1_6 * 2 else M5PageConfig.HEIGHT_1_6
                        )
                        addTextOrImg(pageType, triple.second, base)
                    }
                }
                // Layouts 253 and 254 give one disabled full-width slot and up to six editable
                // half-width slots, all HEIGHT_1_4.
                253, 254 -> {
                    pageIds.take(7).forEachIndexed { index, id ->
                        val triple = findParentAndChildByCmdId(m5ConfigList, id)
                        val base = M5ConfigItemBase(
                            triple.first.groupId, triple.second.cmdId, if (index == 0) 2 else 1,
                            M5PageConfig.HEIGHT_1_4,
                            isEnable = index != 0
                        )
                        addTextOrImg(pageType, triple.second, base)
                    }
                }
            }
        }

        // Every append above went through updateOrAddItem without a notify call, so this single
        // full refresh is what makes the built list visible.
        mAdapter.items = mItems
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 添加一条可用的：文本项 或者 图片项
     */
    private fun addTextOrImg(
        pageType: Int,
        child: M5ConfigChild,
        base: M5ConfigItemBase,
        index: Int = -1
    ) {
        // configType 1 builds a text slot, and 2 and 3 build image slots from different image
        // sets; any other value adds no row at all.
        when (child.configType) {
            1 -> {   // M5ConfigItemText
                // The title is the long Chinese title or the short title, followed by a space and
                // the metric or imperial unit; the value text follows the same unit choice.
                val title = (if (isChinese) child.title else child.titleShort) + " " +
                        if (isMetric) child.unit else child.unitEn
                val value = with(child) {
                    when {
                        isMetric -> text
                        else -> textEn
                    }
                }
                // The slot height is stored both as the base itemHeight and as the height the
                // binder reads for layout and font size.
                val item = M5ConfigItemText(
                    base.parentId,
                    base.childId,
                    base.column,
                    base.itemHeight,
                    base.isEnable,
                    titleUnit = title,
                    text = value,
                    height = base.itemHeight
                )

                // With the default index of -1 this appends during the initial build; the edit
                // handlers pass a real position so the row is replaced instead.
                updateOrAddItem(index) { item }
            }
            2 -> {   // M5ConfigItemImg
                // The image variant depends on the layout: 3, 5, 26 and 29 use the img31 pair, 9
                // uses img51, 11 and 28 use img61, and all others use imgName, each in an En form
                // when the language is not Chinese.
                val imgName = when (pageType) {
                    3, 5 -> if (isChinese) child.img31 else child.img31En
                    9 -> if (isChinese) child.img51 else child.img51En
                    11, 28 -> if (isChinese) child.img61 else child.img61En
                    26, 29 -> if (isChinese) child.img31 else child.img31En
                    else -> if (isChinese) child.imgName else child.imgNameEn }

                val item = M5ConfigItemImg(
                    base.parentId,
                    base.childId,
                    base.column,
                    base.itemHeight,
                    base.isEnable,
                    imgName = imgName,
                    height = base.itemHeight
                )
                updateOrAddItem(index) { item }
            }
            3 -> {   // M5ConfigItemImg
                // For configType 3, layout 23 uses img54, 27 uses img52, 47 uses img63 and every
                // other layout uses img53, again with En variants.
                val imgName = when (pageType) {
                    23 -> if (isChinese) child.img54 else child.img54En
                    27 -> if (isChinese) child.img52 else child.img52En
                    47 -> if (isChinese) child.img63 else child.img63En
                    else -> if (isChinese) child.img53 else child.img53En
                }
                val item = M5ConfigItemImg(
                    base.parentId,
                    base.childId,
                    base.column,
                    base.itemHeight,
                    base.isEnable,
                    imgName = imgName,
                    height = base.itemHeight
                )
                updateOrAddItem(index) { item }
            }
        }
    }

    /**
     * 按位置替换列表项，位置无效时追加
     */
    private inline fun updateOrAddItem(index: Int, item: () -> Any) {
        // The supplier is evaluated exactly once, whichever branch runs.
        val value = item()
        // An in-range index replaces the row and refreshes just that row. Otherwise the item is
        // appended with no notify call, which relies on the caller refreshing afterwards, as
        // initRecyclerView does.
        if (index >= 0 && index < mItems.size) {
            mItems[index] = value
            mAdapter.notifyItemChanged(index)
        } else {
            mItems.add(value)
        }
    }

    /**
     * 获取某一项的占列数（状态栏：2；文本：按表格；图片：按表格）
     */
    private fun columnCount(item: Any): Int = when (item) {
        is M5StatusBarItem -> 2
        is M5ConfigItemText -> item.column
        is M5ConfigItemImg -> item.column
        else -> 1
    }

    /**
     * Scans groups and then their children in order and returns the first match, so a cmdId listed
     * twice resolves to its first group.
     */
    private fun findParentAndChildByCmdId(
        list: List<M5ConfigParent>,
        cmdId: Int
    ): Pair<M5ConfigParent, M5ConfigChild> {
        for (parent in list) {
            for (child in parent.children) {
                if (child.cmdId == cmdId) return parent to child
            }
        }

        // An unknown cmdId still produces a synthetic group and child holding that cmdId, so
        // callers never need a null check and the slot keeps its id.
        return M5ConfigChild(1, cmdId = cmdId).let {
            M5ConfigParent(-1, "", "", listOf(it)) to it
        }
    }

    /**
     * 获取5CX的基础配置项对象
     */
    private fun get5CBase(
        item: Pair<M5ConfigParent, M5ConfigChild>,
        index: Int,
        isEnable: Boolean = true
    ): M5ConfigItemBase {
        // Gives the first slot full width at HEIGHT_1_5 * 3 and every later slot half width at
        // HEIGHT_1_5; with five ids that is one large row and two rows of two.
        return M5ConfigItemBase(
            item.first.groupId,
            item.second.cmdId,
            if (index == 0) 2 else 1,
            if (index == 0) M5PageConfig.HEIGHT_1_5 * 3 else M5PageConfig.HEIGHT_1_5,
            isEnable = isEnable
        )
    }

    private fun onParamItemClick(item: M5ConfigItemBase, position: Int) {
        // Dropping the status bar makes a list index one less than the adapter position, except in
        // layout 250, which has no status bar.
        val list = mItems.mapNotNull { it as? M5ConfigItemBase }
        // A slot in status 2 is the one tapped first; its presence means this tap is the second of
        // an edit or swap.
        val editingIndex = list.indexOfFirst { it.showStatus == 2 }

        when {
            // Second-tap path: every branch clears edit mode through resetNormal before it acts.
            editingIndex != -1 -> {// 在交换
                // 交换的对象不可用
                if (!item.isEnable) {
                    list.resetNormal()
                    ToastUtil.showShortWarning(getString(R.string.page_config_exchange_disable))
                    return
                }
                // Identity is checked by childId, not by position, so tapping another slot that
                // shows the same parameter also opens the picker.
                if (list[editingIndex].childId == item.childId) {// 第二次点击，相同的配置项，切换参数
                    list.resetNormal()
                    showSelectDataDialog(position, item)
                } else {// 第二次点击，不同的配置项，交换位置
                    list.resetNormal()
                    // Passes the first slot's adapter position (list index plus one when the
                    // status bar exists) with its cmdId, then the tapped slot's position and
                    // cmdId, so paramEdit takes the swap path.
                    paramEdit(
                        when {
                            mItems.first() is M5StatusBarItem -> editingIndex + 1
                            else -> editingIndex
                        },
                        list[editingIndex].childId,
                        list[editingIndex],
                        position,
                        item.childId,
                        item
                    )
                }
            }
            else -> {// 未交换
                // First-tap path: a disabled slot cannot start edit mode.
                if (!item.isEnable) {
                    ToastUtil.showShortWarning(getString(R.string.page_config_edit_disable))
                    return
                }
                // index tracks the adapter position of each config item by adding one for the
                // status bar. For example, with [bar, A, B] and position 2, A gets index 1 and
                // status 1, and B gets index 2 and status 2.
                var index = 0
                list.forEach {
                    val next = index + 1
                    if (mItems.first() is M5StatusBarItem) {
                        index = next
                    }
                    if (index == position) {
                        it.showStatus = 2
                    } else {
                        it.showStatus = 1
                    }
                    mAdapter.notifyDataSetChanged()
                    index = next
                }
            }
        }
    }

    /**
     * list_item2 and orgPosition2 are adapter positions; a value of 255 for orgPosition2 and
     * cmdId3 means there is no second slot, which makes this a single replacement.
     */
    internal fun paramEdit(
        list_item2: Int,
        cmdId2: Int,
        orgItemConfig2: M5ConfigItemBase,
        orgPosition2: Int = 255,
        cmdId3: Int = 255,         // 不存在
        orgItemConfig3: M5ConfigItemBase? = null
    ) {
        // Converts adapter positions to pageIds indices by removing the status bar offset, except
        // for layout 250. For example, in layout 5 the second slot at position 2 becomes
        // pageIds[1], and a 255 sentinel stays 255.
        val index2 = if (mData.pageType == 250) list_item2 else list_item2 - 1
        val index3 = when {
            orgPosition2 == 255 -> 255
            mData.pageType == 250 -> orgPosition2
            else -> orgPosition2 - 1
        }

        // Uses the fragment's own lifecycle scope; the loading dialog is hidden in finally whether
        // the call succeeds, fails or throws.
        lifecycleScope.launch {
            try {
                showLoadingDialog()

                // The host activity must be M5PageConfigActivity; it supplies the page and group
                // pair that the view model needs alongside the two slot indices.
                with(requireActivity() as M5PageConfigActivity) {
                    val pageGroupPair = getCurrentPagePair()
                    val result = mViewModel.paramEdit(
                        pageGroupPair.first, pageGroupPair.second,
                        index2, cmdId2, index3, cmdId3
                    )
                    // Results other than 6 and 22 change nothing on screen.
                    when (result) {
                        6 -> {// 修改成功 或 交换成功
                            // Whether a second original config was passed decides between a single
                            // replacement and a swap.
                            when (orgItemConfig3) {
                                null -> {// 修改成功
                                    handleParamEditSucceed(
                                        index2,
                                        cmdId2,
                                        orgItemConfig2,
                                        list_item2
                                    )
                                }
                                else -> {// 交换成功
                                    // Parameters are handed across crosswise: the first slot
                                    // receives the second slot's cmdId and the second slot
                                    // receives the first's, while each keeps its own column and
                                    // height.
                                    handleParamExchangeSucceed(
                                        index2, cmdId2, orgItemConfig2, list_item2,
                                        index3, cmdId3, orgItemConfig3, orgPosition2
                                    )
                                }
                            }
                        }
                        22 -> {// 当前项不允许被修改
                            ToastUtil.showShortWarning(getString(R.string.page_config_exchange_disable))
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception is logged and swallowed, so a failed edit leaves mData and mItems
                // unchanged.
                LogHelper.loge("M5PageConfigFragment", "paramEdit: ${Log.getStackTraceString(e)}")
            } finally {
                hideLoadingDialog()
            }
        }
    }

    private fun handleParamEditSucceed(
        index: Int,
        cmdId: Int,
        orgItemConfig: M5ConfigItemBase,
        orgPosition: Int
    ) {
        // cmdId 替换原cmdId 并更新
        mData.pageIds[index] = cmdId
        // The new item keeps the replaced slot's column and height, but it is rebuilt from
        // scratch, so its enabled flag and status come from M5ConfigItemBase defaults.
        val pair = findParentAndChildByCmdId(m5ConfigList, cmdId)
        val base = M5ConfigItemBase(
            pair.first.groupId,
            pair.second.cmdId,
            orgItemConfig.column,
            orgItemConfig.itemHeight
        )
        // orgPosition is the adapter position, so updateOrAddItem replaces that row in place and
        // refreshes only it.
        addTextOrImg(mData.pageType, pair.second, base, orgPosition)
    }

    /**
     * 处理交换选择
     */
    private fun handleParamExchangeSucceed(
        index: Int,
        cmdId: Int,
        orgItemConfig: M5ConfigItemBase,
        orgPosition: Int,
        index2: Int,
        cmdId2: Int,
        orgItemConfig2: M5ConfigItemBase,
        orgPosition2: Int
    ) {
        // cmdId2 替换 原cmdId 并更新
        mData.pageIds[index] = cmdId2
        // The first slot is rebuilt with cmdId2 but keeps its own column and height, since the
        // layout defines the slot and the parameter moves.
        val pair = findParentAndChildByCmdId(m5ConfigList, cmdId2)
        val base = M5ConfigItemBase(
            pair.first.groupId,
            pair.second.cmdId,
            orgItemConfig.column,
            orgItemConfig.itemHeight
        )
        addTextOrImg(mData.pageType, pair.second, base, orgPosition)

        // cmdId 替换 原cmdId2 并更新
        mData.pageIds[index2] = cmdId
        // The mirror step puts the first slot's cmdId into the second slot's pageIds index and
        // rebuilds that row with its own dimensions.
        val pair2 = findParentAndChildByCmdId(m5ConfigList, cmdId)
        val base2 = M5ConfigItemBase(
            pair2.first.groupId,
            pair2.second.cmdId,
            orgItemConfig2.column,
            orgItemConfig2.itemHeight
        )
        addTextOrImg(mData.pageType, pair2.second, base2, orgPosition2)
    }

    /**
     * 重置至正常模式
     */
    private fun List<M5ConfigItemBase>.resetNormal() {
        // Removing every pending callback cancels the three-second auto-reset timers before they
        // can change statuses in a later edit session.
        forEach {
            shakeHandler.removeCallbacksAndMessages(null)
            it.showStatus = 0
        }
        // The full rebind passes status 0 to handleShowStatus, which stops and clears each stored
        // animator.
        mAdapter.notifyDataSetChanged()
    }

    private fun showSelectDataDialog(position: Int, item: M5ConfigItemBase) {
        val isStage = m5PageConfigType == M5PageConfigType.STAGE
        val isSix = mData.pageType in listOf(23, 45, 27, 47)
        // Layouts 23, 45, 27 and 47 give their large first slot a restricted choice. The status
        // bar is at position 0, so that slot is at position 1.
        val isUniqueParam =  isSix && position == 1
        // Picking a parameter in the dialog goes to handleSelectId with the same slot and position
        // that opened it.
        SelectDataDialog(
            requireActivity(),
            forbiddenParams,
            mData.pageType,
            isUniqueParam,
            isChinese,
            isStage,
            m5ConfigList,
            item,
            onConfigSelect = { cmdId -> handleSelectId(item, cmdId, position) },
        ).show()
    }

    /**
     * Choosing the parameter already in the slot does nothing.
     */
    private fun handleSelectId(item: M5ConfigItemBase, cmdId: Int, position: Int) {
        if (item.childId != cmdId) {// 保存参数之前，需要存在FTP/体重/最大心率配置值
            val settingInfo = AppGlobalValue.m5BaseInfo?.settingInfo
            // FTP_CONFIG ids need an FTP value, FTP_WEIGHT_CONFIG ids need both FTP and weight,
            // and MHR_CONFIG ids need a max heart rate.
            val isFtpCMDId = BleConfig.FTP_CONFIG.contains(cmdId)
            val isFtpOrWeightCMDId = isFtpCMDId || BleConfig.FTP_WEIGHT_CONFIG.contains(cmdId)
            val isWeightCMDId = BleConfig.FTP_WEIGHT_CONFIG.contains(cmdId)
            val isMhrCMDId = BleConfig.MHR_CONFIG.contains(cmdId)
            // A value counts as missing when settingInfo is null or the value is zero or below.
            val ftpValueNotExist = isFtpOrWeightCMDId && (settingInfo?.ftp ?: 0) <= 0
            val weightValueNotExist = isWeightCMDId && (settingInfo?.weight ?: 0f) <= 0
            val mhrValueNotExist = isMhrCMDId && (settingInfo?.mhr ?: 0) <= 0
            // Sixty kilograms, converted to the user's unit system, is the starting weight shown
            // by the pickers.
            val weight = WeightValue(60f, BodyWeightUnit.Kilogram)
                .transform(if (isMetric) UnitSystem.METRIC else UnitSystem.IMPERIAL)
            // Cases are checked in order, and the combined case can only be true for
            // FTP_WEIGHT_CONFIG ids. For example, such an id with FTP 200 and weight 0 falls
            // through to the weight-only picker. Every dialog branch returns, so the edit
            // continues only through the dialog callbacks.
            when {
                ftpValueNotExist && weightValueNotExist -> {
                    showUpdateProfileDialog {
                        InputDoubleValueDialog.setFtpAndWeight(
                            requireActivity(), weight.unit.unitSystem
                        ) { ftp, weight2 ->
                            val kg = WeightValue(weight2.toFloat(), weight.unit)
                                .transform(UnitSystem.METRIC).value?.toFloat()
                            kg?.let {
                                updateFtpAndWeight(position, cmdId, item, ftp.toInt(), it)
                            }
                        }
                    }
                    return
                }
                ftpValueNotExist -> {
                    showUpdateProfileDialog {
                        RulerSettingDialog.pickFtp(
                            requireActivity(), lifecycleScope
                            , GlobalValue.FTP.roundToInt(),
                            ftpPickCallback(position, cmdId, item)
                        )
                    }
                    return
                }
                weightValueNotExist -> {
                    showUpdateProfileDialog {
                        PickerValueSettingDialog.pickWeight(
                            requireActivity(), lifecycleScope,
                            weight.value,
                            weight.unit,
                            weightPickCallback(position, cmdId, item)
                        )
                    }
                    return
                }
                mhrValueNotExist -> {
                    showUpdateProfileDialog {
                        RulerSettingDialog.pickMhr(
                            requireActivity(),lifecycleScope,
                            GlobalValue.MHR,
                            mhrPickCallback(position, cmdId, item)
                        )
                    }
                    return
                }
            }
            // No required profile value is missing, so this is a plain replacement: without a
            // second position, paramEdit sends 255 and handles the result through
            // handleParamEditSucceed.
            paramEdit(position, cmdId, item)
        }
    }

    /**
     * 提示更新Profile对话框
     */
    private fun showUpdateProfileDialog(onClick: () -> Unit) {
        // The first action does nothing and the second runs onClick, which opens the matching
        // picker.
        ActionTipDialog(
            requireContext(),
            getString(R.string.my_profile_title),
            getString(R.string.my_profile_tip),
            getString(R.string.my_profile_left_btn),
            getString(R.string.my_profile_right_btn),
            {},
            { onClick() }
        ).show()
    }

    /**
     * 设置ftp和体重
     */
    private fun updateFtpAndWeight(
        index: Int, selectId: Int,
        selectItem: M5ConfigItemBase,
        ftp: Int, weight: Float
    ) {
        // Runs in the view lifecycle scope, so the task is cancelled if the view is destroyed
        // while it runs.
        viewLifecycleOwner.lifecycleScope.launch {
            updateFtpAndWeightTask(
                this@M5PageConfigFragment,
                ftp, weight, index, selectId, selectItem
            )
        }
    }

    /**
     * 更新一条参数
     */
    internal fun handleSelectIdUpdateSingleParam(task: suspend () -> Boolean, success: () -> Unit) {
        // Internal so that code outside this class can run a suspend update and a success action
        // in this fragment's view lifecycle scope.
        viewLifecycleOwner.lifecycleScope.launch {
            updateSingleParamTask(this@M5PageConfigFragment, task, success)
        }
    }

    /**
     * 处理编辑状态的显示与抖动
     */
    private fun handleShowStatus(
        itemView: View,
        editIcon: ImageView,
        editView: View,
        item: M5ConfigItemBase,
        position: Int
    ) {
        // Disabled slots return before any view is touched, so they never show the edit icon and
        // never shake.
        if (!item.isEnable) return// 不可用时，没有抖动效果
        // Status 0 stops the shake and hides the edit icon, status 1 shakes without the icon, and
        // status 2 shakes with the icon, marking the slot tapped first.
        when (item.showStatus) {
            0 -> {
                editIcon.visibleGone()
                editView.visibleGone()
                itemView.stopShakeAnimation(shakeAnimMap[position])
                shakeAnimMap[position] = null
            }
            1 -> {
                editIcon.visibleGone()
                editView.visibleGone()
                val anim = itemView.startShakeAnimation()
                shakeAnimMap[position] = anim
                // After three seconds the slot falls back to status 0, its animator is stopped and
                // that row is rebound; resetNormal cancels this timer if edit mode ends first.
                shakeHandler.postDelayed({
                    item.showStatus = 0
                    itemView.stopShakeAnimation(anim)
                    shakeAnimMap[position] = null
                    mAdapter.notifyItemChanged(position)
                }, 3000L)
            }
            2 -> {
                editIcon.visible()
                editView.visible()
                val anim = itemView.startShakeAnimation()
                shakeAnimMap[position] = anim
                // Same three-second fallback for the slot in status 2, so an unfinished edit or
                // swap cancels itself.
                shakeHandler.postDelayed({
                    item.showStatus = 0
                    itemView.stopShakeAnimation(anim)
                    shakeAnimMap[position] = null
                    mAdapter.notifyItemChanged(position)
                }, 3000L)
            }
        }
    }

    /**
     * The keys below are written by newInstance and read back in initView.
     */
    companion object {
        const val TAG = "M5PageConfigFragment"
        const val EXTRA_TYPE = "type"
        const val EXTRA_DATA = "data"
        const val EXTRA_CHINESE = "is_chinese"
        const val EXTRA_METRIC = "is_metric"
        const val EXTRA_ID = "id"

        fun newInstance(
            m5PageConfigType: M5PageConfigType,
            wrappedPageGroupConfig: WrappedPageGroupConfig,
            isChinese: Boolean,
            isMetric: Boolean
        ) = M5PageConfigFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable(EXTRA_TYPE, m5PageConfigType)
                        putSerializable(EXTRA_DATA, wrappedPageGroupConfig)
                        putBoolean(EXTRA_CHINESE, isChinese)
                        putBoolean(EXTRA_METRIC, isMetric)
                        // The page group's id is also stored as a plain long so that initView can
                        // set pageId without reading it from the serialized data.
                        putLong(EXTRA_ID, wrappedPageGroupConfig.id)
            }
        }
    }
}
