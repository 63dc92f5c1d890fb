/*
 * Lets the user edit the pages shown on a device for one ride mode, given as an intent extra.
 * initView takes the page list for that mode from AppGlobalValue.m5PageConfig and stores it in
 * mData. mData is the data source of a ViewPager2 of page fragments, and mItems is a numbered
 * indicator row that mirrors it index by index. The add, delete, change and sort buttons open
 * dialogs, and each choice is handed to an inherited *Action call inside a coroutine. The
 * handle*Succeed methods then update mData and mItems together, notify both adapters and recompute
 * which buttons are enabled. initView must assign mData through initPageConfigType before
 * initAdapter and initRecyclerView read it.
 */
package com.oblebex.rider.ui.activity.pageconfig

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.oblebex.rider.base.list.ItemBindingBinder
import com.oblebex.rider.base.list.SpaceItemDecoration
import com.oblebex.rider.databinding.ActivityM5PageConfigBinding
import com.oblebex.rider.databinding.ItemPageConfigIndicatorBinding
import com.oblebex.rider.entity.pageconfig.BitMapWrappedPageGroupConfig
import com.oblebex.rider.entity.pageconfig.M5ConfigIndicator
import com.oblebex.rider.entity.pageconfig.M5LayoutItem
import com.oblebex.rider.entity.pageconfig.M5PageConfig
import com.oblebex.rider.entity.pageconfig.M5PageConfigType
import com.oblebex.rider.entity.pageconfig.M5PageEditUiConfig
import com.oblebex.rider.entity.pageconfig.WrappedPageGroupConfig
import com.oblebex.rider.extensions.content
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.dp
import com.oblebex.rider.extensions.enableAlpha
import com.oblebex.rider.extensions.inVisible
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.model.M5PageConfigViewModel
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.ChangePageSortDialog
import com.oblebex.rider.ui.dialog.SelectPageLayoutDialog
import com.oblebex.rider.ui.fragment.M5PageConfigFragment
import com.oblebex.rider.utils.LocalUtil
import com.oblebex.rider.utils.LogHelper
import com.drakeet.multitype.MultiTypeAdapter
import kotlinx.coroutines.launch

class M5PageConfigActivity : M5PageDisconnectedBaseActivity<ActivityM5PageConfigBinding>() {

    companion object {
        private const val TAG = "M5PageConfigActivity"
        /**
         * Key of the serializable M5PageConfigType extra, which initView casts back.
         */
        private const val EXTRA_TYPE = "type"

        /**
         * The started activity closes itself in initView when no global page config is loaded.
         */
        fun startActivity(activity: FragmentActivity, m5PageConfigType: M5PageConfigType) {
            val intent = Intent(activity, M5PageConfigActivity::class.java)
            intent.putExtra(EXTRA_TYPE, m5PageConfigType)
            activity.startActivity(intent)
        }
    }

    /**
     * Page groups for the chosen mode, assigned in initPageConfigType. Index i is pager page i and
     * indicator mItems[i].
     */
    lateinit var mData: MutableList<WrappedPageGroupConfig>
    internal val mViewModel: M5PageConfigViewModel by viewModels()
    /**
     * True for the indoor fixed power, fixed slope and training modes. In those modes page 0
     * cannot be deleted, changed or sorted.
     */
    private var isHomeFixed = false
    private val mIndicatorAdapter: MultiTypeAdapter by lazy { MultiTypeAdapter() }
    private lateinit var mPagerAdapter: PagerAdapter
    /**
     * One indicator per entry of mData, kept in the same order. Each holds its own selected and
     * map flags.
     */
    private val mItems = arrayListOf<M5ConfigIndicator>()
    /**
     * Compared against pager positions. onPageSelected ignores a selection equal to it, and the
     * button rules treat 0 as the home page.
     */
    var currentPage = 0
    /**
     * These defaults come from the locale and from GlobalValue.unitType, where 0 counts as metric.
     * initView replaces both with the device setting info when it exists.
     */
    private var isChinese = LocalUtil.isChinese()
    private var isMetric = GlobalValue.unitType == 0

    /**
     * True for the stage and climb modes. initData then keeps the bottom button group hidden.
     */
    private var isOnlyHome = false
    lateinit var m5PageConfigType: M5PageConfigType
    /**
     * Taken from the latest UI config and passed to SelectPageLayoutDialog.
     */
    private var isSupportRow6 = false
    /**
     * Makes sure only selections after the first onPageSelected since initViewPager reach
     * pageSelectedAction.
     */
    private var hasTriggeredInitial = false

    /**
     * Finishes at once when no global config exists. Otherwise it sets up mData, the adapters, the
     * pager callback and the listeners, in an order that keeps mData assigned before it is read.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        val m5PageConfig = AppGlobalValue.m5PageConfig
        if (m5PageConfig == null) {
            finish()
            return
        }
        // Casting null to the non-null type throws, so starting without the extra crashes here.
        m5PageConfigType = intent.getSerializableExtra(EXTRA_TYPE) as M5PageConfigType
        val settingInfo = AppGlobalValue.m5BaseInfo?.settingInfo
        if (settingInfo != null) {
            isChinese = settingInfo.isChinese
            isMetric = settingInfo.isMetric
        }
        initPageConfigType(m5PageConfig)
        initAdapter()
        initRecyclerView()
        initViewPager()
        initEvent()
    }

    /**
     * The callback is enabled from the start, so the dispatcher's default back handling does not
     * run. The decision goes to onBackPressedAction, which the toolbar back icon also reaches
     * through the dispatcher.
     */
    private val backCallBack = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            lifecycleScope.launch {
                onBackPressedAction(mActivity)
            }
        }

    }

    /**
     * Converts each dp value with the dp extension. It reassigns layoutParams so the new size and
     * margins take effect.
     */
    internal fun applyUiConfig(config: M5PageEditUiConfig){
        // 更新背景图片
        mBinding.ivBg.setBackgroundResource(config.bgRes)
        // 修改背景的 LayoutParams（仅改宽高）
        val rootParams = mBinding.ivBg.layoutParams
        rootParams.width = config.bgWidthDp.dp(mActivity)
        rootParams.height = config.bgHeightDp.dp(mActivity)
        mBinding.ivBg.layoutParams = rootParams

        // This cast only works while the ViewPager2 sits directly inside a ConstraintLayout.
        val viewPagerParams = mBinding.viewPager.layoutParams as ConstraintLayout.LayoutParams
        viewPagerParams.topMargin = config.marginTopDp.dp(mActivity)
        viewPagerParams.bottomMargin = config.marginBottomDp.dp(mActivity)
        viewPagerParams.setMarginStart(config.marginHorizontalDp.dp(mActivity))
        viewPagerParams.setMarginEnd(config.marginHorizontalDp.dp(mActivity))
        mBinding.viewPager.layoutParams = viewPagerParams // 正确赋值回ViewPager2

        // 更新 isSupportRow6 标志
        isSupportRow6 = config.isSupportRow6
    }

    /**
     * Looks up each page's fragment by the page id. Pages without a created fragment are skipped,
     * so the list can be shorter than mData. showPageSortDialog checks for that. requireView
     * throws for a fragment that has no view.
     */
    private fun captureAllFragmentBitmaps(): List<Bitmap> {
        val bitmaps = mutableListOf<Bitmap>()
        mData.forEachIndexed { index, config ->
            val fragment = mPagerAdapter.getFragmentAt(index, supportFragmentManager)
            fragment?.let {
                val fragmentView = it.requireView()
                val bitmap = captureViewBitmap(fragmentView)
                bitmaps.add(bitmap)
            }
        }
        return bitmaps
    }

    private fun captureViewBitmap(view: View): Bitmap {
        // Bitmap.createBitmap throws when the width or height is 0, as it is for a view that has
        // not been laid out yet.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Delete needs more than one page and, with a fixed home, a current page other than 0. Add
     * stays enabled below 8 pages. Example: fixed home, 3 pages, currentPage 0 gives delete
     * disabled. showMapMenu may then override delete.
     */
    private fun checkAddDeleteStatus() {
        enableAlpha(
            mBinding.tvPageDelete,
            if (isHomeFixed) mItems.size > 1 && currentPage != 0 else mItems.size > 1
        )
        enableAlpha(mBinding.tvPageAdd, mItems.size < 8)
        showMapMenu()
    }

    /**
     * Removes the current page from mData and mItems and keeps the same index selected unless it
     * was the last one. Example: with 4 pages, deleting index 3 selects 2, while deleting index 1
     * selects 1, which now holds the former page 2.
     */
    internal fun handleDeletePageSucceed() {
        val currentItem = mBinding.viewPager.currentItem
        // 判断是否是最后一页
        val isLastPage = currentItem == mData.size - 1
        // 删除原页面
        mData.removeAt(currentItem)
        mPagerAdapter.notifyItemRemoved(currentItem)
        // 计算重新选中的页面索引
        val newSelectedIndex = if (isLastPage) mData.size - 1 else currentItem
        // 延迟设置选中页面，确保UI更新完成
        mBinding.viewPager.post { mBinding.viewPager.setCurrentItem(newSelectedIndex) }
        //Indicator
        mItems.removeAt(currentItem)
        mIndicatorAdapter.notifyItemRemoved(currentItem)
        mItems[newSelectedIndex].isSelected = true
        mIndicatorAdapter.notifyDataSetChanged()
        // 更新添加/删除按钮状态
        checkAddDeleteStatus()
    }

    /**
     * Inserts the new page right after the current one and selects it. Example: current 1 of 3
     * pages puts the new page at 2 and moves the old page 2 to 3. Only the new indicator is left
     * selected.
     */
    internal fun handlePageAddSucceed(item: M5LayoutItem) {
        val config = WrappedPageGroupConfig(item.config.pageType, item.config.pageIds)
        val nextIndex = mBinding.viewPager.currentItem + 1
        mData.add(nextIndex, config)
        mPagerAdapter.notifyItemInserted(nextIndex)
        // 切换到新创建的页面
        mBinding.viewPager.setCurrentItem(nextIndex)
        mItems.add(nextIndex, M5ConfigIndicator())
        mItems.forEach {
            it.isSelected = false
        }
        mItems[nextIndex].isSelected = true
        mIndicatorAdapter.notifyDataSetChanged()
        checkAddDeleteStatus()
    }

    /**
     * Swaps in a new wrapper at the current index. The pager sees the change through
     * notifyItemChanged and its getItemId and containsItem checks.
     */
    internal fun handlePageChangeSucceed(pageType: Int, pageIds: List<Int>) {
        val currentItem = mBinding.viewPager.currentItem
        mData[currentItem] =
            WrappedPageGroupConfig(pageType, pageIds)
        mPagerAdapter.notifyItemChanged(currentItem)
        showMapMenu()
    }

    /**
     * Refills the same list object in place because PagerAdapter holds a reference to it. mItems
     * is left alone since the count is unchanged and its flags are per index.
     */
    internal fun handleSortSucceed(m5ConfigGroup: List<WrappedPageGroupConfig>) {
        mData.clear()
        mData.addAll(m5ConfigGroup)
        mPagerAdapter.notifyDataSetChanged()
        showMapMenu()
    }

    /**
     * Indicators are numbered from 1 and jump the pager on tap. Up to 8 pages fit within
     * offscreenPageLimit 8, so every page keeps a created fragment for getFragmentAt.
     */
    private fun initAdapter() {
        mIndicatorAdapter.register(
            M5ConfigIndicator::class.java, ItemBindingBinder(
                create = ItemPageConfigIndicatorBinding::inflate,
                bindPosition = { binding, item, position ->
                    binding.tvIndicator.text = (position + 1).toString()
                    binding.tvIndicator.isSelected = item.isSelected
                    if (item.isMap) {
                        binding.ivMap.visible()
                    } else {
                        binding.ivMap.inVisible()
                    }
                    binding.root.setOnClickListener {
                        // Uses the position from the latest bind. Every list change calls
                        // notifyDataSetChanged, which rebinds this listener.
                        mBinding.viewPager.setCurrentItem(position)
                    }
                })
        )
        // The adapter gets mData itself, so the handle* methods only need to mutate it and notify.
        mPagerAdapter = PagerAdapter(this, mData)
        mBinding.viewPager.apply {
            adapter = mPagerAdapter
            offscreenPageLimit = 8
        }
    }


    /**
     * The data argument receives mData, so counts from data and ids from mData read the same list.
     */
    inner class PagerAdapter(activity: FragmentActivity, private val data: List<WrappedPageGroupConfig>) :
        FragmentStateAdapter(activity) {
        override fun createFragment(position: Int): Fragment {
            return M5PageConfigFragment.newInstance(
                m5PageConfigType,
                data[position],
                isChinese,
                isMetric
            )
        }

        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * Ids come from each wrapper rather than the position. After a sort or insert, existing
         * fragments follow their page, and containsItem lets the adapter drop fragments whose id
         * is gone.
         */
        override fun getItemId(position: Int): Long {
            return mData[position].id // 使用 id 作为唯一标识
        }

        override fun containsItem(itemId: Long): Boolean {
            // 检查新列表中是否存在该ID的Fragment
            return mData.any { it.id == itemId }
        }

        /**
         * Matches a fragment's pageId with the id at that position. Returns null when that page's
         * fragment is not in the manager.
         */
        fun getFragmentAt(position: Int, fm: FragmentManager): Fragment? {
            // 按 pageId 查找已创建的 Fragment
            return fm.fragments.firstOrNull {
                it is M5PageConfigFragment && it.pageId == getItemId(position)
            }
        }
    }

    /**
     * Needs the stopwatch device from the global view model and finishes without it. After the
     * check under the loading indicator, true reveals the button groups, while false or a failure
     * finishes.
     */
    private fun initData() {
        val stopWatchDevice = mGlobalViewModel.mStopWatchDevice.value
        val device = stopWatchDevice?.device ?: run {
            finish()
            return
        }
        lifecycleScope.launch {
            withLoadingResult {
                checkM5Device(this@M5PageConfigActivity, device)
            }.onSuccess {
                if (it) {
                    mBinding.groupCenter.visible()
                    if (!isOnlyHome) {
                        mBinding.groupBottom.visible()
                    } else {
                        mBinding.groupBottom.inVisible()
                    }
                } else {
                    finish()
                }
            }.onFailure {
                finish()
            }
        }
    }

    /**
     * Each button ignores repeated taps within 500 ms. UI config updates are collected for as long
     * as lifecycleScope lives.
     */
    private fun initEvent() {
        onBackPressedDispatcher.addCallback(this, backCallBack)
        mBinding.toolbar.setOnBackIconClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        mBinding.tvPageAdd.setOnClickListener( debounce(500) { showPageAddDialog() })
        mBinding.tvPageDelete.setOnClickListener( debounce(500) { showPageDeleteDialog() })
        mBinding.tvPageSort.setOnClickListener( debounce(500) { showPageSortDialog() } )
        mBinding.tvPageChange.setOnClickListener( debounce(500) { showPageChangeDialog() })

        lifecycleScope.launch {
            mViewModel.uiConfig.collect {
                applyUiConfig(it)
            }
        }
    }

    /**
     * Hides both button groups until initData confirms the device and resets both flags. Each mode
     * picks its title and page list. Fixed-home modes start with delete, sort and change disabled
     * because page 0 is selected first.
     */
    private fun initPageConfigType(m5PageConfig: M5PageConfig) {
        mBinding.groupCenter.inVisible()
        mBinding.groupBottom.inVisible()
        isHomeFixed = false
        isOnlyHome = false
        when (m5PageConfigType) {
            M5PageConfigType.OUTDOOR_RIDE -> {
                //户外骑行的表盘设置
                mBinding.toolbar.setTitle(getString(R.string.ride_outdoor))
                mData = m5PageConfig.wrappedOutdoorPageConfig
            }

            M5PageConfigType.INDOOR_ONLY_RECORD_DATA -> {
                //室内骑行的表盘设置，仅记录数据
                mBinding.toolbar.setTitle(getString(R.string.ride_indoor_record))
                mData = m5PageConfig.indoorPageConfig.wrappedOnlyRecordDataPage
            }

            M5PageConfigType.INDOOR_FIXED_POWER -> {
                //室内骑行的表盘设置，固定功率，首页固定
                isHomeFixed = true
                mBinding.toolbar.setTitle(getString(R.string.ride_indoor_power))
                mData = m5PageConfig.indoorPageConfig.wrappedFixedPowerPage
            }

            M5PageConfigType.INDOOR_FIXED_SLOP -> {
                //室内骑行的表盘设置，固定坡度，首页固定
                isHomeFixed = true
                mBinding.toolbar.setTitle(getString(R.string.ride_indoor_slop))
                mData = m5PageConfig.indoorPageConfig.wrappedFixedSlopePage
            }

            M5PageConfigType.INDOOR_TRAINING -> {
                //训练课程进入的表盘设置，首页固定
                isHomeFixed = true
                mBinding.toolbar.setTitle(getString(R.string.menu_train_course))
                mData = m5PageConfig.indoorPageConfig.wrappedTrainingPage
            }

            M5PageConfigType.STAGE -> {
                //舞台页面的表盘设置，仅首页
                isOnlyHome = true
                mBinding.toolbar.setTitle(getString(R.string.stage))
                mData = m5PageConfig.wrappedStagePageConfig
            }

            // Like STAGE, this mode only edits the home page, so the bottom group stays hidden.
            M5PageConfigType.CLIMB -> {
                isOnlyHome = true
                mBinding.toolbar.setTitle(getString(R.string.ride_climb_plan))
                mData = m5PageConfig.wrappedClimbPageConfig
            }
        }
        enableAlpha(mBinding.tvPageDelete, !isHomeFixed)
        enableAlpha(mBinding.tvPageSort, !isHomeFixed)
        enableAlpha(mBinding.tvPageChange, !isHomeFixed)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initRecyclerView() {
        mBinding.rvIndicator.apply {
            adapter = mIndicatorAdapter
            layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(
                SpaceItemDecoration(
                    0.dp(mActivity)
                )
            )
        }
        mItems.clear()
        for (index in 0 until mData.size){
            mItems.add(M5ConfigIndicator())
        }
        mItems.first().isSelected = true
        mIndicatorAdapter.items = mItems
        mIndicatorAdapter.notifyDataSetChanged()
        checkAddDeleteStatus()
    }

    private fun initViewPager() {
        hasTriggeredInitial = false
        mBinding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                LogHelper.logd(TAG, "onPageSelected: $position")
                if (!hasTriggeredInitial) {
                    hasTriggeredInitial = true
                    return
                }
                // Reselecting the page already recorded in currentPage starts no action.
                if (position == currentPage) return
                lifecycleScope.launch {
                    pageSelectedAction(mActivity, position)
                }
            }
        })
    }

    /**
     * Starts the device check after the base view-model setup.
     */
    override fun initViewModel() {
        super.initViewModel()
        initData()
    }

    /**
     * Acts only when a page of type 248 exists, and only the first such page counts. That page
     * can't be deleted or changed while current. Otherwise delete and change follow the count and
     * fixed-home rules. Example: fixed home, 3 pages, map at 2 and currentPage 0 disables both.
     * The map flag is set on that page's indicator only.
     */
    private fun showMapMenu() {
        // 地图页面的 pageType 为 248
        mData.find{
            it.pageType == 248
        }?.let {
            val position = mData.indexOf(it)
            if (position == currentPage) {
                enableAlpha(mBinding.tvPageDelete, false)
                enableAlpha(mBinding.tvPageChange, false)
            } else {
                enableAlpha(mBinding.tvPageDelete, mData.size > 1 && !(isHomeFixed && currentPage == 0))
                enableAlpha(mBinding.tvPageChange, !(isHomeFixed && currentPage == 0))
            }
            mItems.forEachIndexed { index, indicator ->
                indicator.isMap = position == index
            }
            mIndicatorAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Passes 255 as the page type, where the change dialog passes the current page's type.
     */
    private fun showPageAddDialog() {
        SelectPageLayoutDialog(mActivity,isSupportRow6, 255, mData) { selectItem ->
            lifecycleScope.launch {
                addPageAction(mActivity,selectItem)
            }
        }.show()
    }

    private fun showPageChangeDialog(){
        //选择页面布局
        val pageType = mData[mBinding.viewPager.currentItem].pageType
        SelectPageLayoutDialog(mActivity,isSupportRow6, pageType, mData) {
            lifecycleScope.launch {
                changePageAction(mActivity,it)
            }
        }.show()
    }


    private fun showPageDeleteDialog(){
        BaseCommonDialog.create(mActivity)
            .title(getString(R.string.dialog_page_delete_title))
            .content(getString(R.string.dialog_page_delete_desc))
            .negativeBtn(getString(R.string.btn_cancel))
            .positiveBtn(getString(R.string.btn_confirm)) {
                lifecycleScope.launch {
                    deletePageAction(mActivity)
                }
            }.show()
    }

    /**
     * Sorting needs a screenshot of every page, so it returns silently when any fragment was
     * missing. Before the dialog opens, each config gets its current index as position.
     */
    private fun showPageSortDialog(){
        // 获取所有Fragment的截图列表
        val bitmaps = captureAllFragmentBitmaps()
        if (bitmaps.size != mData.size) {
            return
        }

        val bitMapConfigGroup = mData.mapIndexed{ position,config ->
            config.position = position
            BitMapWrappedPageGroupConfig(config, bitmaps[position])
        }.toMutableList()

        ChangePageSortDialog(mActivity,bitMapConfigGroup,isChinese, isHomeFixed){
            lifecycleScope.launch {
                sortPageAction(mActivity,it)
            }
        }.show()
    }

    /**
     * Runs after the current page changes. With a fixed home, delete, sort and change are enabled
     * only away from page 0. The selection flags then follow currentPage, and the map rules apply
     * last.
     */
    internal fun updatePageUI() {
        if (isHomeFixed){
            val isSelect = currentPage != 0
            enableAlpha(mBinding.tvPageDelete, isSelect)
            enableAlpha(mBinding.tvPageSort, isSelect)
            enableAlpha(mBinding.tvPageChange, isSelect)
        }
        mItems.forEachIndexed { index, indicator ->
            indicator.isSelected = currentPage == index
        }
        mIndicatorAdapter.notifyDataSetChanged()
        showMapMenu()
    }

    /**
     * Returns the page count first, then the index of the pager's current page.
     */
    fun getCurrentPagePair(): Pair<Int, Int>{
        return Pair(mData.size, mBinding.viewPager.currentItem)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the view model's notification registration when the activity is destroyed.
        mViewModel.unregisterNotify()
    }
}
