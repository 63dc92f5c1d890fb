/*
 * Shows the segment lists fetched from one linked third-party account, with one ViewPager2 page
 * per SegmentType returned by viewModel.getSupportedTab for the type passed in the launch extra.
 * initView reads that type, builds the pager and tab adapters and wires the listeners.
 * initViewModel then feeds every pageStateFlow emission into refreshWithUiState, which also reruns
 * on each page change. Several methods index the getSupportedTab list with viewPager.currentItem,
 * so they depend on that list keeping the same order on every call. The overflow menu starts a
 * sync or an unbind, and sending first requires an idle device through RequireIdleDeviceUseCase.
 */
package com.oblebex.rider.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.databinding.ActivityThirdAppInfoBinding
import com.oblebex.rider.databinding.DialogRoadbookDetailMenuBinding
import com.oblebex.rider.entity.RoadBookType
import com.oblebex.rider.entity.ThirdAppType
import com.oblebex.rider.entity.event.RoadBookEvent
import com.oblebex.rider.extensions.collectWhenStated
import com.oblebex.rider.extensions.failed
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.extensions.setKeepScreenOn
import com.oblebex.rider.extensions.setThrottleClickListener
import com.oblebex.rider.extensions.singleConfirm
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.model.SegmentType
import com.oblebex.rider.model.ThirdAppRoadBookViewModel
import com.oblebex.rider.model.ThirdAppSegmentsPageUiState
import com.oblebex.rider.model.UserViewModel
import com.oblebex.rider.ui.device.segments.RequireIdleDeviceForDeviceSegmentsCallback
import com.oblebex.rider.ui.device.segments.SourceType
import com.oblebex.rider.ui.dialog.ActionTipDialog
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.SendThirdSegmentsDialogFragment
import com.oblebex.rider.ui.dialog.SyncAppDialog
import com.oblebex.rider.ui.fragment.ThirdAppRoadBookListFragment
import com.oblebex.rider.usecase.RequireIdleDeviceUseCase
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ScreenUtil
import com.oblebex.rider.utils.ToastUtil
import com.oblebex.rider.widget.ThirdAppInfoTabAdapter
import com.oblebex.rider.widget.ThirdAppInfoTabItemView
import com.tlz.andbase.post
import kotlinx.coroutines.launch

class ThirdAppInfoActivity : BaseBindingActivity<ActivityThirdAppInfoBinding>() {
    companion object {
        private const val TAG = "ThirdAppInfoActivity"
        /**
         * Key for the ThirdAppType extra; initView reads it back with getSerializableExtra and a
         * non-null cast.
         */
        private const val EXTRA_THIRD_APP_TYPE = "thirdAppType"
        /**
         * Use this entry point so the extra is always set; without it, the cast in initView throws
         * because a null value cannot be cast to ThirdAppType.
         */
        fun startActivity(activity: Activity, thirdAppType: ThirdAppType) {
            val intent = Intent(activity, ThirdAppInfoActivity::class.java)
            intent.putExtra(EXTRA_THIRD_APP_TYPE, thirdAppType)
            activity.startActivity(intent)
        }
    }

    /**
     * Application-scoped model whose bikeComputerState is watched in initListener and handed to
     * RequireIdleDeviceUseCase; the !! turns a null lookup into an exception on first access.
     */
    private val globalViewModel by lazy {
        obtainApplicationScopeViewModel(this, GlobalViewModel::class.java)!!
    }

    private lateinit var pagerAdapter: FragmentStateAdapter
    private lateinit var tabAdapter: ThirdAppInfoTabAdapter
    private var mSyncAppDialog: SyncAppDialog? = null
    private val viewModel by viewModels<ThirdAppRoadBookViewModel>()
    /**
     * Holds STRAVA only until initView overwrites it from the extra; every later branch on the app
     * type reads this field.
     */
    var mThirdAppType = ThirdAppType.STRAVA

    private val userModel by lazy {
        // NewInstanceFactory builds UserViewModel through its no-argument constructor, scoped to
        // this activity; it is used only for the unbind calls.
        val viewModelProvider = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
        viewModelProvider[UserViewModel::class.java]
    }

    /**
     * Kept so hideUnBindAppDialog can dismiss a previous instance before a new one is shown.
     */
    private var mUnBindAppDialog : BaseCommonDialog? = null

    /**
     * Kept so showDisconnectDialog can close an open send dialog when the device drops.
     */
    private var sendDialog : SendThirdSegmentsDialogFragment? = null

    /**
     * The page count equals tabs.size, and each position builds a list fragment from the app type
     * and tabs[position]. Position 0 therefore maps to the first supported SegmentType, which
     * matches the indexing done elsewhere with currentItem.
     */
    private fun initPagerAdapter(thirdAppType: ThirdAppType, tabs: List<SegmentType>) {
        pagerAdapter =
            object : FragmentStateAdapter(this@ThirdAppInfoActivity) {
                override fun getItemCount() = tabs.size
                override fun createFragment(position: Int): Fragment {
                    return ThirdAppRoadBookListFragment.newInstance(thirdAppType, tabs[position])
                }
            }
        mBinding.run {
            viewPager.adapter = pagerAdapter
        }
    }

    /**
     * The when covers both SegmentType cases. These labels appear on the tabs, in the selection
     * tips and in the device-connect hint.
     */
    private fun getTypeName(type: SegmentType) : String = getString(when(type) {
        SegmentType.ROUTE -> R.string.notes_tab
        SegmentType.STAGE -> R.string.stage
    })


    /**
     * Tab text is looked up by index in the same list that was given to the pager, so tab i and
     * page i describe the same type. The extra page callback keeps the tab highlight in step when
     * the user swipes instead of tapping a tab.
     */
    private fun initTabAdapter(list: List<SegmentType>) {
        tabAdapter = ThirdAppInfoTabAdapter(
            viewPager = mBinding.viewPager,
            tabText = {
                getTypeName(list[it])
            }
        )

        mBinding.run {
            mBinding.tabLayout.setAdapter(tabAdapter)
            mBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    mBinding.tabLayout.refreshTab()
                }
            })
        }
        tabAdapter.notifyDataSetChanged()
    }

    /**
     * Returns false only for STRAVA_STAGE; every other RoadBookType counts as a road book.
     */
    private fun isRoadBook(type: RoadBookType) = when (type) {
        RoadBookType.STRAVA_STAGE -> false
        else -> true
    }

    private fun isXingZhe() = mThirdAppType == ThirdAppType.XING_ZHE

    private fun initListener() {
        mBinding.run {
            // In edit mode the back button only leaves edit mode; the activity finishes only from
            // normal mode.
            ivBack.setThrottleClickListener {
                if (viewModel.pageStateFlow.value.isEditState) {
                    viewModel.changeMode(isEdit = false)
                } else {
                    finish()
                }
            }
            imgMore.setThrottleClickListener {
                showMoreMenu()
            }

            tvMultiChoice.setThrottleClickListener {
                viewModel.changeMode(isEdit = true)
            }

            // Needed because refreshWithUiState picks its snapshot from the current page, so a
            // swipe must re-render even if the state itself has not changed.
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    refreshWithUiState(viewModel.pageStateFlow.value)
                }
            })


            // Toggles selection only for the type shown on the current page; the other tab keeps
            // its selection.
            tvSelectAll.setThrottleClickListener {
                val tabs = viewModel.getSupportedTab(mThirdAppType)
                viewModel.toggleAllItemSelected(
                    tabs[viewPager.currentItem]
                )
            }

            sendBtn.setThrottleClickListener {
                sendSegments()
            }

            // The block restarts on each move to STARTED, and state is captured anew each time.
            // The dialog appears only if the device was connected at that moment and a later value
            // is false. For example, true at start followed by false shows the dialog, while false
            // at start shows nothing until a restart sees true.
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    val state = globalViewModel.bikeComputerState.value
                    globalViewModel.bikeComputerState.collect {
                        if (state && !it) {
                            LogHelper.logd("AbsDeviceActivity", "bikeComputerState disconnected")
                            showDisconnectDialog()
                        }
                    }
                }
            }

        }
    }

    /**
     * Closes the send dialog first so a transfer screen is not left above a lost connection; the
     * confirm action is empty, so the dialog simply closes.
     */
    internal fun showDisconnectDialog() {
        sendDialog?.dismiss()
        singleConfirm(
            BaseCommonDialog.create(mActivity)
            .icon(R.drawable.icon_update_fail)
            .title(ResUtil.getString(R.string.common_ble_disconnected))
            .failed(ResUtil.getString(R.string.common_connect_tip))
        ) {

        }.show()
    }


    override fun initView(rootView: View, bundle: Bundle?) {

        // A missing or wrongly typed extra makes this cast throw before any view is set up.
        mThirdAppType = intent.getSerializableExtra(EXTRA_THIRD_APP_TYPE) as ThirdAppType
        mBinding.tvTitle.text = mThirdAppType.value
        val tabList = viewModel.getSupportedTab(mThirdAppType)
        initPagerAdapter(mThirdAppType, tabList)
        // Setting the limit to the number of tabs keeps every page's fragment alive, so switching
        // tabs does not rebuild the lists.
        mBinding.viewPager.offscreenPageLimit = tabList.size
        initTabAdapter(tabList)
        initListener()
    }

    /**
     * Produces text such as has_selected followed by " 3<route label> 0<stage label>", one part
     * per supported type in tab order, including zero counts. runCatching drops a type's part if
     * reading its snapshot throws, and the other parts are still built.
     */
    private fun buildEditTips(list: List<SegmentType>, state: ThirdAppSegmentsPageUiState): String {
        val stringBuilder = StringBuilder(getString(R.string.has_selected))
        list.forEach {
            runCatching {
                val selectCount = when(it) {
                    SegmentType.ROUTE -> state.routeDataSnapshot.selectedCount
                    SegmentType.STAGE -> state.stageDataSnapshot.selectedCount
                }
                stringBuilder.append(" $selectCount${getTypeName(it)}")
            }
        }
        return stringBuilder.toString()
    }

    /**
     * The when covers both ThirdAppType values and picks the hint shown while nothing is selected.
     */
    private fun buildSelectTips() =
        when (mThirdAppType) {
            ThirdAppType.STRAVA -> getString(R.string.please_select_segments)
            ThirdAppType.XING_ZHE -> getString(R.string.please_select_notes)
        }

    /**
     * The select-all controls follow only the current page's snapshot. By contrast, multi-choice,
     * send and the tip text look across all snapshots through state.any.
     */
    private fun refreshWithUiState(state: ThirdAppSegmentsPageUiState) {
        val tabList = viewModel.getSupportedTab(mThirdAppType)
        val selectedState = when(tabList[mBinding.viewPager.currentItem]) {
            SegmentType.ROUTE -> state.routeDataSnapshot
            SegmentType.STAGE -> state.stageDataSnapshot
        }

        var anyHasData = state.any {
            it.totalCount > 0
        }

        // Tabs switch to the LARGE style in edit mode and back to MIDDLE otherwise.
        tabAdapter.setStyle(
            style = if (state.isEditState) {
                ThirdAppInfoTabItemView.Style.LARGE
            } else {
                ThirdAppInfoTabItemView.Style.MIDDLE
            }
        )

        mBinding.run {
            ivBack.setImageResource(
                if (state.isEditState) R.drawable.ic_nav_nav_left_close_36
                else R.drawable.icon_arrow_back_circle
            )
            tvSelectAll.isSelected = selectedState.isAllSelected
            // Select-all can be used only when the current tab has at least one ready item.
            tvSelectAll.isEnabled = selectedState.readyCount > 0
            tvMultiChoice.isEnabled = anyHasData

            val anySelected = state.any {
                it.hasSelected
            }

            // Send is enabled when any tab has a selection, even if the current tab has none.
            mBinding.sendBtn.isEnabled  = anySelected

            tvEditTips.text = if (anySelected) {
                buildEditTips(tabList, state)
            } else {
                buildSelectTips()
            }

            // The root is a MotionLayout. The start or end constraint set is edited and written
            // back with updateState before the transition, so the animated target already shows
            // the new alpha or visibility. In normal mode multi-choice dims to 0.4 when no tab has
            // data.
            if (!state.isEditState) {
                val view = mBinding.root.getConstraintSet(com.oblebex.rider.R.id.start)
                view.setAlpha(com.oblebex.rider.R.id.tv_multi_choice, if (anyHasData) 1f else 0.4f)
                mBinding.root.updateState(com.oblebex.rider.R.id.start, view)
                mBinding.root.transitionToStart()
            } else {
                val view = mBinding.root.getConstraintSet(com.oblebex.rider.R.id.end)
                // In edit mode the not-ready tip shows unless every item on the current tab is
                // ready, and select-all dims to 0.4 when none is ready.
                view.setVisibility(com.oblebex.rider.R.id.tv_not_ready_tips, if (selectedState.isAllReady) View.GONE else View.VISIBLE)
                view.setAlpha(com.oblebex.rider.R.id.tv_select_all, if (selectedState.readyCount > 0) 1f else 0.4f)
                mBinding.root.updateState(com.oblebex.rider.R.id.end, view)
                mBinding.root.transitionToEnd()
            }
        }

    }

    /**
     * The loading dialog stays up until either callback runs. On success the same RoadBookEvent(6)
     * as the other unbind path is posted before finishing, and on failure the screen stays open.
     */
    private fun unBindXingZheApp() {
        showLoadingDialog()
        userModel.unBindXingZhe(mActivity, onBindSucceed = {
            hideLoadingDialog()
            post(RoadBookEvent(6))
            ToastUtil.showShortSucceed(getString(R.string.unbind_succeed))
            finish()
        }, onBindFailed = {
            hideLoadingDialog()
            ToastUtil.showShortFail(getString(R.string.unbind_fail))
        })
    }

    /**
     * Any earlier dialog is dismissed first so two do not stack. Texts and the confirm action
     * branch on isXingZhe, and every other type takes the STRAVA path.
     */
    internal fun showUnBindAppDialog() {
        hideUnBindAppDialog()
        mUnBindAppDialog = BaseCommonDialog.create(mActivity)
            .icon(R.drawable.unbind_icon)
            .title(getString(if (isXingZhe()) {
                R.string.unbind_xingzhe_title
            } else {
                R.string.unbind_strava_title
            }))
            .subTitle(getString(if (isXingZhe()) {
                R.string.unbind_xingzhe_desc
            } else {
                R.string.unbind_strava_desc
            }))
            .negativeBtn(getString(R.string.btn_cancel))
            .positiveBtn(getString(R.string.btn_confirm)) {
                if (isXingZhe()) {
                    unBindXingZheApp()
                } else {
                    unBindStravaApp()
                }
            }
        mUnBindAppDialog?.show()
    }

    private fun unBindStravaApp() {
        showLoadingDialog()
        userModel.unBindStrava(mActivity, onBindSucceed = {
            hideLoadingDialog()
            //刷新路书列表
            post(RoadBookEvent(6))
            ToastUtil.showShortSucceed(getString(R.string.unbind_succeed))
            finish()
        }, onBindFailed = {
            hideLoadingDialog()
            ToastUtil.showShortFail(getString(R.string.unbind_fail))
        })
    }

    /**
     * 隐藏解绑Dialog
     */
    private fun hideUnBindAppDialog() {
        mUnBindAppDialog?.dismiss()
        mUnBindAppDialog = null
    }

    /**
     * The tab comes from the current page, so the callback is built for that SegmentType only.
     */
    private fun sendSegments() {
        val types = viewModel.getSupportedTab(mThirdAppType)
        val tab = types[mBinding.viewPager.currentItem]
        RequireIdleDeviceUseCase().invoke(
            globalViewModel = globalViewModel,
            callback = object : RequireIdleDeviceForDeviceSegmentsCallback(this, tab) {
                override fun getDialogTips(): String {
                    // With one supported tab the base hint is used. With more, the hint names both
                    // labels, for example "<route label>/<stage label>".
                    return if (types.size <= 1) {
                        super.getDialogTips()
                    } else {
                        getString(
                            R.string.please_connect_supportted_device2,
                            "${getTypeName(SegmentType.ROUTE)}/${getTypeName(SegmentType.STAGE)}"
                        )
                    }
                }

                // Offers a shortcut that opens MainActivity with the arguments false and 3.
                override fun onDeviceNotConnect() {
                    ActionTipDialog(
                        context = mActivity,
                        title = getString(R.string.device_not_connected),
                        description = getDialogTips(),
                        confirmTxt = getString(R.string.go_to_connect),
                        onPositiveAction = {
                            MainActivity.startActivity(mActivity, false, 3)
                        }
                    ).show()
                }

                // The source type is mapped exhaustively from the app type. The dialog reference
                // is stored so that a later disconnect can dismiss it.
                override fun onRequired(device: BleDevice) {
                    sendDialog = SendThirdSegmentsDialogFragment
                        .create(
                            sourceType = when(mThirdAppType) {
                                ThirdAppType.STRAVA -> {
                                    SourceType.STRAVA
                                }
                                ThirdAppType.XING_ZHE -> {
                                    SourceType.XINGZHE
                                }
                            }
                        )

                    sendDialog
                        ?.show(supportFragmentManager, null)
                }
            }
        )

    }

    /**
     * Because the popup is focusable and touchable outside, a tap elsewhere dismisses it. It drops
     * from imgMore shifted 28dp left and 6dp down, and it reuses the road-book menu's edit and
     * delete rows relabelled as sync and unbind.
     */
    private fun showMoreMenu() {
        val popBinding = DialogRoadbookDetailMenuBinding.inflate(layoutInflater)
        val popupWindow = PopupWindow(popBinding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.animationStyle = R.style.popup_anim
        popupWindow.showAsDropDown(
            mBinding.imgMore, -ScreenUtil.dp2px(this, 28f), ScreenUtil.dp2px(this, 6f)
        )
        popBinding.run {
            tvEdit.text = getString(R.string.sync)
            tvEdit.setThrottleClickListener {
                popupWindow.dismiss()
                syncSegments(viewModel.getSupportedTab(mThirdAppType))
            }

            tvDelete.text = getString(R.string.unbind)
            tvDelete.setThrottleClickListener {
                popupWindow.dismiss()
                showUnBindAppDialog()
            }
        }
    }

    /**
     * 隐藏同步弹窗
     */
    private fun hideSyncAppDialog() {
        mSyncAppDialog?.dismiss()
        mSyncAppDialog = null
    }

    /**
     * Any earlier sync dialog is closed before a new one is made. The lambda handed to
     * SyncAppDialog calls fetchSegments for each requested type.
     */
    fun syncSegments(types: List<SegmentType>) {
        hideSyncAppDialog()
        mSyncAppDialog = SyncAppDialog(
            mActivity,
            when (mThirdAppType) {
                ThirdAppType.STRAVA -> SyncAppDialog.AppInfo(R.string.strava, com.oblebex.rider.R.drawable.strava_circle)
                ThirdAppType.XING_ZHE -> SyncAppDialog.AppInfo(R.string.xingzhe, com.oblebex.rider.R.drawable.xingzhe_circle)
            }
        ) {
            types.forEach {
                viewModel.fetchSegments(mThirdAppType, it)
            }
        }
        // The screen stays on from the start of the sync until the dialog is dismissed, not merely
        // until the sync ends.
        mSyncAppDialog?.setOnDismissListener {
            setKeepScreenOn(this, false)
        }
        mSyncAppDialog?.show()
        // The sync runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        // runCatching routes any exception, cancellation included, to the failure branch, which
        // logs it and shows the failed state.
        lifecycleScope.launch {
            setKeepScreenOn(this@ThirdAppInfoActivity, true)
            runCatching {
                viewModel.syncSegments(mThirdAppType, types)
            }.onSuccess {
                mSyncAppDialog?.showSucceed()
            }.onFailure {
                LogHelper.loge(TAG, "syncSegments fail ${it.message}")
                mSyncAppDialog?.showFailed()
            }
        }
    }


    /**
     * Each state emitted while the activity is started is rendered through refreshWithUiState.
     */
    override fun initViewModel() {
        super.initViewModel()
        collectWhenStated(viewModel.pageStateFlow, this) {
            refreshWithUiState(it)
        }
    }


}
