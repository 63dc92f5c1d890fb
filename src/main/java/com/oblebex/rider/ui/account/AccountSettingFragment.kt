/*
 * Account settings screen that shows the user's phone number, password state and WeChat binding,
 * and sends each tap to a rebind, reset, bind or unbind flow. The user info LiveData of an
 * application-scoped UserViewModel drives all three item descriptions through refreshView whenever
 * it changes. WeChat binding takes two steps: a tap starts WechatApiHelper.login, and a later
 * WechatLoginBean event carries the code that onWechatAuth passes to bindWechat. Server calls run
 * in the view lifecycle scope inside withLoadingResult, and their failures end in a dialog or a
 * toast.
 */
package com.oblebex.rider.ui.account

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.oblebex.rider.extensions.content
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.extensions.negativeBtn
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.extensions.positiveBtn
import com.oblebex.rider.extensions.title
import com.oblebex.rider.extensions.viewLifecycleScope
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.lib_sdk_china.databinding.FragmentAccountSettingBinding
import com.oblebex.rider.model.UserViewModel
import com.oblebex.rider.repo.network.CustomException
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.login.AuthActivity
import com.oblebex.rider.ui.login.AuthType
import com.oblebex.rider.ui.login.ThirdAppType
import com.oblebex.rider.utils.ToastUtil
import com.oblebex.rider.wxapi.WechatApiHelper
import com.oblebex.rider.wxapi.WechatLoginBean
import com.oblebex.rider.entity.UserInfo
import com.tlz.andbase.onEvent
import com.tlz.andbase.unregister
import kotlinx.coroutines.launch

@Route(path = "/account/settings/fragment")
class AccountSettingFragment : BaseAccountSettingFragment<FragmentAccountSettingBinding>() {

    /**
     * Application-scoped, so the same user info is shared outside this fragment; it is built on
     * first access.
     */
    private val userModel: UserViewModel by lazy {
        obtainApplicationScopeViewModel(UserViewModel::class.java)
    }

    override fun initData() {
    }

    override fun initEvent() {
        // All three items use the same 500L debounce around their handler.
        mBinding.numberItem.setOnClickListener(debounce(500L) { onNumberItemClick() })
        mBinding.passwordItem.setOnClickListener(debounce(500L) { onPasswordItemClick() })
        mBinding.wechatItem.setOnClickListener(debounce(500L) { onWechatItemClick() })
        // Receives the code from the login flow started in onWechatItemClick.
        onEvent<WechatLoginBean> {
            onWechatAuth(it.code)
        }
    }

    override fun onDestroyView() {
        // The handler uses this view's scope, so it goes with the view.
        unregister(WechatLoginBean::class)
        super.onDestroyView()
    }

    override fun initView(rootView: View) {
        // Bound to the view lifecycle, so refreshes stop once the view is destroyed.
        userModel.userInfo.observe(viewLifecycleOwner) {
            refreshView(it)
        }
    }

    private fun onNumberItemClick() {
        val ctx = requireContext()
        // Nothing opens if user info has not loaded yet or no number is stored.
        val info = userModel.userInfo.value ?: return

        if (info.phonenumber.isEmpty()) return

        BaseCommonDialog.create(ctx)
            .icon(R.drawable.ic_security)
            .title(getString(R.string.has_bound_phone_number))
            .subTitle(getFormattedNumber(info))
            .negativeBtn(R.string.btn_cancel) { _, _ ->

            }
            .positiveBtn(R.string.rebind_phone_number) { _, _ ->
                AuthActivity.start(ctx, AuthType.RESET_PHONE_NUMBER)
            }
            .show()
    }

    // Masks the middle four digits of the phone number; falls back to "not set" on failure.
    private fun getFormattedNumber(info: UserInfo): String {
        // For example "13812345678" becomes "138****5678"; a string with no such digit run is
        // returned unchanged, so an empty number gives an empty description.
        return try {
            val maskPattern = "(\\d{3})\\d{4}(\\d{4})".toRegex()
            maskPattern.replace(info.phonenumber, "$1****$2")
        } catch (e: Throwable) {
            getString(R.string.not_set)
        }
    }

    private fun onPasswordItemClick() {
        // A null isPwd counts as no password, so the reset flow opens without asking for
        // confirmation.
        if (userModel.userInfo.value?.isPwd == true) {
            confirmResetPassword { _, _ ->
                resetPassword()
            }
        } else {
            resetPassword()
        }
    }

    private fun onWechatAuth(code: String) {
        viewLifecycleScope.launch {
            withLoadingResult { userModel.bindWechat(code) }
                .onFailure {
                    // This WeChat account is already bound elsewhere
                    if ((it as? CustomException)?.errorCode == "1003010") {
                        BaseCommonDialog.create(requireContext())
                            .title(R.string.user_view_model_bind_fail)
                            .content(R.string.wechat_has_bound_tips)
                            .positiveBtn(R.string.i_known)
                            .show()
                    } else {
                        ToastUtil.showShortFail(getString(R.string.user_view_model_bind_fail))
                    }
                }
        }
    }

    private fun onWechatItemClick() {
        // When bound, unbinding is asked for; otherwise login starts, and its result comes back as
        // a WechatLoginBean event.
        if (userModel.userInfo.value?.isBindWeChat == true) {
            unbindWechat()
        } else {
            WechatApiHelper.login()
        }
    }

    private fun refreshView(info: UserInfo) {
        mBinding.numberItem.desc = getFormattedNumber(info)
        // A null isPwd is shown as not set.
        mBinding.passwordItem.desc = getString(if (info.isPwd == true) R.string.has_set else R.string.not_set)
        // The nickname is shown only when isBindWeChat is true.
        mBinding.wechatItem.desc =
            if (info.isBindWeChat == true) info.wechatNickName else getString(
                R.string.my_profile_not_bound
            )
    }

    private fun resetPassword() {
        AuthActivity.start(requireContext(), AuthType.RESET_PASSWORD)
    }

    private fun unbindWechat() {
        // The unbind request runs only after the user confirms, and a failure shows a toast.
        confirmUnbind(getString(R.string.share_wechat)) { _, _ ->
            viewLifecycleScope.launch {
                withLoadingResult { userModel.unbind(ThirdAppType.WECHAT) }
                    .onFailure {
                        ToastUtil.showShortFail(getString(R.string.unbind_fail))
                    }
            }
        }
    }

    companion object {
        private const val NUMBER_FORMAT_REGEX = "(\\d{3})\\d{4}(\\d{4})"
    }
}
