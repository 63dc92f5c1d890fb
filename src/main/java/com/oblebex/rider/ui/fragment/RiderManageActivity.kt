package com.oblebex.rider.ui.fragment

import com.oblebex.rider.R

/** The rides screen the device page's record row (llRecord) opens. */
class RiderManageActivity : DeviceMenuPageActivity(R.string.device_menu_rider_manage) {

    companion object {
        fun launcher() = Launcher(RiderManageActivity::class.java)
    }
}
