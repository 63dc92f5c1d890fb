/*
 * Drives a phone-number-plus-SMS-code screen that serves login, phone binding, password reset,
 * forgotten password and phone-number change. initView must run first, because it sets the
 * lateinit authType (from the hosting AuthActivity) and pageType (from the arguments), and every
 * getter reads them. The (authType, pageType) pair decides three things: the verify type sent when
 * requesting a code, which userModel call checks the code, and where onNumberVerificationSucceed
 * navigates. Changing a phone number takes two instances of this fragment in turn: first the old
 * number is verified, then the fragment replaces itself with a bind-page instance while the
 * activity's authType stays RESET_PHONE_NUMBER.
 */
package com.oblebex.rider.ui.login

import android.view.View
import androidx.core.os.bundleOf
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.viewLifecycleScope
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.repo.network.CustomException
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NumberCodeFragment : BasePhoneAuthFragment() {
  /**
   * Set once in initView; if the activity is not an AuthActivity or its ordinal is out of range,
   * it falls back to LOGIN.
   */
  private lateinit var authType: AuthType
  private lateinit var pageType: PageType

  private fun getActionBtnText(): String = when (pageType) {
    PageType.LOGIN -> getString(R.string.login)
    PageType.BIND_PHONE_NUMBER -> getString(R.string.bind)
    else -> getString(R.string.register_next)
  }

  /**
   * True only on the verify page of the two reset flows, e.g. RESET_PASSWORD with
   * VERITY_PHONE_NUMBER gives true, while RESET_PHONE_NUMBER with BIND_PHONE_NUMBER gives false.
   */
  private fun getAutoSendCode(): Boolean = when (authType) {
    AuthType.RESET_PHONE_NUMBER, AuthType.RESET_PASSWORD -> pageType == PageType.VERITY_PHONE_NUMBER
    else -> false
  }

  /**
   * Also decides whether onActionBtnClicked asks for privacy consent before verifying.
   */
  private fun getShowPrivacy(): Boolean = when (authType) {
    AuthType.LOGIN, AuthType.BIND_PHONE_NUMBER -> true
    else -> false
  }

  private fun getTitleText(): String = when (pageType) {
    PageType.LOGIN -> getString(R.string.login)
    PageType.BIND_PHONE_NUMBER -> getString(R.string.bind_phone_number)
    else -> getString(R.string.verify_phone_number)
  }

  /**
   * RESET_PHONE_NUMBER depends on the page: the old number is checked with VERIFY_NUMBER and the
   * new one with BIND_NUMBER. Any other page throws, which reaches requestVerifyCode's coroutine.
   */
  private fun getVerifyType(): NumberVerifyType = when (authType) {
    AuthType.LOGIN -> NumberVerifyType.LOGIN
    AuthType.BIND_PHONE_NUMBER -> NumberVerifyType.BIND_NUMBER
    AuthType.RESET_PASSWORD -> NumberVerifyType.VERIFY_NUMBER
    AuthType.FORGET_PASSWORD -> NumberVerifyType.FORGET_PASSWORD
    AuthType.RESET_PHONE_NUMBER -> when (pageType) {
      PageType.BIND_PHONE_NUMBER -> NumberVerifyType.BIND_NUMBER
      PageType.VERITY_PHONE_NUMBER -> NumberVerifyType.VERIFY_NUMBER
      else -> throw IllegalStateException("invalid state $authType $pageType")
    }
  }

  override fun initView(rootView: View) {
    // getOrNull turns an out-of-range ordinal into null, so the elvis default applies instead of
    // an index exception.
    authType = (activity as? AuthActivity)?.authType?.let {
      AuthType.entries.getOrNull(it)
    } ?: AuthType.LOGIN
    // A null arguments bundle or an unknown ordinal falls back to the LOGIN page.
    pageType = arguments?.getInt("key_page_type")?.let {
      PageType.entries.getOrNull(it)
    } ?: PageType.LOGIN

    mBinding.apply {
      tvTitle.text = getTitleText()

      tvTips.visibility = if (pageType == PageType.LOGIN) {
        View.VISIBLE
      } else {
        View.GONE
      }
      tvTips.text = getString(R.string.login_tips)

      editText2.applyState(verifyCodeFieldState())
      tvResetPassword.visibility = View.GONE
      tvChangeMode.visibility = if (pageType == PageType.LOGIN) {
        View.VISIBLE
      } else {
        View.GONE
      }
      tvChangeMode.text = getString(R.string.login_by_password)

      actionBtn.text = getActionBtnText()
    }

    if (getShowPrivacy()) {
      mBinding.initPrivacy()
    } else {
      mBinding.privacyContainer.visibility = View.GONE
    }

    // Pre-fills the current user's number as read-only, or an empty string if none is known, and
    // sends a code right away. The 200 ms delay runs only after the send succeeds and then focuses
    // the code field.
    if (getAutoSendCode()) {
      // 验证旧手机号
      val phoneNumber = userModel.userInfo.value?.phonenumber ?: ""
      mBinding.editText1.applyState(phoneNumberFieldState(text = phoneNumber, readOnly = true))
      requestVerifyCode {
        delay(200)
        showSoftInputFromWindow(mBinding.editText2)
      }
    } else {
      // Calling onInputTextChanged here sets the initial enabled state of the code field and the
      // button before the user types.
      mBinding.editText1.applyState(phoneNumberFieldState())
      showSoftInputFromWindow(mBinding.editText1)
      onInputTextChanged()
    }
  }

  override fun initEvent() {
    super.initEvent()

    mBinding.editText2.setOnRequestVerifyCodeListener {
      requestVerifyCode()
    }
    // The 500 ms debounce stops a rapid double tap from stacking two password fragments.
    mBinding.tvChangeMode.setOnClickListener(debounce(500L) {
      replace(NumberPasswordFragment())
    })
  }

  /**
   * The code field stays disabled until a number is entered; the button also needs a code. For
   * example, a number with an empty code leaves the button disabled.
   */
  override fun onInputTextChanged() {
    mBinding.apply {
      val isPhoneNumberNotEmpty = editText1.text.isNotEmpty()
      editText2.isEnabled = isPhoneNumberNotEmpty
      actionBtn.isEnabled = isPhoneNumberNotEmpty && editText2.text.isNotEmpty()
    }
  }

  override fun onActionBtnClicked() {
    if (getShowPrivacy()) {
      confirmPrivacyPolicyAgreed(requireContext()) { onActionBtnClickedInternal() }
    } else {
      onActionBtnClickedInternal()
    }
  }

  private fun onActionBtnClickedInternal() {
    // withLoadingResult wraps verifyNumber so that a success and a thrown error go to separate
    // handlers.
    viewLifecycleScope.launch {
      withLoadingResult { verifyNumber() }
        .onSuccess { onNumberVerificationSucceed(it) }
        .onFailure { onNumberVerificationFailure(it) }
    }
  }

  private fun onNumberVerificationFailure(e: Throwable) {
    // Known server codes show inline on the matching field and return early. Code 1003013 shows
    // the server's own message. Any other code falls through to a toast.
    when ((e as? CustomException)?.errorCode) {
      "1003003" -> {
        mBinding.editText2.setErrorTips(getString(R.string.code_captcha_code_error))
        return
      }

      "1003009" -> {
        mBinding.editText1.setErrorTips(getString(R.string.number_has_bound))
        return
      }

      "1007007" -> {
        mBinding.editText1.setErrorTips(getString(R.string.number_format_error))
        return
      }

      "1003013" -> {
        mBinding.editText2.setErrorTips((e as? CustomException)?.errorMessage)
        return
      }

      else -> {}
    }

    // On the bind page the failure toast is a fixed message; elsewhere it uses the exception text,
    // or a generic string if the text is null.
    when (pageType) {
      PageType.BIND_PHONE_NUMBER -> ToastUtil.showShortFail(getString(R.string.user_view_model_bind_fail))
      else -> {
        ToastUtil.showShortFail(e.message ?: getString(R.string.code_unknown))
      }
    }
  }

  private fun onNumberVerificationSucceed(result: Any?) {
    when (authType) {
      // The forgot-password check returns the value passed on as code; a non-String result becomes
      // an empty string.
      AuthType.FORGET_PASSWORD -> navigate(
        SetPasswordFragment.newForgetPwdInstance(
          username = mBinding.editText1.text,
          code = result as? String ?: "",
        )
      )

      AuthType.BIND_PHONE_NUMBER, AuthType.LOGIN -> start2MainPage()
      AuthType.RESET_PASSWORD -> replace(SetPasswordFragment())
      // The verify step opens a bind-page instance for the new number; once the new number is
      // bound, the user is forced to log in again.
      AuthType.RESET_PHONE_NUMBER -> when (pageType) {
        PageType.BIND_PHONE_NUMBER -> forceReLogin()
        PageType.VERITY_PHONE_NUMBER -> replace(
          newInstance(AuthType.BIND_PHONE_NUMBER.ordinal)
        )

        else -> LogHelper.loge(
          TAG,
          "invalid state $authType $pageType"
        )
      }
    }
  }

  /**
   * Reads both fields at click time, so edits made after the button was enabled still count.
   */
  private suspend fun verifyNumber(): Any {
    val account = mBinding.editText1.text
    val code = mBinding.editText2.text

    return when (authType) {
      AuthType.BIND_PHONE_NUMBER -> userModel.bindPhoneNumber(
        phoneNumber = account,
        verifyCode = code
      )

      AuthType.LOGIN -> userModel.loginWithVerifyCode(
        phoneNumber = account,
        verifyCode = code
      )

      AuthType.RESET_PASSWORD -> userModel.checkVerifyCode(
        phoneNumber = account,
        verifyCode = code
      )

      AuthType.FORGET_PASSWORD -> userModel.checkVerifyCodeForResetPwd(
        phoneNumber = account,
        verifyCode = code
      )

      AuthType.RESET_PHONE_NUMBER -> when (pageType) {
        PageType.BIND_PHONE_NUMBER -> userModel.resetPhoneNumber(
          phoneNumber = account,
          verifyCode = code
        )

        PageType.VERITY_PHONE_NUMBER -> userModel.checkVerifyCode(
          phoneNumber = account,
          verifyCode = code
        )

        else -> throw IllegalStateException("invalid state $authType $pageType")
      }
    }
  }

  /**
   * An invalid number shows a field error and sends no request. onSuccess is suspend because it
   * runs inside this coroutine after the countdown starts.
   */
  private fun requestVerifyCode(onSuccess: suspend () -> Unit = {}) {
    viewLifecycleScope.launch {
      val phoneNumber = mBinding.editText1.text
      if (!checkPhoneNumberValid(phoneNumber)) {
        mBinding.editText1.setErrorTips(getString(R.string.login_phone_invalidate))
        return@launch
      }

      withLoadingResult { userModel.requestNumberVerifyCode(phoneNumber, getVerifyType()) }
        .onSuccess {
          ToastUtil.showShortSucceed(getString(R.string.send_gpx_success))
          mBinding.editText2.startCountdown()
          onSuccess()
        }
        .onFailure { mBinding.editText2.setErrorTips(it.message) }
    }
  }

  companion object {
    private const val TAG = "NumberCodeFragment"

    /**
     * Maps an AuthType ordinal to a page: LOGIN and BIND_PHONE_NUMBER keep their own page, and
     * every other type, including RESET_PHONE_NUMBER, opens the verify page.
     */
    fun newInstance(authType: Int) = NumberCodeFragment().apply {
      arguments = bundleOf(
        "key_page_type" to when (authType) {
          AuthType.LOGIN.ordinal -> PageType.LOGIN.ordinal
          AuthType.BIND_PHONE_NUMBER.ordinal -> PageType.BIND_PHONE_NUMBER.ordinal
          else -> PageType.VERITY_PHONE_NUMBER.ordinal
        }
      )
    }
  }
}
