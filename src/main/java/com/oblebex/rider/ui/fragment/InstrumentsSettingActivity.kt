package com.oblebex.rider.ui.fragment

import com.oblebex.rider.R

/** The instruments screen the device page's add button (imgAdd) opens. */
class InstrumentsSettingActivity : DeviceMenuPageActivity(R.string.device_menu_instruments_setting) {

    companion object {
        fun launcher() = Launcher(InstrumentsSettingActivity::class.java)
    }
}
