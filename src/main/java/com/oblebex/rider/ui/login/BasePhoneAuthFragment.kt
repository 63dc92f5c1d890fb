/*
 * Shared base for phone auth screens that stores privacy-policy consent in userModel and mirrors
 * it on the checkbox icon. Subclasses call initPrivacy to show and wire the consent row, then wrap
 * their actions in confirmPrivacyPolicyAgreed, which shows a dialog only while consent is unset.
 * forceReLogin drops the token and rebuilds the login activity stack.
 */
package com.oblebex.rider.ui.login

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.app.TaskStackBuilder
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.lib_sdk_base.databinding.FragmentAuthBinding
import com.oblebex.rider.ui.dialog.AuthPrivacyPolicyDialog
import com.alibaba.android.arouter.launcher.ARouter

abstract class BasePhoneAuthFragment : BaseAuthFragment() {
    /**
     * Only the length is checked: any 11-character string passes, and a 10-digit number returns
     * false.
     */
    fun checkPhoneNumberValid(phoneNumber: String) = phoneNumber.length == 11

    /**
     * A null value in userModel counts as not agreed.
     */
    private var checkedPrivacyPolicy: Boolean
        get() = userModel.checkedPrivacyPolicy.value == true
        set(value) {
            userModel.checkedPrivacyPolicy.value = value
            // checkImgRes reads the getter, so the icon follows the value just written.
            mBinding.imgCheck.setImageResource(checkImgRes)
        }

    private val checkImgRes
        get() = if (checkedPrivacyPolicy) R.drawable.login_selected_green else R.drawable.login_unselected

    fun confirmPrivacyPolicyAgreed(
        context: Context,
        onCancel: () -> Unit = {},
        onConfirm: () -> Unit) {
        if (checkedPrivacyPolicy) {
            onConfirm()
        } else {
            // Agreeing in the dialog also stores consent, so later calls skip the dialog.
            AuthPrivacyPolicyDialog(
                context,
                onCancel,
                onConfirm = {
                    checkedPrivacyPolicy = true
                    onConfirm()
                }
            ).show()
        }
    }

    fun forceReLogin() {
        userModel.clearUserToken()
        with(requireContext()) {
            // The last added intent ends up on top, with the login auth screen and LoginActivity
            // beneath it for back navigation.
            TaskStackBuilder.create(this)
                .addNextIntent(Intent(this, LoginActivity::class.java))
                .addNextIntent(AuthActivity.newIntent(this, AuthType.LOGIN))
                .addNextIntent(AuthActivity.newPasswordIntent(this))
                .startActivities()
        }
    }

    fun FragmentAuthBinding.initPrivacy() {
        privacyContainer.visibility = View.VISIBLE
        imgCheck.setImageResource(checkImgRes)
        imgCheck.setOnClickListener(debounce(500L) {
            checkedPrivacyPolicy = !checkedPrivacyPolicy
        })
        tvPrivacyPolicy.text = "《${getString(R.string.privacy_policy_title2)}》"
        tvPrivacyPolicy.setOnClickListener(debounce(500L) {
            ARouter.getInstance().build("/privacyPolicy/activity").navigation()
        })
        tvUserAgreement.text = "《${getString(R.string.user_agreement)}》"
        tvUserAgreement.setOnClickListener(debounce(500L) {
            ARouter.getInstance().build("/userAgreement/activity").navigation()
        })
    }


}
