/*
 * Shows a static About Us screen whose only behaviour is closing itself when the toolbar back icon
 * is tapped.
 */
package com.oblebex.rider.ui.activity

import android.os.Bundle
import android.view.View
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.databinding.ActivityAboutUsBinding

class AboutUsActivity : BaseBindingActivity<ActivityAboutUsBinding>(){
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        mBinding.toolbar.setOnBackIconClickListener {
            finish()
        }
    }
}
