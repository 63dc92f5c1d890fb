package com.oblebex.rider.ui.fragment

import com.oblebex.rider.R

/** The ANT+ sensor binding screen the device page's ANT+ row (llAntDeviceBind) opens. */
class AntDeviceBindActivity : DeviceMenuPageActivity(R.string.device_menu_ant_device_bind) {

    companion object {
        fun launcher() = Launcher(AntDeviceBindActivity::class.java)
    }
}
