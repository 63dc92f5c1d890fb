/*
 * Shows the Wi-Fi networks known to the device held in GlobalViewModel, read from a JSON file
 * pulled off that device, and lets the user connect to or delete an entry. initView registers the
 * row binders, attaches the adapter and wires events, then firstLoadData registers a notify
 * listener whose callback runs loadData. loadData fetches "wifi_info.txt" through FileReadHelper,
 * and handleLoadSucceed parses it with Gson into mDataList, the list the adapter displays. Connect
 * and delete go through WifiListViewModel inside withLoadingResult and edit mDataList in place.
 * Every exit goes through backCallBack, and onDestroy unregisters the listener and sends a stop
 * command.
 */
package com.oblebex.rider.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.oblebex.rider.adapter.WifiEmptyViewBinder
import com.oblebex.rider.adapter.WifiInfoViewBinder
import com.oblebex.rider.adapter.WifiOtherEmptyViewBinder
import com.oblebex.rider.adapter.WifiTitleViewBinder
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.databinding.ActivityWifiListBinding
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.WifiData
import com.oblebex.rider.entity.WifiEmpty
import com.oblebex.rider.entity.WifiInfo
import com.oblebex.rider.entity.WifiOtherEmpty
import com.oblebex.rider.entity.WifiTitle
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.model.WifiListViewModel
import com.oblebex.rider.ui.dialog.InputPwdDialog
import com.oblebex.rider.utils.FileReadHelper
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WifiListActivity : BaseBindingActivity<ActivityWifiListBinding>() {
    /**
     * The non-null assertion throws on first access if obtainApplicationScopeViewModel returns
     * null.
     */
    private val mGlobalViewModel by lazy { obtainApplicationScopeViewModel(GlobalViewModel::class.java)!! }
    private val mViewModel by viewModels<WifiListViewModel>()
    private val mAdapter: MultiTypeAdapter by lazy { MultiTypeAdapter() }
    /**
     * Holds WifiTitle, WifiInfo, WifiOtherEmpty and WifiEmpty rows; it is the same instance as
     * mAdapter.items, so each change here needs a notify call to reach the screen.
     */
    private val mDataList = ArrayList<Any>()
    /**
     * Read from the launching intent and handed back unchanged in the result.
     */
    private var mHardwareVersion: String? = null
    private var mInputPwdDialog: InputPwdDialog? = null
    /**
     * Also called directly by the close icon and after a successful connect, so every way out sets
     * RESULT_OK with the hardware version.
     */
    private val backCallBack = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val intent = Intent().apply {
                putExtra(EXTRA_HARDWARE_VERSION, mHardwareVersion)
            }
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    private fun firstLoadData() {
        mHardwareVersion = intent.getStringExtra(EXTRA_HARDWARE_VERSION)

        // With no device the method returns before showing the loading dialog, so no dialog is
        // left open.
        val wrapper = mGlobalViewModel.mStopWatchDevice.value ?: return
        val device = wrapper.device ?: return

        showLoadingDialog()
        mGlobalViewModel.runWithFitSyncHandling {
            // loadData runs only from this callback, so the file is requested after the notify
            // registration completes.
            mViewModel.registerNotify(device) {
                loadData()
            }
        }
    }

    private fun handleLoadFail() {
        hideLoadingDialog()
        ToastUtil.showShortFail(getString(R.string.fetch_notes_fail))
    }

    // positionStyle: 0 first, 1 middle, 2 last, 3 single item
    private fun handleLoadSucceed(filePath: String, isEmpty: Boolean) {
        // Builds the rows from the file. For example, three saved networks give a title, then
        // styles 0, 1, 2; one saved network gives a title and style 3. If both lists are empty, or
        // reading or parsing throws, only the WifiEmpty row is shown.
        hideLoadingDialog()
        if (isEmpty) {
            showNothing()
        } else {
            try {
                val content = File(filePath).readText()
                val wifiData = Gson().fromJson(content, WifiData::class.java)
                if (wifiData.wifi_saved_list.isNotEmpty() || wifiData.wifi_nearby_list.isNotEmpty()) {
                    mDataList.clear()

                    //已保存的wifi
                    if (wifiData.wifi_saved_list.isNotEmpty()) {
                        mDataList.add(WifiTitle(getString(R.string.already_saved)))
                        // A single entry is handled apart because the when below would match index
                        // 0 first and give it style 0 instead of 3.
                        if (wifiData.wifi_saved_list.size == 1) {
                            wifiData.wifi_saved_list.first().apply {
                                isSaved = true
                                positionStyle = 3
                                mDataList.add(this)
                            }
                        } else {
                            wifiData.wifi_saved_list.forEachIndexed { index, wifiInfo ->
                                wifiInfo.isSaved = true
                                wifiInfo.positionStyle = when (index) {
                                    0 -> 0
                                    wifiData.wifi_saved_list.size - 1 -> 2
                                    else -> 1
                                }
                                mDataList.add(wifiInfo)
                            }
                        }
                    }

                    //附近的wifi
                    mDataList.add(WifiTitle(getString(R.string.wifi_support_limit)))
                    // The nearby title has already been added even when this list is empty; in
                    // that case a WifiOtherEmpty row follows it as a placeholder.
                    if (wifiData.wifi_nearby_list.isNotEmpty()) {
                        if (wifiData.wifi_nearby_list.size == 1) {
                            wifiData.wifi_nearby_list.first().apply {
                                isSaved = false
                                positionStyle = 3
                                mDataList.add(this)
                            }
                        } else {
                            wifiData.wifi_nearby_list.forEachIndexed { index, wifiInfo ->
                                wifiInfo.isSaved = false
                                wifiInfo.positionStyle = when (index) {
                                    0 -> 0
                                    wifiData.wifi_nearby_list.size - 1 -> 2
                                    else -> 1
                                }
                                mDataList.add(wifiInfo)
                            }
                        }
                    } else {
                        mDataList.add(WifiOtherEmpty())
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    showNothing()
                }
            } catch (e: Exception) {
                // Any exception, such as a missing file or malformed JSON, ends in the empty view
                // rather than a crash.
                showNothing()
                LogHelper.loge(TAG, "handleLoadSuccess error: ${Log.getStackTraceString(e)}")
            }

        }
    }

    /**
     * Safe to call when no dialog is open, since dismiss goes through a null-safe call.
     */
    private fun hideInputPwdDialog() {
        mInputPwdDialog?.dismiss()
        mInputPwdDialog = null
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initAdapter() {
        mAdapter.apply {
            register(WifiTitle::class.java, WifiTitleViewBinder())
            register(WifiOtherEmpty::class.java, WifiOtherEmptyViewBinder())
            // The empty view's retry clears the rows before reloading, so the old placeholder
            // disappears at once.
            register(WifiEmpty::class.java, WifiEmptyViewBinder {
                mDataList.clear()
                notifyDataSetChanged()
                loadData()
            })
            register(WifiInfo::class.java, WifiInfoViewBinder(onConnect = {
                if (it.isSaved) {//已经保存的 直接去连接Wifi
                    lifecycleScope.launch {
                        // The Boolean result and the failure case are handled apart. false and a
                        // thrown failure both show the connect-fail toast. true shows success,
                        // waits, then exits through backCallBack.
                        val result = withLoadingResult {
                            mViewModel.connectWifi(it)
                        }
                        result.onSuccess {
                            if (!it) {
                                ToastUtil.showShortFail(getString(R.string.wifi_connect_fail))
                            } else {
                                ToastUtil.showShortSucceed(getString(R.string.common_connect_succeed))
                                //延迟100毫秒
                                delay(100)
                                backCallBack.handleOnBackPressed()
                            }
                        }
                        result.onFailure {
                            ToastUtil.showShortFail(getString(R.string.wifi_connect_fail))
                        }
                    }
                } else {
                    //其他的连接支持手动输入密码，输入完密码之后点击连接
                    showInputPwdDialog(it.ssid)
                }
            }, onDelete = { wifiInfo ->
                lifecycleScope.launch {
                    val result = withLoadingResult {
                        mViewModel.deleteWifi(wifiInfo)
                    }
                    result.onSuccess {
                        if (it) {
                            ToastUtil.showShortSucceed(getString(R.string.common_delete_succeed))
                            // Matches on ssid only, so just the first WifiInfo row with that ssid
                            // is removed.
                            val index = mDataList.indexOfFirst { item ->
                                item is WifiInfo && item.ssid == wifiInfo.ssid
                            }
                            if (index != -1) {
                                mDataList.removeAt(index)

                                // After the removal, positions are recomputed for the saved rows
                                // only. For example, deleting B from saved A, B, C leaves A at 0
                                // and C at 2; if one saved row remains, it becomes 3. Nearby rows
                                // keep their styles.
                                val tempWifis = mDataList.filterIsInstance<WifiInfo>()
                                //已经保存的wifi
                                val savedWifis = tempWifis.filter { it.isSaved }
                                if (savedWifis.isNotEmpty()) {
                                    savedWifis.forEachIndexed { index, wifiInfo ->
                                        wifiInfo.positionStyle = when (index) {
                                            0 -> 0
                                            savedWifis.size - 1 -> 2
                                            else -> 1
                                        }
                                    }
                                    if (savedWifis.size == 1) {
                                        savedWifis.first().positionStyle = 3
                                    }
                                    notifyDataSetChanged()
                                } else {
                                    // No saved rows remain here. If there are no nearby rows
                                    // either, the whole list becomes the empty view.
                                    val nearbyWifis = tempWifis.filter { !it.isSaved }
                                    if (nearbyWifis.isEmpty()) {
                                        showNothing()
                                    } else {
                                        // When the deleted entry was the only saved one, the list
                                        // began with the saved title and then that entry. The
                                        // entry is already gone, so removing index 0 drops the
                                        // title, and the range of 2 reports both rows as removed.
                                        mDataList.removeAt(0)
                                        notifyItemRangeRemoved(0, 2)
                                    }
                                }
                            }
                        } else {
                            ToastUtil.showShortFail(getString(R.string.common_delete_fail))
                        }
                    }
                    result.onFailure {
                        ToastUtil.showShortFail(getString(R.string.common_delete_fail))
                    }

                }
            }))
        }
        mDataList.clear()
        // Assigns the list itself, so later in-place edits to mDataList are what the adapter
        // shows.
        mAdapter.items = mDataList
    }

    private fun initEvent() {
        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backCallBack)

        // debounce(500L) drops taps that come within 500 ms of the last one.
        mBinding.ivClose.setOnClickListener(debounce(500L) {
            backCallBack.handleOnBackPressed()
        })

        mBinding.ivLoading.setOnClickListener(debounce(500L) {
            // Reloads without clearing the rows; on failure the old rows stay and only a toast
            // appears.
            loadData()
        })
    }

    private fun initRecyclerView() {
        mBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
        }
    }

    private fun loadData() {
        // The device is checked again because it may have gone away since the first load.
        val wrapper = mGlobalViewModel.mStopWatchDevice.value ?: return
        val device = wrapper.device ?: return
        showLoadingDialog()
        // onError hides the loading dialog and shows a toast. onSucceed hands the path to
        // handleLoadSucceed. onStart and onProcessReceive only log.
        FileReadHelper.startReceive("wifi", "wifi_info.txt", device, object : FileReadHelper.CallBack {
            override fun onError(error: String) {
                LogHelper.loge(TAG, "error:$error")
                handleLoadFail()
            }

            override fun onProcessReceive(progress: Int) {
                LogHelper.logd(TAG, "onProcessReceive progress:$progress")
            }

            override fun onStart() {
                LogHelper.logd(TAG, "onStart")
            }

            override fun onSucceed(filePath: String, isEmpty: Boolean) {
                LogHelper.logd(TAG, "onSucceed filePath:$filePath, isEmpty:$isEmpty")
                handleLoadSucceed(filePath, isEmpty)
            }
        })
    }

    private fun showInputPwdDialog(ssid: String) {
        // Only one password dialog exists at a time; any earlier one is dismissed first.
        hideInputPwdDialog()
        mInputPwdDialog = InputPwdDialog(mActivity, ssid, onSubmit = { _, pwd ->
            LogHelper.logd(TAG, "wifi connect: ssid:$ssid")
            lifecycleScope.launch {
                val result = withLoadingResult {
                    mViewModel.connectWifiWithPwd(ssid, pwd)
                }
                // The dialog's own loading state is cleared once the result arrives, whatever the
                // outcome.
                mInputPwdDialog?.hideLoading()
                result.onSuccess {
                    if (!it) {
                        // Errors are shown inside the dialog and it stays open, so the user can
                        // retype the password and submit again.
                        mInputPwdDialog?.showErrorInfo(getString(R.string.wifi_connect_fail))
                    } else {
                        ToastUtil.showShortSucceed(getString(R.string.common_connect_succeed))
                        // The dialog is dismissed before the 100 ms wait and the exit.
                        mInputPwdDialog?.dismiss()
                        delay(100)
                        backCallBack.handleOnBackPressed()
                    }
                }
                result.onFailure {
                    mInputPwdDialog?.showErrorInfo(getString(R.string.wifi_connect_fail))
                }
            }
        })

        mInputPwdDialog?.show()
    }

    /**
     * Replaces every row with one WifiEmpty row, whose binder offers the retry.
     */
    private fun showNothing() {
        mDataList.clear()
        mDataList.add(WifiEmpty())
        mAdapter.notifyDataSetChanged()
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // The binders are registered and the items bound before the RecyclerView gets the adapter;
        // events are wired before the first load.
        initAdapter()
        initRecyclerView()
        initEvent()
        firstLoadData()
    }

    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the window.
        hideInputPwdDialog()
        super.onDestroy()

        val wrapper = mGlobalViewModel.mStopWatchDevice.value ?: return
        val device = wrapper.device ?: return
        // The listener is unregistered and the stop command sent only when a device is still
        // present.
        mViewModel.unregisterNotify()

        mGlobalViewModel.sendStopCmd(device) {
            // Runs in sendStopCmd's callback, so it follows the stop command.
            mGlobalViewModel.resumeSyncFitFiles()
        }
    }

    companion object {
        private const val TAG = "WifiListActivity"
        /**
         * The same key is used to read the incoming value and to write the result.
         */
        const val EXTRA_HARDWARE_VERSION = "hardwareVersion"

        /**
         * Starts the activity with no extras, so mHardwareVersion is null when opened this way.
         */
        fun startActivity(activity: FragmentActivity) {
            val intent = Intent(activity, WifiListActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
