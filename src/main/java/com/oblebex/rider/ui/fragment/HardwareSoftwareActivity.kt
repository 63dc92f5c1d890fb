package com.oblebex.rider.ui.fragment

import com.oblebex.rider.R

/** The hardware and software screen the device page's row (llHardwareSoftware) opens. */
class HardwareSoftwareActivity : DeviceMenuPageActivity(R.string.device_menu_hardware_software) {

    companion object {
        fun launcher() = Launcher(HardwareSoftwareActivity::class.java)
    }
}
