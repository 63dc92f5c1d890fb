package com.oblebex.rider.ui.device.setting

import android.os.Bundle
import android.view.View
import com.oblebex.rider.R
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.databinding.ActivityDeviceOtherSettingBinding

/**
 * The M5's own settings (M5SettingFragment), opened by the device page's settings menu. The
 * loading dialog shows until the fragment has read the settings off the unit.
 */
class OtherSettingActivity : BaseBindingActivity<ActivityDeviceOtherSettingBinding>() {

    override fun initView(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        showLoadingDialog()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, M5SettingFragment())
            .commit()
    }
}
