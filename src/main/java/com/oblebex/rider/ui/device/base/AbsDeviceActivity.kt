/*
 * Base for device screens that watch the bike computer's connection state from an
 * application-scoped GlobalViewModel while the activity is at least STARTED. On a false value it
 * shows a disconnect dialog whose confirm button returns to MainActivity. The view model is
 * assigned in initViewModel and read by the collector and by onDestroy, so it must be set before
 * either runs or the lateinit access throws.
 */
package com.oblebex.rider.ui.device.base

import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.extensions.failed
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.extensions.singleConfirm
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.usecase.RequireIdleDeviceUseCase
import com.oblebex.rider.utils.LogHelper
import kotlinx.coroutines.launch
import android.os.Bundle

abstract class AbsDeviceActivity<T : ViewBinding> : BaseBindingActivity<T>() {
    val requireIdleDevice = RequireIdleDeviceUseCase()
    lateinit var globalViewModel: GlobalViewModel
    private var mDisconnectDialog: BaseCommonDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            // Collection is cancelled when the activity drops below STARTED and restarts from the
            // beginning each time it comes back.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                globalViewModel.bikeComputerState.collect {
                    if (!it) {
                        //设备断开连接
                        LogHelper.logd("AbsDeviceActivity", "bikeComputerState disconnected")
                        showDisconnectDialog()
                    }
                }
            }
        }
    }

    private fun hideDisconnectDialog() {
        mDisconnectDialog?.dismiss()
    }

    private fun showDisconnectDialog() {
        // Dismisses any dialog still held, so repeated disconnect signals leave only one dialog
        // referenced by mDisconnectDialog.
        hideDisconnectDialog()
        mDisconnectDialog = BaseCommonDialog.create(mActivity)
            .icon(R.drawable.icon_update_fail)
            .title(ResUtil.getString(R.string.common_ble_disconnected))
            .failed(ResUtil.getString(R.string.common_connect_tip))
            .singleConfirm { _, _ ->
                MainActivity.startActivity(mActivity, true)
            }
        mDisconnectDialog?.show()
    }

    @CallSuper
    override fun initViewModel() {
        super.initViewModel()
        // The forced cast and !! throw if the lookup returns null or another type.
        this.globalViewModel = obtainApplicationScopeViewModel(GlobalViewModel::class.java)!! as GlobalViewModel
    }

    override fun onDestroy() {
        super.onDestroy()
        globalViewModel.resumeSyncFitFiles()
    }
}
