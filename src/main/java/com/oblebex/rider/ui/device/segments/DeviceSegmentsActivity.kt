/*
 * Shows the segments stored on a connected BLE device as tabbed pages, one page per source type
 * the device supports. The segment type comes from the launch intent and is handed to the view
 * model in initViewModel; viewModel is lateinit, so that call must come before onCreate reads the
 * toolbar title and before initEvent subscribes to its flows. Loading runs initData, then the
 * idle-device check, then initDataInternal, then handleResult, which builds or refreshes the
 * pager, or closes the page on failure. The view model's data flow keeps the tab counts current,
 * and its event flow drives the dialogs and reloads.
 */
package com.oblebex.rider.ui.device.segments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.ListFragment
import com.oblebex.rider.extensions.negativeBtn
import com.oblebex.rider.extensions.positiveBtn
import com.oblebex.rider.extensions.subTitle
import com.oblebex.rider.extensions.title
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.SegmentType
import com.oblebex.rider.ui.device.base.PagerActivity
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class DeviceSegmentsActivity : PagerActivity<SourceType>() {

    companion object {

        private const val TAG = "DeviceRouteSegmentActivity"

        private const val KEY_CONTENT_TYPE = "key_content_type"

        fun launcher(
            segmentType: SegmentType,
        ) = Launcher(segmentType)
    }

    class Launcher(
        private val sourceType: SegmentType,
    ) {
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    DeviceSegmentsActivity::class.java
                ).apply {
                    // initViewModel reads this extra back and falls back to ROUTE when it is
                    // missing or is not a SegmentType.
                    putExtra(KEY_CONTENT_TYPE, sourceType)
                }
            )
        }
    }

    private lateinit var viewModel: DeviceSegmentsViewModel

    override fun createFragment(type: SourceType): ListFragment {
        return DeviceSegmentsFragment().apply {
            arguments = Bundle().apply {
                // Each page's fragment gets its own SourceType under this key.
                putSerializable("key_source_type", type)
            }
        }
    }

    override fun getTabText(type: SourceType): String = type.typeName

    // While a transfer is running, only end the pull-to-refresh animation after a short delay.
    private fun fakeRefresh() {
        lifecycleScope.launch {
            delay(500)
            // Ends only the pull animation; no dialog was shown, so none is hidden.
            mBinding.smartRefreshLayout.finishRefresh()
        }
    }

    private fun finishRefresh() {
        // Called after both success and failure, so neither the cycling dialog from a Refresh
        // event nor the pull spinner is left running.
        hideCyclingLoadingDialog()
        mBinding.smartRefreshLayout.finishRefresh()
    }

    private fun handleEvent(event: Event) {
        // Refresh reloads everything behind the cycling dialog, while Loading and LoadFinished
        // show and hide the plain loading dialog. Any other event is ignored.
        if (event == Event.Refresh) {
            showCyclingLoadingDialog()
            initData()
            return
        }
        if (event == Event.Loading) {
            showLoadingDialog()
            return
        }
        if (event == Event.LoadFinished) {
            hideLoadingDialog()
            return
        }
    }

    private fun handleResult(result: DataResult) {
        when (result) {
            is DataResult.ReadDeviceSegmentsFailed,
            is DataResult.ParseDeviceSegmentsFailed ->
                ToastUtil.showShortFail(getString(R.string.fetch_device_file_failed))
            is DataResult.Success -> handleSuccess(result)
        }
        // Both failure kinds show a toast and then close the page, so an empty pager is never left
        // on screen.
        if (result !is DataResult.Success) {
            finish()
        }
        return
    }

    private fun handleSuccess(success: DataResult.Success) {
        val supportSourceTypes = success.supportSourceTypes
        // The first success creates the adapter and binds the tabs to the pager. Later successes,
        // after a refresh, replace the items in place and reuse the same binding.
        pagerAdapter?.apply {
            items = supportSourceTypes
            notifyDataSetChanged()
            mBinding.tabLayout.refreshTab()
        } ?: run {
            pagerAdapter = PagerAdapter(
                activity = this,
                supportSourceTypes,
            )
            mBinding.viewPager.adapter = pagerAdapter
            mBinding.tabLayout.bindViewPager(mBinding.viewPager, pagerAdapter!!)
        }

        // With one supported type the tab bar is hidden, and the same goes for an empty list; with
        // two or more types it is shown.
        mBinding.tabLayout.visible(supportSourceTypes.size > 1)
    }

    private fun initDataInternal(device: BleDevice) {
        lifecycleScope.launch {
            viewModel.initData(this@DeviceSegmentsActivity, device).onSuccess { result ->
                LogHelper.logd(TAG, "initData finished $result")
                handleResult(result)
                finishRefresh()
            }.onFailure { error ->
                error.printStackTrace()
                LogHelper.loge(TAG, "initData failed ${error.message}")
                // A cancelled load, for example when the lifecycle scope ends, gets no toast, but
                // the refresh UI is still cleared.
                if (error !is CancellationException) {
                    ToastUtil.showShortFail(getString(R.string.code_unknown))
                }
                finishRefresh()
            }
        }
    }

    override fun handleOnBackPressed() {
        // During a transfer, leaving needs a confirmation; cancel keeps the page open.
        if (viewModel.isProcessing()) {
            BaseCommonDialog
                .create(this)
                .title(R.string.exit_cur_page)
                .subTitle(R.string.data_transferring_tips)
                .negativeBtn(R.string.btn_cancel)
                .positiveBtn(R.string.btn_confirm) { _, _ -> this@DeviceSegmentsActivity.finish() }
                .show()
            return
        }
        finish()
    }

    override fun initData() {
        // Loading starts only once the check supplies a device through onRequired. If the user
        // confirms that the device is not supported, the page closes.
        requireIdleDevice.invoke(
            globalViewModel = globalViewModel,
            callback = object : RequireIdleDeviceForDeviceSegmentsCallback(
                context = this@DeviceSegmentsActivity,
                segmentType = viewModel.segmentType,
            ) {
                override fun onDeviceNotSupportConfirm() {
                    this@DeviceSegmentsActivity.finish()
                }

                override fun onRequired(device: BleDevice) {
                    initDataInternal(device)
                }
            }
        )
    }

    override fun initEvent() {
        super.initEvent()
        mBinding.smartRefreshLayout.setOnRefreshListener { _ ->
            val processing = viewModel.isProcessing()
            LogHelper.logd(TAG, "onRefresh $processing")
            if (processing) {
                fakeRefresh()
                return@setOnRefreshListener
            }
            initData()
        }
        // Emissions before the adapter exists are dropped. Each one recounts per tab: items A, A,
        // B with tabs A and B give (A,2),(B,1), and a null list gives zero counts.
        // distinctUntilChanged skips the tab redraw when the counts are unchanged.
        viewModel.dataFlow
            .mapNotNull { items ->
                pagerAdapter?.items?.map { (type, _) ->
                    type to items.orEmpty().count { it.sourceType == type }
                }
            }
            .distinctUntilChanged()
            .onEach {
                LogHelper.logd(TAG, "refresh Tab $it")
                pagerAdapter?.items = it
                mBinding.tabLayout.refreshTab()
            }.launchIn(lifecycleScope)
        viewModel.eventFlow.onEach(::handleEvent).launchIn(lifecycleScope)
    }

    override fun initViewModel() {
        super.initViewModel()
        // NewInstanceFactory builds the view model with its no-argument constructor, scoped to
        // this activity.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(DeviceSegmentsViewModel::class.java)
        val segmentType = (intent.getSerializableExtra(KEY_CONTENT_TYPE) as? SegmentType)
            ?: SegmentType.ROUTE
        viewModel.init(segmentType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding.toolbar.setTitle(viewModel.segmentType.typeName)
    }
}
