package com.oblebex.rider.ui.fragment

import com.oblebex.rider.R

/** The settings screen the device page's settings row (llSettings) opens. */
class MoreSettingsActivity : DeviceMenuPageActivity(R.string.device_menu_more_settings) {

    companion object {
        // The device page builds the Intent itself from this class.
        fun launcher(): Class<MoreSettingsActivity> = MoreSettingsActivity::class.java
    }
}
