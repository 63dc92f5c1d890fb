/*
 * Phone-number-and-password login screen built on the shared auth layout, where the first field
 * takes the phone number and the second the password. Typing re-enables the action button only
 * when both fields pass their checks, and pressing it secures privacy consent before calling the
 * login. Links switch to code login or open password reset.
 */
package com.oblebex.rider.ui.login

import android.view.View
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.viewLifecycleScope
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.ToastUtil
import kotlinx.coroutines.launch

class NumberPasswordFragment : BasePhoneAuthFragment() {

    override fun initView(rootView: View) {
        with(mBinding) {
            tvTitle.text = getString(R.string.login)
            tvTips.visibility = View.GONE
            editText1.applyState(phoneNumberFieldState())
            editText2.applyState(passwordFieldState())
            tvResetPassword.visibility = View.VISIBLE
            tvChangeMode.visibility = View.VISIBLE
            tvChangeMode.text = getString(R.string.login_by_verify_code)
            initPrivacy()
        }
    }

    override fun onInputTextChanged() {
        with(mBinding) {
            // Both conditions must hold; for example, a 10-digit number keeps the button disabled
            // whatever the password.
            actionBtn.isEnabled = checkPhoneNumberValid(editText1.text)
                    && checkPasswordLengthValid(editText2.text)
        }
    }

    override fun initEvent() {
        super.initEvent()
        mBinding.tvChangeMode.setOnClickListener(debounce(500L) {
            replace(NumberCodeFragment.newInstance(AuthType.LOGIN.ordinal))
        })

        mBinding.tvResetPassword.setOnClickListener(debounce(500L) {
            AuthActivity.start(requireContext(), AuthType.FORGET_PASSWORD)
        })
    }


    override fun onActionBtnClicked() {
        confirmPrivacyPolicyAgreed(requireContext(), onConfirm = {
            viewLifecycleScope.launch {
                val result = withLoadingResult {
                    // getOrThrow turns a failed login into an exception inside the loading
                    // wrapper, whose result is checked below.
                    userModel.loginNew(mBinding.editText1.text, mBinding.editText2.text).getOrThrow()
                }

                result.onSuccess {
                    start2MainPage()
                }
                // Any failure shows the same account-or-password warning, whatever its cause.
                result.exceptionOrNull()?.let {
                    ToastUtil.showShortWarning(getString(R.string.accout_or_password_error))
                }
            }

        })
    }
}
