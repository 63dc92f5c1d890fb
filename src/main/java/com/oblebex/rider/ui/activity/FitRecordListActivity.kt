/*
 * Shows the ride (FIT) records read from the connected device as a list, and lets the user switch
 * automatic syncing, clear all records (power meters only), open uploaded records and restore
 * deleted ones. initView wires everything in one pass: the sync switch, three observers on the
 * GlobalViewModel (record list, per-file sync progress, download failures), pull-to-refresh, an
 * automatic refresh after 100 ms, an immediate render of any cached list and a device fetch after
 * 1000 ms if the list is still null. The adapter is built on the first non-empty list and reused
 * for every later list. Observer updates find rows by matching the record's name against the file
 * name. onDestroy removes the observers using the instances kept in fields.
 */
package com.oblebex.rider.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.adapter.FitRecordAdapter
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.databinding.ActivityFitRecordListBinding
import com.oblebex.rider.entity.FITRecord
import com.oblebex.rider.entity.SyncState
import com.oblebex.rider.entity.event.DeleteRecordEvent
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.extensions.className
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.model.devices.DownLoadFitFileResult
import com.oblebex.rider.model.devices.FIT_LIST_FILE_NAME
import com.oblebex.rider.model.devices.SyncFitFileProgress
import com.oblebex.rider.model.devices.UserDataViewModel
import com.oblebex.rider.ui.dialog.ActionTipDialog
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.LoadingDialog
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.SpUtils
import com.oblebex.rider.utils.ToastUtil
import com.oblebex.rider.widget.RefreshLottieHeader
import com.tlz.andbase.registerEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FitRecordListActivity : BaseBindingActivity<ActivityFitRecordListBinding>() {

    private val TAG = "FitRecordListActivity"

    /**
     * Created on first use in initView. It supplies the connected device, the record list, the
     * sync flags and the sync and clear operations that this class reads throughout.
     */
    internal val mGlobalViewModel by lazy {
        obtainApplicationScopeViewModel(GlobalViewModel::class.java)
    }
    /**
     * Built with a plain NewInstanceFactory on this activity. Its only use here is restoreRecord
     * for rows in the DELETED state.
     */
    private val mUserDataViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(UserDataViewModel::class.java)
    }

    /**
     * Assigned only when no record list is cached on entry. The list and download-failure
     * observers dismiss it, and it stays null otherwise, so every use is a safe call.
     */
    private var loadingDialog: LoadingDialog? = null

    private fun initEvent() {
        //清除按钮点击
        mBinding.tvClear.setOnClickListener(debounce(500L) { _: View ->
            showClearDialog()
        })
    }

    /**
     * 显示清除弹窗
     */
    private fun showClearDialog() {
        BaseCommonDialog.create(this)
            .title(getString(R.string.clear_tip))
            .negativeBtn(getString(R.string.btn_cancel)) {

            }
            .positiveBtn(getString(R.string.btn_confirm)) {
                // The loading dialog opens before the device check, so every outcome (no device,
                // failure, success) ends in hideLoadingDialog through showClearFail or
                // showClearSucceed.
                showLoadingDialog()
                val device: BleDevice? =
                    mGlobalViewModel.mStopWatchDevice.value?.device
                // With no connected device, nothing is sent to the device and the failure toast is
                // shown at once.
                if (device == null) {
                    showClearFail()
                    return@positiveBtn
                }
                // clearAllFits suspends, so it runs in lifecycleScope. If the activity is
                // destroyed first, the coroutine is cancelled and neither toast appears.
                lifecycleScope.launch {
                    val result = mGlobalViewModel.clearAllFits(device)
                    if (result) {
                        //清除成功
                        showClearSucceed()
                    } else {
                        //清除失败
                        showClearFail()
                    }
                }
            }
            .show()
    }

    /**
     * 显示清除失败
     */
    internal fun showClearFail() {
        hideLoadingDialog()
        ToastUtil.showShortFail(getString(R.string.clear_fail))
    }

    /**
     * 显示清除成功
     */
    internal fun showClearSucceed() {
        hideLoadingDialog()
        // Only the views are switched. The adapter keeps its data, and the next non-empty list
        // reaches it through updateDataList in showFitRecord.
        showEmptyView()
        ToastUtil.showShortSucceed(getString(R.string.clear_succeed))
    }

    /**
     * 显示本地记录空页面
     */
    private fun showEmptyView() {
        mBinding.emptyView.visible()
        mBinding.rvFitRecord.visibleGone()
        // While the empty view is shown, Clear is dimmed to 0.4 and disabled. showFitRecord
        // restores alpha 1 and enables it when records arrive.
        mBinding.tvClear.setAlpha(0.4f)
        mBinding.tvClear.isEnabled = false
    }

    /**
     * 展示骑行记录
     */
    private fun showFitRecord(records: ArrayList<FITRecord>) {
        LogHelper.logd(className(), "show fit list in fit record page, size = ${records.size}")
        if (records.isNotEmpty()) {
            mBinding.emptyView.visibleGone()
            mBinding.rvFitRecord.visible()
            mBinding.tvClear.setAlpha(1f)
            mBinding.tvClear.isEnabled = true
            for (r in records) {
                LogHelper.logd(TAG, "record state = ${r.state?.name}")
            }
            // The adapter and layout manager are created once. Later lists only replace the
            // adapter's data, so the RecyclerView keeps the same adapter instance.
            if (mAdapter != null) {
                mAdapter!!.updateDataList(records)
            } else {
                // The tap callback gets the record and its position. SYNCING does nothing. SYNCED
                // with an appActivity opens the detail screen. DELETED with an appActivity offers
                // a restore. A record with no appActivity is handed to appendFitRecord only when
                // auto sync is off. Any other case, such as a record without appActivity while
                // auto sync is on, is ignored.
                mAdapter = FitRecordAdapter(this, records) { r, index ->
                    if (r.state == SyncState.SYNCING) {

                    } else if (r.state == SyncState.SYNCED && r.appActivity != null) {
                        //已上传
                        val intent = Intent(this@FitRecordListActivity, RecordDetailActivity::class.java)
                        intent.putExtra("record", r.appActivity)
                        startActivity(intent)
                    } else if (r.state == SyncState.DELETED && r.appActivity != null) {
                        //被删除
                        ActionTipDialog(
                            this@FitRecordListActivity,
                            getString(R.string.fit_record_list_tip),
                            getString(R.string.fit_record_list_desc),
                            getString(R.string.btn_cancel),
                            getString(R.string.fit_record_list_retransact), {

                            }, {
                                //重新上传
                                val loading = LoadingDialog.show(
                                    this@FitRecordListActivity,
                                    false,
                                    getString(R.string.fit_record_list_retransact_ing)
                                )
                                // On success the record is set to SYNCED in place and only its row
                                // is rebound, so a later tap opens the detail screen. On failure
                                // the message is toasted and the row stays DELETED.
                                mUserDataViewModel.restoreRecord(this@FitRecordListActivity, r.appActivity!!.id, {
                                    loading.dismiss()
                                    r.state = SyncState.SYNCED
                                    mAdapter?.notifyItemChanged(index)
                                }, {
                                    ToastUtil.showShortFail(it)
                                    loading.dismiss()
                                })
                            }).show()
                    } else if (r.appActivity == null && !mGlobalViewModel.isAutoSyncEnable) {
                        //同步失败的需要手动上传记录
                        mGlobalViewModel.appendFitRecord(r)
                    }
                }
                val linearLayoutManager = LinearLayoutManager(
                    this,
                    LinearLayoutManager.VERTICAL,
                    false
                )
                mBinding.rvFitRecord.layoutManager = linearLayoutManager
                mBinding.rvFitRecord.adapter = mAdapter
            }
        } else {
            //空页面
            showEmptyView()
        }
    }

    /**
     * These three observers are kept in fields so onDestroy can remove exactly the instances
     * registered in initView.
     */
    private var downLoadFailFitObserver: Observer<DownLoadFitFileResult>? = null
    private var fitRecordsObserver: Observer<java.util.ArrayList<FITRecord>?>? = null
    private var syncFitProgressObserver: Observer<SyncFitFileProgress>? = null

    private var mAdapter: FitRecordAdapter? = null
    override fun initView(rootView: View, savedInstanceState: Bundle?) {

        // Keeps the screen on for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        //自动同步
        mBinding.switchDataSync.isChecked = GlobalValue.autoSyncEnable
        mBinding.imgBack.setOnClickListener { finish() }
        //适配力量计使用场景
        if (mGlobalViewModel.isPowerMeter) {
            mBinding.llAutoSync.visibleGone()
            mBinding.tvClear.visible()
        } else {
            mBinding.llAutoSync.visible()
            mBinding.tvClear.visibleGone()
        }
        initEvent()

        // The new value is persisted and copied into GlobalValue before anything else, so the
        // checks below read the new state. Turning the switch off only persists it.
        mBinding.switchDataSync.setOnCheckedChangeListener { buttonView, isChecked ->
            SpUtils.putDefaultPref(this@FitRecordListActivity, Constant.AUTO_SYNC_FIT_FILE, isChecked)
            GlobalValue.autoSyncEnable = isChecked

            LogHelper.logd(
                className(),
                "modify sync switch: ${GlobalValue.autoSyncEnable}"
            )
            //自动同步开关打开
            if (GlobalValue.autoSyncEnable && !mGlobalViewModel.isSyncingFit) {
                // Example: a loaded but empty list fetches the list from the device. A non-empty
                // list goes to the else branch, and so does a null list, where syncFitFiles then
                // receives null. Both else cases run only when a device is present.
                if (mGlobalViewModel.fitRecords.value != null && mGlobalViewModel.fitRecords.value!!.isEmpty()) {
                    LogHelper.logd(
                        className(),
                        "begin to load fit list by manual enable"
                    )
                    //开启自动同步之后，未同步的所有记录手动同步上来
                    mGlobalViewModel.mStopWatchDevice.value?.device?.let {
                        mGlobalViewModel.fetchFitRecordsFromDevice(it)
                    }
                } else {
                    if (mGlobalViewModel.mStopWatchDevice.value?.device != null) {
                        LogHelper.logd(
                            className(),
                            "begin to sync fit by manual enable"
                        )
                        mGlobalViewModel.syncFitFiles(mGlobalViewModel.fitRecords.value)
                    }
                }
            } else if (GlobalValue.autoSyncEnable) {
                //表示当前正在手动同步文件
                LogHelper.logd(
                    className(),
                    "enable sync but is syncing by manual, need to add all records to download queue"
                )
                // While a sync is already running, records that are already syncing, synced or
                // pending are skipped. Every other record, for example SYNC_FAIL or DELETED, is
                // set to PENDING_SYNC and then queued. That status change means a second toggle
                // does not queue it again.
                mGlobalViewModel.fitRecords.value?.let {
                    for (d in it) {
                        if (d.state == SyncState.SYNCING || d.state == SyncState.SYNCED) {
                            continue
                        }
                        if (d.state == SyncState.PENDING_SYNC || d.state == SyncState.MANUAL_PENDING_SYNC) {
                            continue
                        }
                        d.state = SyncState.PENDING_SYNC
                        mGlobalViewModel.insertRecordToDownLoadQueue(d)
                    }
                }
            }
        }

        //骑行记录读取完成通知
        fitRecordsObserver = Observer {
            // A null list is ignored and leaves any loading dialog open. A non-null list, even an
            // empty one, closes the dialog, ends the refresh and is rendered; an empty list shows
            // the empty view.
            if (it == null) return@Observer
            LogHelper.logd(
                TAG,
                "update fit records: size = ${it.size}"
            )
            loadingDialog?.dismiss()
            mBinding.smartRefreshLayout.finishRefresh()
            showFitRecord(it)
        }
        mGlobalViewModel.fitRecords.observeActivity(this, fitRecordsObserver!!)


        syncFitProgressObserver = Observer {
            // Progress for the list file itself has no row to update, so it is only logged.
            if (it.fitFileName == FIT_LIST_FILE_NAME) {
                LogHelper.logd(
                    TAG,
                    "UI progress, name = ${it.fitFileName}, progress = ${it.progress}")
                return@Observer
            }
            var result = false
            if (mAdapter != null) {
                // Every row whose name equals the file name is updated, not just the first one. A
                // row that reached SYNCED or SYNC_FAIL is fully rebound and its sync binding
                // cleared. Any other state only gets its progress value pushed to the row.
                for ((index, record) in mAdapter!!.dataList.withIndex()) {
                    if (record.name == it.fitFileName) {
                        record.uploadProgress = it.progress
                        if (record.state == SyncState.SYNCED) {
                            mAdapter?.notifyItemChanged(index)
                            LogHelper.logd(
                                TAG,
                                "sync progress change, record synced, name = ${record.name}"
                            )
                            mAdapter?.clearSyncBinding(index)
                        } else if (record.state == SyncState.SYNC_FAIL) {
                            mAdapter?.notifyItemChanged(index)
                            LogHelper.logd(
                                TAG,
                                "sync progress change, record sync fail, name = ${record.name}"
                            )
                            mAdapter?.clearSyncBinding(index)
                        } else {
                            LogHelper.logd(
                                TAG,
                                "sync progress change, progress = ${record.uploadProgress}, name = ${record.name}"
                            )
                            mAdapter?.updateProgress(record.uploadProgress, index)
                        }
                        result = true
                    }
                }
                // result stays false when no row carries this file name, for example a progress
                // event that arrives before the list is rendered.
                if (!result) {
                    LogHelper.logd(
                        TAG,
                        "UI progress, name = ${it.fitFileName}, progress = ${it.progress}, not found record")
                }
            } else {
                LogHelper.logd(
                    TAG,
                    "UI progress, name = ${it.fitFileName}, progress = ${it.progress}, mAdapter = null")
            }
        }
        mGlobalViewModel.syncFitProgress.observeActivity(this, syncFitProgressObserver!!)


        // The loading dialog and the refresh are closed for every failure event, including ones
        // with an empty file name that stop at the next line.
        downLoadFailFitObserver = Observer {
            loadingDialog?.dismiss()
            mBinding.smartRefreshLayout.finishRefresh()
            if (it.fitFileName.isEmpty()) return@Observer
            // A failure on the list file itself refetches the list instead of marking a row. This
            // only happens while the refresh layout is not refreshing.
            if (it.fitFileName == FIT_LIST_FILE_NAME && !mBinding.smartRefreshLayout.isRefreshing) {
                mGlobalViewModel.mStopWatchDevice.value?.device?.let {
                    LogHelper.logd(
                        it.className(),
                        "******** auto sync fit fail, sync by manual again********"
                    )
                    mGlobalViewModel.fetchFitRecordsFromDevice(it)
                }
            } else {
                // Matching rows are rebound and their sync binding cleared. Their state is not
                // changed here; the row shows whatever state the record already holds.
                if (mAdapter != null) {
                    for ((index, record) in mAdapter!!.dataList.withIndex()) {
                        if (record.name == it.fitFileName) {
                            mAdapter?.notifyItemChanged(index)
                            LogHelper.logd(
                                TAG,
                                "record sync fail, name = ${record.name}"
                            )
                            mAdapter?.clearSyncBinding(index)
                        }
                    }
                }
            }
        }
        mGlobalViewModel.downLoadFitFail.observeActivity(this, downLoadFailFitObserver!!)
        //刷新加载骑行记录
        mBinding.smartRefreshLayout.setRefreshHeader(RefreshLottieHeader(this))
        // A refresh during an active sync ends at once without a fetch. Otherwise the list is
        // fetched from the connected device, and the list or failure observer ends the refresh.
        mBinding.smartRefreshLayout.setOnRefreshListener {
            if (!mGlobalViewModel.isSyncingFit) {
                mGlobalViewModel.mStopWatchDevice.value?.device?.let {
                    mGlobalViewModel.fetchFitRecordsFromDevice(it)
                }
            } else {
                mBinding.smartRefreshLayout.finishRefresh()
            }
        }
        //稍后自动触发一次刷新
        lifecycleScope.launch {
            // autoRefresh fires 100 ms after initView and goes through the refresh listener above,
            // so it fetches only when no sync is running.
            delay(100)
            mBinding.smartRefreshLayout.autoRefresh()
        }

        //获取默认骑行记录
        mGlobalViewModel.fitRecords.value?.let {
            // A cached list is drawn immediately. Without one, a loading dialog is shown, and if
            // the last recorded failure was the list file itself, the list is fetched again right
            // away.
            showFitRecord(it)
        } ?: run {
            LogHelper.logd(className(), "fit list has not been loaded")
            loadingDialog = LoadingDialog.show(
                this@FitRecordListActivity,
                true,
                getString(R.string.fit_record_list_get_fit_list)
            )
            if (mGlobalViewModel.downLoadFitFail.value?.fitFileName == FIT_LIST_FILE_NAME && mGlobalViewModel.fitRecords.value == null) {
                mGlobalViewModel.mStopWatchDevice.value?.device?.let {
                    LogHelper.logd(
                        it.className(),
                        "Automatic synchronization failed to obtain the fit list, please obtain it again."
                    )
                    mGlobalViewModel.fetchFitRecordsFromDevice(it)
                }
            }
        }

        // On entry, a non-empty list with no sync running is pushed to syncFitFiles again, so
        // records left unsynced by earlier attempts get another try.
        if (!mGlobalViewModel.isSyncingFit && mGlobalViewModel.fitRecords.value != null && mGlobalViewModel.fitRecords.value!!.isNotEmpty()) {
            mGlobalViewModel.fitRecords.value?.let {
                LogHelper.logd(
                    it.className(),
                    "Due to network disconnection, server abnormality, etc., automatic synchronization is not successfully enabled, and synchronization must be restarted manually."
                )
                mGlobalViewModel.syncFitFiles(it)
            }
        }

        //列表仍未加载时，稍后再次从设备获取
        if (mGlobalViewModel.fitRecords.value == null && !mGlobalViewModel.isSyncingFit) {
            mBinding.root.postDelayed({
                // The conditions are checked again inside the delayed block, because during that
                // second the refresh or fetches above may already have filled the list or started
                // a sync. In that case no duplicate fetch is made.
                if (mGlobalViewModel.fitRecords.value == null && !mGlobalViewModel.isSyncingFit) {
                    mGlobalViewModel.mStopWatchDevice.value?.device?.let {
                        LogHelper.logd(
                            it.className(),
                            "Fit list is empty, manually obtained"
                        )
                        mGlobalViewModel.fetchFitRecordsFromDevice(it)
                    }
                }
            }, 1000)
        }


        registerEvent(DeleteRecordEvent::class, {
            // The file name is the last path segment of the deleted record's fileUrl. For example,
            // "dir/ride.fit" becomes "ride.fit", and it is compared with each row's name.
            val oldFileName = it.record.fileUrl?.split("/")?.last()
            if (oldFileName != null) {
                mAdapter?.dataList?.let { ds ->
                    for ((index, record) in ds.withIndex()) {
                        if (record.name == oldFileName) {
                            // Each matching row becomes DELETED and is rebound. Its next tap opens
                            // the restore dialog, provided it has an appActivity.
                            record.state = SyncState.DELETED
                            mAdapter?.notifyItemChanged(index)
                        }
                    }
                }
            }
        })


        mBinding.rvFitRecord.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Work happens only once scrolling has stopped. Rows that scroll back into view
                // while syncing have their animation started again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager =
                        mBinding.rvFitRecord.layoutManager as LinearLayoutManager
                    val firstPosition = layoutManager.findFirstVisibleItemPosition()
                    val lastPosition = layoutManager.findLastVisibleItemPosition()
                    // The range covers only rows currently on screen.
                    // findViewHolderForAdapterPosition returns null for a row with no bound
                    // holder, and that row is skipped.
                    for (i in firstPosition..lastPosition) {
                        val holder =
                            mBinding.rvFitRecord.findViewHolderForAdapterPosition(i) as FitRecordAdapter.ViewHolder?
                        if (holder != null) {
                            val dataList = mAdapter?.dataList
                            // The size check guards against the adapter data changing after the
                            // visible range was read. Only rows still in SYNCING get playAnimation()
                            // on their animationView once scrolling stops.
                            if (dataList != null && i < dataList.size && dataList[i].state == SyncState.SYNCING) {
                                holder.binding.animationView.playAnimation()
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each observer registered in initView is detached with the same instance. The null checks
        // cover a destroy that happens before initView assigned them.
        if (fitRecordsObserver != null) mGlobalViewModel.fitRecords.removeActivityObserver(
            this,
            fitRecordsObserver!!
        )
        if (syncFitProgressObserver != null) mGlobalViewModel.syncFitProgress.removeActivityObserver(
            this,
            syncFitProgressObserver!!
        )
        if (downLoadFailFitObserver != null) mGlobalViewModel.downLoadFitFail.removeActivityObserver(
            this,
            downLoadFailFitObserver!!
        )
    }

}
