/*
 * The screen reads its list through the unit's notifications. initView shows a loading dialog,
 * registers notifications on the stopwatch device from GlobalViewModel, and reads the pairing file
 * only once that registration calls back. M1ViewModel's antDeviceList then fills the adapter and
 * hides the dialog. A row's buttons send a command through send, and the answer in
 * connectAntDeviceResult either reads the pairing file again or shows a failure toast. onDestroy
 * unregisters the notifications. Without a stopwatch device, nothing is read and no command is
 * sent.
 */
package com.oblebex.rider.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.R
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.databinding.ActivityDeviceListBinding
import com.oblebex.rider.databinding.ItemAntDeviceBinding
import com.oblebex.rider.entity.AntDevice
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.model.devices.FILE_NAME_PAIRING
import com.oblebex.rider.model.devices.FILE_TYPE_PAIRING
import com.oblebex.rider.model.devices.M1ViewModel
import com.oblebex.rider.utils.ToastUtil

/**
 * The M1's list of ANT+ sensors, opened from the device page (DeviceDetailFragment). While it is
 * on top the FIT download is not started. The list is the unit's pairing file; a sensor is
 * connected, disconnected or forgotten by its command, and the list is read again after the unit
 * answers it.
 */
class AntDeviceListActivity : BaseBindingActivity<ActivityDeviceListBinding>() {
    /**
     * Application-scoped, so it shares mStopWatchDevice with every other screen that uses that
     * scope.
     */
    private val mGlobalViewModel by lazy {
        obtainApplicationScopeViewModel(GlobalViewModel::class.java)
    }

    /**
     * Scoped to this activity: it survives rotation, but a new one is made each time the screen is
     * opened.
     */
    private val mDeviceViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(M1ViewModel::class.java)
    }

    private val adapter = AntDeviceAdapter()

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        mBinding.imgBack.setOnClickListener {
            finish()
        }
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mBinding.recyclerView.adapter = adapter
        // The value is cast to a list of AntDevice without a check. Any answer hides the dialog,
        // and an empty list shows the empty label.
        mDeviceViewModel.antDeviceList.observe(this, AntDeviceListObserver {
            @Suppress("UNCHECKED_CAST")
            val devices = it as List<AntDevice>
            hideLoadingDialog()
            adapter.submit(devices)
            mBinding.tvEmpty.visibility = if (devices.isEmpty()) View.VISIBLE else View.GONE
        })
        // On success the dialog stays up while the pairing file is read again, so the list then
        // shows the new state. On failure, or if the stopwatch device is gone, the dialog is
        // hidden and a toast shown.
        mDeviceViewModel.connectAntDeviceResult.observe(this) {
            val device = mGlobalViewModel.mStopWatchDevice.value?.device
            if (it && device != null) {
                fetchAntDevices(device)
            } else {
                hideLoadingDialog()
                ToastUtil.showShortFail(getString(R.string.ant_device_command_fail))
            }
        }
        // The pairing file is read only inside registerNotify's callback, so the read never starts
        // before notifications are set on the device.
        mGlobalViewModel.mStopWatchDevice.value?.device?.apply {
            showLoadingDialog()
            mDeviceViewModel.registerNotify(this) {
                fetchAntDevices(this)
            }
        }
    }

    /**
     * Asks for the pairing file by its name and type; the list comes back through antDeviceList,
     * not as a return value.
     */
    private fun fetchAntDevices(device: BleDevice) {
        mDeviceViewModel.fetchDeviceSettingInfo(device, FILE_NAME_PAIRING, FILE_TYPE_PAIRING)
    }

    /**
     * Sends [command] (connect, disconnect or forget) for [antDevice] to the M1; its answer comes
     * through connectAntDeviceResult.
     */
    private fun send(antDevice: AntDevice, command: M1ViewModel.(BleDevice, AntDevice) -> Unit) {
        // Without a stopwatch device the tap does nothing and no dialog is shown.
        val device = mGlobalViewModel.mStopWatchDevice.value?.device ?: return
        showLoadingDialog()
        // Calls the chosen member with mDeviceViewModel as its receiver; for example,
        // M1ViewModel::ignoreAntDevice becomes mDeviceViewModel.ignoreAntDevice(device,
        // antDevice).
        mDeviceViewModel.command(device, antDevice)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registerNotify in initView; it is skipped when no stopwatch device is
        // set.
        mGlobalViewModel.mStopWatchDevice.value?.device?.apply {
            mDeviceViewModel.unRegisterNotify(this)
        }
    }

    /**
     * submit replaces the whole list and redraws every row, so each list the unit sends replaces
     * what was shown.
     */
    private inner class AntDeviceAdapter : RecyclerView.Adapter<AntDeviceAdapter.ViewHolder>() {
        private var items: List<AntDevice> = emptyList()

        fun submit(list: List<AntDevice>) {
            items = list
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(ItemAntDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        /**
         * Button text and action are fixed when the row is bound; a row changes only when a new
         * list is submitted.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val antDevice = items[position]
            holder.binding.apply {
                tvName.text = antDevice.name
                tvType.text = getString(typeName(antDevice.deviceType))
                tvSignal.text = getString(R.string.ant_device_signal, antDevice.signal)
                val connected = antDevice.state == ConnectState.CONNECTED
                tvState.text = getString(if (connected) R.string.ant_device_connected else R.string.ant_device_not_connected)
                btnConnect.text = getString(if (connected) R.string.ant_device_disconnect else R.string.ant_device_connect)
                btnConnect.setOnClickListener {
                    // A sensor in state CONNECTED gets disconnectAntDevice; a sensor in any other
                    // state gets connectAntDevice.
                    send(antDevice, if (connected) M1ViewModel::disconnectAntDevice else M1ViewModel::connectAntDevice)
                }
                btnForget.setOnClickListener {
                    send(antDevice, M1ViewModel::ignoreAntDevice)
                }
            }
        }

        inner class ViewHolder(val binding: ItemAntDeviceBinding) : RecyclerView.ViewHolder(binding.root)
    }

    /**
     * Maps the type string to a label resource; a type that matches none of the five constants
     * gets the generic label.
     */
    private fun typeName(deviceType: String) = when (deviceType) {
        ANT_TYPE_SPEED_CDC -> R.string.ant_device_type_speed_cdc
        ANT_TYPE_CDC -> R.string.ant_device_type_cdc
        ANT_TYPE_SPEED -> R.string.ant_device_type_speed
        ANT_TYPE_HEART_RATE -> R.string.ant_device_type_heart_rate
        ANT_TYPE_POWER -> R.string.ant_device_type_power
        else -> R.string.ant_device_type_other
    }
}
