package com.oblebex.rider.adapter

import com.oblebex.rider.base.list.ItemBindingBinder
import com.oblebex.rider.databinding.ItemDeviceBinding
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.entity.Device
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.lib_sdk_base.R

/**
 * A device the scan found: the name the rider gave it (or its advertised name), its address and,
 * once a connection was tried, how that went.
 */
class DeviceItemViewBinder : ItemBindingBinder<ItemDeviceBinding, Device>(
    ItemDeviceBinding::inflate,
    { binding, device ->
        binding.tvName.text = if (device.fakeDeviceName.isNullOrBlank()) device.deviceName else device.fakeDeviceName
        binding.tvAddress.text = device.deviceAddress
        binding.tvStatus.text = when (device.status) {
            ConnectState.CONNECTING -> ResUtil.getString(R.string.common_connect_ing)
            ConnectState.CONNECTED -> ResUtil.getString(R.string.common_ble_connected)
            ConnectState.CONNECT_FAIL -> ResUtil.getString(R.string.common_connect_fail)
            else -> ""
        }
    }
)
