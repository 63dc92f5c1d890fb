/*
 * Runs the account settings screen. It places a fragment fetched from the
 * "/account/settings/fragment" route into the container and wires up the back, logout and
 * delete-account buttons. Each account action first asks for confirmation in an ActionTipDialog.
 * It then shows a LoadingDialog while UserViewModel runs the request, and on success ends the
 * session through GlobalViewModel.logout().
 */
package com.oblebex.rider.ui

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.oblebex.rider.R
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.databinding.ActivityAccountSettingsBinding
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.lib_sdk_base.R as SdkBaseR
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.model.UserViewModel
import com.oblebex.rider.ui.dialog.ActionTipDialog
import com.oblebex.rider.ui.dialog.LoadingDialog

import com.alibaba.android.arouter.launcher.ARouter

class AccountSettingsActivity : BaseBindingActivity<ActivityAccountSettingsBinding>() {

    /**
     * Fetched in application scope on first use, so it is shared outside this activity. The !!
     * throws if the lookup returns null.
     */
    private val userModel by lazy {
        obtainApplicationScopeViewModel(
            this,
            UserViewModel::class.java
        )!!
    }

    private val mGlobalViewModel by lazy { obtainApplicationScopeViewModel(this, GlobalViewModel::class.java)!! }

    override fun initView(rootView: View, bundle: Bundle?) {
        // navigation() returns an untyped result. Only a Fragment is attached; any other result
        // leaves the container empty.
        val settingsFragment = ARouter.getInstance().build("/account/settings/fragment").navigation()
        if (settingsFragment is Fragment) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, settingsFragment).commit()
        }
        mBinding.toolbar.setOnBackIconClickListener {
            finish()
        }

        mBinding.logout.setOnClickListener(debounce(500) {
            logout()
        })

        mBinding.removeAccount.setOnClickListener(debounce(500) {
            removeAccount()
        })

    }


    private fun logout() {
        ActionTipDialog(
            this,
            getString(SdkBaseR.string.about_app_logout),
            null,
            onNegativeAction = {},
            onPositiveAction = {
                val loadingDialog = LoadingDialog.show(this)
                userModel.logout(this, {
                    // Both callbacks close the loading dialog, but only the success path ends the
                    // global session.
                    loadingDialog.dismiss()
                    mGlobalViewModel.logout()
                }, {
                    loadingDialog.dismiss()
                })
            }
        ).show()

    }


    /**
     * Uses the same confirm, load and logout flow as logout(), but calls deleteAccount instead.
     */
    private fun removeAccount() {
        ActionTipDialog(
            this,
            getString(SdkBaseR.string.about_app_delete_account),
            null,
            onNegativeAction = {},
            onPositiveAction = {
                val loadingDialog = LoadingDialog.show(this)
                userModel.deleteAccount(this, {
                    loadingDialog.dismiss()
                    mGlobalViewModel.logout()
                }, {
                    loadingDialog.dismiss()
                })
            }
        ).show()
    }
}
