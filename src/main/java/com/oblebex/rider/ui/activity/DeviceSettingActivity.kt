package com.oblebex.rider.ui.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * The M1's device settings, opened from the device page (DeviceDetailFragment). While it is on
 * top the FIT download is not started. Its content comes with the M1 device screens.
 */
class DeviceSettingActivity : AppCompatActivity()
