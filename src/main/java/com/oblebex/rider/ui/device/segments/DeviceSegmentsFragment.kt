/*
 * Shows the route or stage segments stored on a connected bike computer for one source type, and
 * turns item taps into open, send, upload or delete actions. Data comes from a
 * DeviceSegmentsViewModel that the fragment shares with its activity. Its dataFlow is filtered and
 * submitted to the adapter, its eventFlow clears binder state for deleted items, and its
 * processingState toggles keep-screen-on. Each item tap first suspends until an idle device is
 * obtained, then routes by action type and remote state, usually through a confirm dialog before
 * calling the view model. The sync icon checks a cached structure version, fetching it when
 * needed, before offering third-party sync, and a successful sync result sends a Refresh event.
 */
package com.oblebex.rider.ui.device.segments

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.base.ListBindingFragment
import com.oblebex.rider.base.list.SpaceItemDecoration
import com.oblebex.rider.databinding.FragmentDeviceRouteSegmentListBinding
import com.oblebex.rider.entity.NoteInfo
import com.oblebex.rider.entity.resp.StructureVersionResp
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.content
import com.oblebex.rider.extensions.negativeBtn
import com.oblebex.rider.extensions.positiveBtn
import com.oblebex.rider.extensions.subTitle
import com.oblebex.rider.extensions.title
import com.oblebex.rider.extensions.dp
import com.oblebex.rider.extensions.viewLifecycleScope
import com.oblebex.rider.extensions.resumeWithExceptionWhenActive
import com.oblebex.rider.extensions.submitList
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.AppGlobalValue
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.model.SegmentType
import com.oblebex.rider.repo.network.CustomException
import com.oblebex.rider.ui.activity.RoadBookDetailActivity
import com.oblebex.rider.ui.device.segments.sync.SyncThirdDialogFragment
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.usecase.RequireIdleDeviceUseCase
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

class DeviceSegmentsFragment : ListBindingFragment<FragmentDeviceRouteSegmentListBinding>() {
    /**
     * Scoped to the activity with NewInstanceFactory, so every fragment of that activity gets the
     * same instance and the same dataFlow; each page narrows it by its own sourceType.
     */
    lateinit var viewModel: DeviceSegmentsViewModel
    /**
     * Read from the arguments in onViewCreated; a missing argument or a value that is not a
     * SourceType falls back to SELF.
     */
    lateinit var sourceType: SourceType
    private lateinit var globalViewModel: GlobalViewModel
    private val requireIdleDeviceUseCase = RequireIdleDeviceUseCase()

    /**
     * Every item action, opening details included, waits in requireIdleDevice first; if that
     * throws, handleItemAction never runs for the tap.
     */
    private val itemBinder = DeviceSegmentsBinder { type, item ->
        viewLifecycleScope.launch {
            val device = requireIdleDevice()
            handleItemAction(device, type, item)
        }
    }
    /**
     * Cached result of fetchStructureVersion, null until the first non-null fetch; later sync
     * clicks reuse it instead of fetching again.
     */
    private var version: StructureVersionResp? = null

    companion object {
        const val KEY_SOURCE_TYPE = "key_source_type"
        private const val TAG = "DeviceRouteSegmentFragment"
    }

    /**
     * Runs the view model fetch on the IO dispatcher; coroutineScope makes the caller wait for any
     * child work started inside it.
     */
    private suspend fun fetchDeviceNote(device: BleDevice, item: DeviceSegmentItem): NoteInfo? {
        return withContext(Dispatchers.IO) {
            coroutineScope {
                viewModel.fetchDeviceNote(device, item)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws at once if the application-scoped GlobalViewModel cannot be obtained.
        globalViewModel = obtainApplicationScopeViewModel(GlobalViewModel::class.java)!!
        viewModel =
            ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(
                DeviceSegmentsViewModel::class.java
            )
        sourceType = arguments?.getSerializable(KEY_SOURCE_TYPE) as? SourceType ?: SourceType.SELF
        adapter.register(DeviceSegmentItem::class.java, itemBinder)
        binding.syncContainer.visibleGone()
        initEvent()
    }

    /**
     * Returns null when the source type has no type icon, which makes showSyncDialog return
     * without showing anything; otherwise the subtitle names both the source and the current
     * segment type.
     */
    private fun getSyncInfo(): Pair<Int, String>? {
        val typeIconRes = sourceType.getTypeIconRes()
        if (typeIconRes != null) {
            val typeName = sourceType.typeName
            val routeName = viewModel.segmentType.typeName
            return typeIconRes to getString(R.string.sync_segment_from_third_app, typeName, routeName)
        }
        return null
    }

    /**
     * The when has no else branch, so DeviceRouteItem and DeviceStageItem cover every
     * DeviceSegmentItem; a new subtype must be added here.
     */
    private fun getTypeName(item: DeviceSegmentItem): String {
        return when (item) {
            is DeviceRouteItem -> getString(R.string.notes_tab)
            is DeviceStageItem -> getString(R.string.stage)
        }
    }

    private fun initEvent() {
        // The 500 ms debounce drops repeated taps, so one burst of clicks starts only one sync
        // check.
        binding.ivSync.setOnClickListener(debounce(500L) {
            viewLifecycleScope.launch { handleSyncClick() }
        })
        viewModel.eventFlow.onEach {
            when (it) {
                is Event.Deleted -> {
                    // Binder state is keyed by item id, so a deleted item's per-item state is
                    // dropped here.
                    itemBinder.clear(it.item.id)
                }
                else -> {

                }
            }
        }.launchIn(viewLifecycleScope)
        // Lists emitted while the fragment is not added are dropped instead of rendered; each page
        // lists the items of its own source, as its tab counts them.
        viewModel.dataFlow
            .mapNotNull { list -> list.takeIf { isAdded }?.filter { it.sourceType == sourceType } }
            .onEach {
                refresh(it)
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        viewModel.processingState
            .onEach {
                // The screen stays on while the view model reports a running task and is released
                // when it reports false.
                if (it) {
                    activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } else {
                    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
            .launchIn(viewLifecycleScope)
        // Receives the result that the third-party sync dialog posts on the same parent fragment
        // manager; the listener is tied to the view's lifecycle.
        parentFragmentManager.setFragmentResultListener(
            "REQUEST_KEY_SYNC_THIRD",
            viewLifecycleOwner
        ) { _, bundle ->
            handleSyncResult(bundle)
        }
    }

    private fun handleSyncResult(bundle: Bundle) {
        // A missing key reads as false, so only an explicit success triggers a refresh.
        val isSuccess = bundle.getBoolean("RESULT_KEY_SYNC_THIRD")
        if (isSuccess) {
            viewModel.sendEvent(Event.Refresh)
        }
    }

    private fun refresh(list: List<DeviceSegmentItem>) {
        // An empty list shows the empty view and is not submitted to the adapter.
        if (list.isEmpty()) {
            showEmptyView()
        } else {
            adapter.submitList(list) { itemBinder.onListSubmitted() }
        }
    }

    /**
     * The support check has three outcomes. True opens the sync dialog and false shows the upgrade
     * prompt. When the result is null, or no version is cached yet, the version is fetched and
     * this method runs again with the cached value when its support result is known.
     */
    private suspend fun handleSyncClick() {
        if (version != null) {
            when (AppGlobalValue.isSupportCrb(version!!.crbVersion)) {
                true -> {
                    showSyncDialog()
                    return
                }
                false -> {
                    showBikeComputerVersionLowDialog()
                    return
                }
                else -> {
                    // support state unknown, fetch the version again below
                }
            }
        }
        // The fetch runs in a new coroutine on the view lifecycle scope, so this call returns
        // before the version arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            (requireActivity() as BaseBindingActivity<*>).showLoadingDialog()
            val ret = viewModel.fetchStructureVersion()
            (requireActivity() as BaseBindingActivity<*>).hideLoadingDialog()
            if (ret != null) {
                version = ret
                // Re-enters only when support is known, so the second call always takes the true
                // or false branch and cannot loop; a null fetch or still-unknown support ends
                // quietly once the loading dialog is hidden.
                if (AppGlobalValue.isSupportCrb(ret.crbVersion) != null) handleSyncClick()
            }
        }
    }

    /**
     * Turns the callback-based use case into a suspend call on the main thread. onIdle resumes
     * with the device, and onFailed throws its error to the caller. If the host activity is not an
     * RxAppCompatActivity, a toast is shown and the call fails with IllegalStateException.
     */
    private suspend fun requireIdleDevice(): BleDevice {
        return withContext(Dispatchers.Main) {
            suspendCancellableCoroutine {
                val activity = activity as? RxAppCompatActivity
                if (activity == null) {
                    ToastUtil.showShortFail(getString(R.string.code_unknown))
                    it.resumeWithExceptionWhenActive(IllegalStateException("activity is null"))
                    return@suspendCancellableCoroutine
                }
                val segmentType = viewModel.segmentType
                val callback = object : RequireIdleDeviceUseCase.Callback {
                    override fun onIdle(device: BleDevice) {
                        // The isActive check keeps a cancelled continuation from being resumed
                        // when the device arrives late.
                        if (it.isActive) it.resume(device)
                    }

                    override fun onFailed(e: Throwable) {
                        it.resumeWithExceptionWhenActive(e)
                    }
                }
                requireIdleDeviceUseCase(
                    globalViewModel, callback
                )
            }
        }
    }

    private suspend fun handleItemAction(
        device: BleDevice,
        type: DeviceSegmentsBinder.ActionType,
        item: DeviceSegmentItem
    ) {
        // Root opens details for synced items only. Sync chooses a dialog from the remote state.
        // Delete asks for confirmation with a message that depends on the segment type.
        when (type) {
            DeviceSegmentsBinder.ActionType.Root -> {
                jump2DetailsIfValid(item)
            }
            DeviceSegmentsBinder.ActionType.Sync -> {
                handleSyncAction(device, item)
            }
            DeviceSegmentsBinder.ActionType.Delete -> {
                val routeName = getString(
                    when (viewModel.segmentType) {
                        SegmentType.ROUTE -> {
                            R.string.delete_the_notes_confirm
                        }
                        SegmentType.STAGE -> {
                            R.string.delete_the_stage_confirm
                        }
                    }
                )
                // Nothing is deleted unless the user confirms the dialog.
                showConfirm(routeName) {
                    viewModel.handleDeleteAction(device, item)
                }

            }
        }
    }

    private suspend fun handleSyncAction(device: BleDevice, item: DeviceSegmentItem) {
        // Branches are tried in order: Synced opens details, send states may check CRB support
        // first, and upload states ask before uploading; any other state does nothing.
        if (item.remoteState is RemoteState.Synced) {
            jump2DetailsIfValid(item)
        } else if (item.remoteState.isSendState()) {
            if (item.remoteState is RemoteState.RemoteUpdated) {
                // Only RemoteUpdated carries a CRB version. If isSupportCrb returns null, no
                // dialog is shown; true offers to send and false shows the upgrade prompt.
                val supportCrb =
                    AppGlobalValue.isSupportCrb((item.remoteState as RemoteState.RemoteUpdated).crbVersion)
                if (supportCrb != null) {
                    if (supportCrb) {
                        showSendDialog(item, device)
                    } else {
                        showBikeComputerVersionLowDialog()
                    }
                }
            } else {
                showSendDialog(item, device)
            }
        } else if (item.remoteState.isUploadState()) {
            showConfirm(
                getString(R.string.upload_segments_title),
                getString(R.string.upload_segments_to_remote_tips, getTypeName(item))
            ) {
                viewModel.handItemClick(device, item)
            }
        }
    }

    private fun showSendDialog(item: DeviceSegmentItem, device: BleDevice) {
        showConfirm(
            getString(R.string.send_segments_title),
            getString(R.string.have_new_routes_tips, getTypeName(item))
        ) {
            viewModel.handItemClick(device, item)
        }
    }

    /**
     * Nothing is shown when the fragment has no context, and the content line is only set when
     * content is given.
     */
    private fun showConfirm(title: String, content: String? = null, block: () -> Unit) {
        context?.let { cxt ->
            BaseCommonDialog(cxt).title(title)
                .negativeBtn(R.string.btn_cancel)
                .positiveBtn(R.string.btn_confirm) { _, _ ->
                    block()
                }.apply {
                    if (content != null) this.content(content)
                }
                .show()
        }
    }

    /**
     * Items that are not Synced are ignored, so tapping them never starts a fetch.
     */
    private fun jump2DetailsIfValid(item: DeviceSegmentItem) {
        if (item.remoteState !is RemoteState.Synced) {
            return
        }
        viewLifecycleScope.launch(Dispatchers.Main) {
            val activity = activity as? DeviceSegmentsActivity
            activity?.showLoadingDialog()
            // runCatching and mapCatching wrap both the fetch and the activity start, so a failed
            // fetch, a null activity or a null note from the !! casts all end in the failure
            // branch below instead of escaping the coroutine.
            runCatching { viewModel.fetchRemoteNoteInfo(activity!!, item) }.mapCatching {
                RoadBookDetailActivity.startActivity(
                    activity!!,
                    it!!,
                    item is DeviceRouteItem,
                    true
                )
            }.let { result ->
                result.exceptionOrNull()?.let {
                    LogHelper.loge(TAG, "jump2DetailsIfValid failed ${it.message}")
                    // Only a CustomException with this error code shows the data-deleted dialog
                    // with a refresh hint; any other failure shows its message as a toast, or
                    // nothing if it has no message.
                    when ((it as? CustomException)?.errorCode) {
                        "1002003" -> {
                            BaseCommonDialog.create(requireContext())
                                .title(R.string.data_deleted)
                                .subTitle(R.string.refresh_and_reload_tips)
                                .positiveBtn(R.string.btn_confirm)
                                .show()
                        }
                        else -> {
                            it.message?.let { msg ->
                                ToastUtil.showShortFail(msg)
                            }
                        }
                    }
                }
            }
            // Reached after both success and failure, so the loading dialog opened above is always
            // hidden.
            activity?.hideLoadingDialog()
        }
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Adds an 8 dp gap between list items.
        recyclerView.addItemDecoration(SpaceItemDecoration(8.dp))
    }

    private fun showSyncDialog() {
        context?.let { cxt ->
            val syncInfo = getSyncInfo() ?: return
            BaseCommonDialog(cxt)
                .icon(sourceType.getSourceIconRes())
                .title(R.string.is_sync)
                .subTitle(syncInfo.second)
                .negativeBtn(R.string.btn_cancel)
                .positiveBtn(R.string.btn_confirm) { _, _ ->
                    if (viewModel.isProcessing()) {
                        viewModel.shutDownTask()
                    }
                    SyncThirdDialogFragment.create(viewModel.segmentType, sourceType)
                        .show(parentFragmentManager, null)
                }.show()
        }
    }

    /**
     * Clears keep-screen-on when the fragment is destroyed, even if processingState never emitted
     * false.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Has one OK button whose click does nothing beyond closing the dialog; it is used both for
     * the sync icon and for RemoteUpdated items whose CRB version is not supported.
     */
    fun showBikeComputerVersionLowDialog() {
        BaseCommonDialog.create(requireActivity())
            .title(getString(R.string.bike_computer_version_low))
            .subTitle(getString(R.string.bike_computer_upgrade_tip))
            .negativeBtn(null)
            .positiveBtn(getString(R.string.ok_button)) { _, _ ->
            }
            .show()
    }
}
