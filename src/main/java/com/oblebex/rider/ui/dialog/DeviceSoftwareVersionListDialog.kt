/*
 * Shows a bottom-sheet dialog where the user picks a firmware version for the connected device, in
 * a tab for each TabType. Each tab is a VersionListView page in a ViewPager, bound to the view
 * model's paging flow for its position. The paging refresh state and item clicks both drive a
 * single loading dialog. A clicked item is fetched through the view model, and the returned
 * VersionItem is posted as a fragment result under REQUEST_KEY, which setResultListener reads.
 * putBetaExtra should be called before the dialog is shown so onViewCreated can read the group
 * type.
 */
package com.oblebex.rider.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import com.oblebex.rider.databinding.DialogDevcieSoftwareVersionListBinding
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.collectWhenStated
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.failed
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.extensions.setDrawableStart
import com.oblebex.rider.extensions.setTextColorRes
import com.oblebex.rider.extensions.singleConfirm
import com.oblebex.rider.extensions.viewLifecycleScope
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.DeviceSoftwareVersionListViewModel
import com.oblebex.rider.model.DeviceSoftwareVersionListViewModel.DeviceInfo
import com.oblebex.rider.model.DeviceSoftwareVersionListViewModel.TabType
import com.oblebex.rider.model.DeviceSoftwareVersionListViewModel.VersionItem
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.ui.model.BetaVersion
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ScreenUtil
import com.oblebex.rider.utils.ToastUtil
import com.google.android.material.tabs.TabLayoutMediator
import kotlin.enums.EnumEntries
import kotlin.math.roundToInt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 固件版本选择弹框
 * */
class DeviceSoftwareVersionListDialog : DialogFragment() {

    companion object {

        private const val TAG = "DeviceSoftwareVersionListDialog"
        /**
         * REQUEST_KEY and KEY_RESULT link setFragmentResult in handleItemClick with the listener
         * installed by setResultListener.
         */
        private const val REQUEST_KEY = "request_key_version_list_dialog"
        private const val KEY_RESULT = "result_key_version_item"
        /**
         * Written by putBetaExtra and read once in onViewCreated to choose the BetaVersion passed
         * to initData.
         */
        private const val KEY_EXTRA_GROUP_TYPE = "key_extra_group_type"

    }

    private lateinit var binding: DialogDevcieSoftwareVersionListBinding
    private val viewModel: DeviceSoftwareVersionListViewModel by viewModels()
    /**
     * Created lazily on first use; its mStopWatchDevice supplies both the initial device and later
     * connection changes.
     */
    private val globalViewModel: GlobalViewModel by lazy {
        obtainApplicationScopeViewModel(this, GlobalViewModel::class.java)
    }
    /**
     * Holds at most one loading dialog, replaced by showLoading and cleared by hideLoading.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DialogDevcieSoftwareVersionListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // This is done in onStart because the dialog's window is available by then; the height is
        // 95% of the screen, so a 2000 px screen gives 1900 px.
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (ScreenUtil.getScreenHeight(context) * 0.95).roundToInt()
            )
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setWindowAnimations(com.oblebex.rider.R.style.BottomDialogAnim)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Back presses and outside touches do not close the dialog, so it ends through the close
        // button, a disconnect or dismiss calls.
        this.isCancelable = false

        val tabs = viewModel.tabs
        // This runs on every bind of a page: it wires clicks, binds the tab's data flow, and
        // watches the adapter's load states while RESUMED so the loading dialog follows the page
        // refresh.
        binding.viewPager.adapter = PagerAdapter(viewModel.tabs) { view, position ->

            view.onItemClick = { tabType, item ->
                handleItemClick(tabType, item)
            }

            view.bindData(viewLifecycleScope, viewModel.getTabDataFlow(position))

            viewLifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {

                    // handleRefreshState receives this collecting scope and cancels it once
                    // refresh reaches NotLoading or Error, which stops this collection.
                    view.itemAdapter.loadStateFlow.collect { loadState ->
                        handleRefreshState(this, loadState)
                    }
                }
            }
        }

        // Tab titles use the same viewModel.tabs order as the pager pages, so position n maps to
        // tabs[n] in both.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = getText(tabs[position])
        }.attach()


        binding.imgClose.setOnClickListener(
            debounce(500) { dismiss() }
        )


        // Header text updates each time deviceInfoFlow emits while the view is started; null
        // values are ignored in refreshDeviceInfo.
        collectWhenStated(
            viewModel.deviceInfoFlow,
            this.viewLifecycleOwner
        ) { deviceInfo: DeviceInfo? -> refreshDeviceInfo(deviceInfo) }


        // BetaA is used only when arguments is null; if arguments exist without the key, getInt
        // returns 0 and BetaVersion.from(0) is used.
        viewModel.initData(
            globalViewModel.mStopWatchDevice.value,
            arguments?.getInt(KEY_EXTRA_GROUP_TYPE)?.let { BetaVersion.from(it) } ?: BetaVersion.BetaA
        )



        globalViewModel.mStopWatchDevice.observeFragment(this) {
            // A null device or any other status is ignored; on a failed or lost connection the
            // notice is shown on the activity before this dialog dismisses.
            if (it?.status == ConnectState.CONNECT_FAIL || it?.status == ConnectState.DISCONNECTED) {
                //蓝牙断开
                singleConfirm(
                    failed(
                        BaseCommonDialog.create(requireActivity())
                            .icon(R.drawable.icon_update_fail)
                            .title(ResUtil.getString(R.string.common_ble_disconnected)),
                        ResUtil.getString(R.string.common_connect_tip)
                    )
                ).show()
                dismiss()
            }
        }
    }

    private fun getText(type: TabType): String {
        // The when covers both TabType entries with no else branch, so adding a TabType makes this
        // fail to compile until a title is given.
        return when (type) {
            TabType.Release -> getString(R.string.version_release)
            TabType.Beta -> getString(R.string.version_beta)
        }
    }

    private fun handleItemClick(tabType: TabType, item: VersionItem) {
        LogHelper.logClick(TAG, "onItemClock ${item.version}")
        // Runs in the view lifecycle scope, so destroying the view cancels the fetch.
        viewLifecycleScope.launch {
            showLoading()

            // runCatching also catches CancellationException, which is why the failure toast below
            // excludes it.
            val result = runCatching { viewModel.fetchFirmware(tabType, item) }

            // A successful fetch that returns null posts no result and shows no toast; only the
            // loading dialog closes.
            result.onSuccess { versionItem ->
                versionItem?.let {
                    val result = Bundle().apply { putParcelable(KEY_RESULT, versionItem) }
                    setFragmentResult(REQUEST_KEY, result)
                }
            }

            if (result.isFailure && result.exceptionOrNull() !is CancellationException) {
                ToastUtil.showShortFail(getString(R.string.feat_failed))
            }

            // Reached after success, failure or caught cancellation, so the loading dialog from
            // this click is always released.
            hideLoading()
        }
    }

    private fun handleRefreshState(scope: CoroutineScope, loadState: CombinedLoadStates) {
        // Only the refresh state is examined; append and prepend states do not affect the loading
        // dialog.
        when (loadState.refresh) {
            is LoadState.Loading -> {
                showLoading()
            }

            is LoadState.NotLoading -> {
                hideLoading()
                scope.cancel()
            }

            is LoadState.Error -> {
                hideLoading()
                ToastUtil.showShortFail(getString(R.string.feat_failed))
                scope.cancel()
            }
        }
    }

    private fun showLoading() {
        // Hiding first keeps at most one loading dialog, since only one reference is stored.
        hideLoading()
        loadingDialog = LoadingDialog.show(requireContext())
    }

    private fun hideLoading() {
        // The reference is cleared only when the dialog is still showing; a dialog already closed
        // by other means stays referenced until showLoading replaces it.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }


    /**
     * 刷新设备信息
     */
    private fun refreshDeviceInfo(deviceInfo: DeviceInfo?) {
        if (deviceInfo == null) {
            return
        }

        val betaVersion = deviceInfo.betaVersion
        binding.tvTitle.text = deviceInfo.deviceName
        binding.tvBeta.apply {
            text = betaVersion.version
            setBackgroundResource(betaVersion.bgRes)
            setTextColorRes(betaVersion.textColor)
            setDrawableStart(betaVersion.iconRes)
            // This sets a sibling view through binding even though it sits inside tvBeta's apply
            // block.
            binding.tvContentDesc.text = betaVersion.contentDesc
        }

        // With hardwareVersion "H2" and showVersion null this yields "<hardware label>:H2
        // <firmware label>:--", with three spaces between the parts.
        binding.tvVersionInfo.text = binding.root.context.run {
            buildString {
                append(getString(R.string.hardware_version))
                append(":")
                append(deviceInfo.hardwareVersion ?: "--")
                append("   ")
                append(getString(R.string.firmware_version))
                append(":")
                append(deviceInfo.showVersion ?: "--")
            }
        }
    }

    /**
     * Builds one page per tab and leaves data binding to the onBindView callback supplied by the
     * fragment.
     */
    class PagerAdapter(
        private val tabs: EnumEntries<TabType>,
        private val onBindView: (VersionListView, Int) -> Unit
    ) :
        RecyclerView.Adapter<VersionListHolder>() {

        /**
         * Filled with one null per tab; only its size is used, as the page count.
         */
        private val dataList = ArrayList<List<VersionItem>?>().apply {
            repeat(tabs.size) { add(null) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VersionListHolder {
            return VersionListHolder(
                VersionListView(parent.context).apply {
                    // viewType equals the position, so each page's view gets the matching tab
                    // type.
                    tabType = tabs[viewType]
                    layoutParams =
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                }
            )
        }

        override fun onBindViewHolder(holder: VersionListHolder, position: Int) {
            onBindView(holder.versionListView, position)
        }

        override fun getItemCount() = dataList.size

        /**
         * Using the position as view type gives each tab its own view type, so a page view is
         * never reused for another tab.
         */
        override fun getItemViewType(position: Int) = position
    }

    class VersionListHolder(val versionListView: VersionListView) : RecyclerView.ViewHolder(versionListView) {

    }


    /**
     * 设置结果监听，返回选定的版本
     */
    fun setResultListener(onResult: (VersionItem) -> Unit) {
        // A missing or non-VersionItem entry casts to null and onResult is not called.
        setFragmentResultListener(REQUEST_KEY) { _, bundle ->
            val result = bundle.getParcelable<Parcelable>(KEY_RESULT) as? VersionItem
            LogHelper.loge(TAG, "onFragmentResult $result")
            result?.let(onResult)
        }
    }

    /**
     * 附属是否为测试版的key
     */
    fun putBetaExtra(groupType: Int) {
        // Creates the arguments Bundle if it is absent, so an existing one keeps its other
        // entries.
        if (arguments == null) {
            arguments = Bundle()
        }
        arguments?.putInt(KEY_EXTRA_GROUP_TYPE, groupType)
    }
}
