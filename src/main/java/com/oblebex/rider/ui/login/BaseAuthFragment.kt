/*
 * Shared base for auth fragments built on one two-field layout. It wires the back, text-change and
 * action-button events to the abstract hooks and applies FieldState values to the input fields. It
 * also validates password pairs and moves between fragments in the host activity's container.
 * Finishing goes through BaseAuthActivity.finishWithResult, so it only takes effect when the host
 * is that type.
 */
package com.oblebex.rider.ui.login

import android.content.Intent
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.lib_sdk_base.databinding.FragmentAuthBinding
import com.oblebex.rider.model.UserViewModel
import com.oblebex.rider.ui.components.CycEditText
import com.alibaba.android.arouter.launcher.ARouter

abstract class BaseAuthFragment : BaseBindingFragment<FragmentAuthBinding>() {

    companion object {
        /**
         * Requires 8 to 20 ASCII letters or digits with at least one letter and one digit. For
         * example, "abc12345" matches, "12345678" fails the letter lookahead and "abc_1234" fails
         * on the underscore.
         */
        private val PASSWORD_REGEX = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z0-9]{8,20}$".toRegex()
    }

    fun isPasswordValid(password: String): Boolean {
        return PASSWORD_REGEX.matches(password)
    }

    fun checkPasswordLengthValid(password: String): Boolean {
        // Checks only the lower bound, so a 25-character password passes here but fails
        // isPasswordValid.
        return password.length >= 8
    }

    override fun initData() {
    }

    override fun initEvent() {
        mBinding.ivBack.setOnClickListener(debounce(500L) {
            activity?.onBackPressedDispatcher?.onBackPressed()
        })
        // Clearing the tip on every edit means an error set by checkPasswordValid stays visible
        // only until the user types again.
        mBinding.editText1.setOnTextChangedListener { editText, _ ->
            editText.setErrorTips(null)
            onInputTextChanged()
        }

        mBinding.editText2.setOnTextChangedListener { editText, _ ->
            editText.setErrorTips(null)
            onInputTextChanged()
        }

        mBinding.actionBtn.setOnClickListener(debounce(500L) {
            onActionBtnClicked()
        })
    }

    val userModel: UserViewModel by lazy {
        // The !! throws if the helper returns null, on first access of userModel.
        obtainApplicationScopeViewModel(UserViewModel::class.java)!!
    }

    fun CycEditText.applyState(state: FieldState) {
        text = state.text
        setHint(state.hint)
        setInputStyle(state.inputStyle)
        setErrorTips(state.errorTips)
    }

    abstract fun onInputTextChanged()

    abstract fun onActionBtnClicked()

    fun navigate(fragment: Fragment) {
        // Adds the swap to the back stack so Back returns to the previous fragment. The replace
        // function below does not, for steps that should not be revisited.
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    fun replace(fragment: Fragment) {
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }

    fun finishActivity(result: Boolean) {
        (activity as? BaseAuthActivity)?.finishWithResult(result)
    }

    fun start2MainPage() {
        // CLEAR_TASK combined with NEW_TASK clears the existing task before the main route opens.
        // The host is then finished with a success result of true.
        ARouter.getInstance().build("/main/activity")
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
        finishActivity(true)
    }

    fun initSetPasswordView() {
        mBinding.tvTitle.text = getString(R.string.set_password)
        mBinding.tvTips.isVisible = false
        mBinding.editText1.applyState(passwordFieldState())
        mBinding.editText2.applyState(passwordFieldState())
        mBinding.tvResetPassword.isVisible = true
        mBinding.tvResetPassword.setTextColor(mBinding.root.context.getColor(R.color.white_50))
        mBinding.tvResetPassword.text =
            mBinding.root.context.getString(R.string.password_regex)
        mBinding.tvChangeMode.isVisible = false
        mBinding.actionBtn.isEnabled = false
        mBinding.actionBtn.text = getString(R.string.btn_confirm)
    }

    fun checkPasswordValid(): Boolean {
        // The first field's format is checked before the comparison, so at most one error tip is
        // set per call. A mismatch is reported only once the first password is valid.
        if (!isPasswordValid(mBinding.editText1.text)) {
            mBinding.editText1.setErrorTips(getString(R.string.password_invalid))
            return false
        }
        if (mBinding.editText1.text != mBinding.editText2.text) {
            mBinding.editText2.setErrorTips(getString(R.string.password_not_match))
            return false
        }
        return true
    }

    fun showSoftInputFromWindow(editText: CycEditText) {
        activity?.window?.let {
            // post defers the focus and IME request until the view has been laid out. If the
            // fragment has no activity window, nothing happens.
            editText.post {
                editText.requestFocus()
                val controller = WindowCompat.getInsetsController(it, editText)
                controller.show(WindowInsetsCompat.Type.ime())
            }
        }
    }
}
