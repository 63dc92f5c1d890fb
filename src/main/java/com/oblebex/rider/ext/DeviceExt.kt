package com.oblebex.rider.ext

import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.entity.Device

/**
 * 设备是否已连接
 */
fun Device.isConnected() = status == ConnectState.CONNECTED
