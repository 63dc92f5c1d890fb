/*
 * Listens for Bluetooth adapter state broadcasts and forwards them to a GlobalViewModel shared
 * through the application, so app-wide observers of mBLEStatus learn when Bluetooth turns on or is
 * turning off. Other actions and states are ignored.
 */
package com.oblebex.rider.model

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.oblebex.rider.MyApplication
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.extensions.className
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil

class BluetoothMonitorReceiver : BroadcastReceiver() {
    private var globalCourseViewModel: GlobalViewModel? = null

    /**
     * The view model is created once per receiver instance, on its first broadcast. The cast
     * assumes the application context is MyApplication, which acts as the ViewModelStoreOwner.
     */
    private fun initViewModel() {
        if (globalCourseViewModel == null) {
            globalCourseViewModel = ViewModelProvider.NewInstanceFactory()
                .let { ViewModelProvider(ContextProvider.applicationContext as MyApplication, it) }
                .get(GlobalViewModel::class.java)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        initViewModel()
        val action = intent.action
        if (action != null) {
            if (action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                // A missing extra reads as 0, which matches neither branch; STATE_OFF and
                // STATE_TURNING_ON also fall through.
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    BluetoothAdapter.STATE_TURNING_OFF -> {
                        ToastUtil.showShort(context.getString(R.string.common_ble_closed))
                        LogHelper.logi(className(),"Bluetooth off")
                        // postValue hands CLOSED to the main thread later instead of setting it
                        // here, so observers are notified after this method returns.
                        globalCourseViewModel?.mBLEStatus?.postValue(BLEStatus.CLOSED)
                        globalCourseViewModel?.closeBluetooth()
                    }

                    BluetoothAdapter.STATE_ON ->{
                        LogHelper.logi(className(),"Bluetooth on")
                        globalCourseViewModel?.mBLEStatus?.postValue(BLEStatus.OPENED)
                    }
                }
            }
        }
    }
}
