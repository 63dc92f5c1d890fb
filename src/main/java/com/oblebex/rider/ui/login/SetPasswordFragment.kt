/*
 * Final step of phone authentication, where the user enters a new password. The arguments carry a
 * username and a verification code, and the forgotten-password path sends both with the new
 * password. The host AuthActivity's authType picks between that path and a plain reset. The action
 * button becomes enabled once both fields have text. A click validates the input, runs the request
 * under a loading wrapper, and then either forces a re-login or finishes the activity.
 */
package com.oblebex.rider.ui.login

import android.view.View
import androidx.core.os.bundleOf
import com.oblebex.rider.extensions.viewLifecycleScope
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.ToastUtil
import kotlinx.coroutines.launch

class SetPasswordFragment: BasePhoneAuthFragment() {

    companion object {
        private const val KEY_USER_NAME = "key_user_name"
        private const val KEY_AUTH_CODE = "key_auth_code"
        /**
         * Used for the forgotten-password path, whose request needs both values; initView reads
         * them back.
         */
        fun newForgetPwdInstance(username: String, code: String) = SetPasswordFragment().apply {
            arguments = bundleOf(
                KEY_USER_NAME to username,
                KEY_AUTH_CODE to code
            )
        }
    }

    private lateinit var username: String
    private lateinit var authCode: String

    override fun initView(rootView: View) {
        // Missing arguments become empty strings, so the lateinit fields are always set.
        username = arguments?.getString(KEY_USER_NAME) ?: ""
        authCode = arguments?.getString(KEY_AUTH_CODE) ?: ""
        initSetPasswordView()
    }

    override fun onActionBtnClicked() {
        if (!checkPasswordValid()) {
            return
        }
        viewLifecycleScope.launch {
            withLoadingResult {
                resetPassword()
            }.onSuccess {
                ToastUtil.showShortSucceed(getString(R.string.setting_success))
                val authType = (activity as? AuthActivity)?.authType
                // Only a reset forces a fresh login; every other type finishes the activity with
                // true.
                if (authType == AuthType.RESET_PASSWORD.ordinal) {
                    forceReLogin()
                } else finishActivity(true)
            }.onFailure {
                it.message?.let { it1 -> ToastUtil.showShortFail(it1) }
            }
        }
    }

    internal suspend fun resetPassword() {
        // If the activity isn't an AuthActivity, or authType has any other value, this throws
        // instead of sending a request.
        when ((activity as? AuthActivity)?.authType) {
            AuthType.FORGET_PASSWORD.ordinal -> {
                userModel.resetPwd(authCode, mBinding.editText1.text, username)
            }
            AuthType.RESET_PASSWORD.ordinal -> {
                userModel.resetPassword(mBinding.editText1.text)
            }
            else -> {
                throw IllegalStateException("invalid authType:${(activity as? AuthActivity)?.authType}")
            }
        }
    }

    override fun onInputTextChanged() {
        mBinding.actionBtn.isEnabled = (mBinding.editText1.text.isNotEmpty() && mBinding.editText2.text.isNotEmpty())
    }
}
