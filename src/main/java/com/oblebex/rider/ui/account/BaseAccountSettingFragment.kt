/*
 * Gives account-setting fragments two confirmation dialogs built on BaseCommonDialog: one leads to
 * changing the login password, the other confirms unbinding a named account. Each shows an icon, a
 * title and cancel and confirm buttons, and passes the confirm tap to the caller's callback.
 */
package com.oblebex.rider.ui.account

import android.view.View
import androidx.viewbinding.ViewBinding
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.extensions.negativeBtn
import com.oblebex.rider.extensions.positiveBtn
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.ui.dialog.BaseCommonDialog

abstract class BaseAccountSettingFragment<VB : ViewBinding> : BaseBindingFragment<VB>() {

    fun confirmResetPassword(onConfirm: (dialog: BaseCommonDialog, view: View) -> Unit) {
        BaseCommonDialog.create(requireContext())
            .icon(R.drawable.ic_security)
            .title(getString(R.string.has_set_login_password))
            .negativeBtn(R.string.btn_cancel) { _, _ -> }
            .positiveBtn(getString(R.string.change_password), onConfirm)
            .show()
    }

    /**
     * The name fills both the title and the subtitle strings. Unlike the password dialog, which
     * passes an empty lambda, the cancel button here gets no handler at all.
     */
    fun confirmUnbind(name: String, onConfirm: (dialog: BaseCommonDialog, view: View) -> Unit) {
        BaseCommonDialog.create(requireContext())
            .icon(R.drawable.unbind_icon)
            .title(getString(R.string.unbind_confirm_title, name))
            .subTitle(getString(R.string.unbind_confirm_desc, name))
            .negativeBtn(R.string.btn_cancel)
            .positiveBtn(R.string.btn_confirm, onConfirm)
            .show()
    }
}
