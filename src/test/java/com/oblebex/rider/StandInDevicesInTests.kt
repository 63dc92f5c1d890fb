package com.oblebex.rider

import androidx.lifecycle.ViewModelProvider
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.DeviceTypeInfo
import com.oblebex.rider.model.DeviceType
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.repo.BLERepo
import org.robolectric.RuntimeEnvironment

/** The device types the tests scan for, as the app's device list defines them. */
val M5_TYPE = DeviceTypeInfo(DeviceType.M5, "M5", "^(OBLEBEX M5 .{5})")
val P6_TYPE = DeviceTypeInfo(DeviceType.P6, "P6", "^((CYCPLUS\\s+)?P6\\s+\\d+|P6_DFU\\s+\\d+\\.\\d+\\.\\d+)$")

/** GlobalViewModel as the app holds it (MyApplication's ViewModelStore). */
val appGlobalViewModel: GlobalViewModel
    get() = ViewModelProvider(RuntimeEnvironment.getApplication() as MyApplication, ViewModelProvider.NewInstanceFactory())[GlobalViewModel::class.java]

/** Scans through BLERepo until the scan ends. */
fun scanFor(vararg types: DeviceTypeInfo): List<Device> {
    val found = mutableListOf<Device>()
    var finished = false
    RepositoryFactory.getRepository(BLERepo::class.java).searchDevice(types.toList(), 1_000, { found.add(it) }, { finished = true })
    loopUntil { finished }
    return found
}

/** Connects the one device of [type] the way the app does, through its GlobalViewModel. */
fun connectThroughGlobalViewModel(type: DeviceTypeInfo = M5_TYPE): BleDevice {
    val found = scanFor(type).single()
    appGlobalViewModel.connectDevice(found, false, false)
    loopUntil { appGlobalViewModel.mStopWatchDevice.value.let { it === found && it.status == ConnectState.CONNECTED } }
    return found.device!!
}
