/*
 * A confirmation dialog with an icon, a title, content text and confirm and cancel buttons. It is
 * sized to the screen width, and its texts and callbacks come from the constructor's mutable
 * properties. initView copies those values into the binding. Each button area closes the dialog
 * before it runs its callback.
 */
package com.oblebex.rider.ui.dialog

import android.content.Context
import androidx.annotation.DrawableRes
import com.oblebex.rider.base.BaseDialog
import com.oblebex.rider.databinding.DialogBetaInvitationBinding
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.setThrottleClickListener
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.ScreenUtil
import kotlin.math.roundToInt

class VerticalMenuDialog(
    context: Context,
    @DrawableRes var iconId: Int,
    var title: String,
    var content: String,
    var confirmStr: String = ResUtil.getString(R.string.btn_confirm),
    var cancelStr: String = ResUtil.getString(R.string.btn_cancel),
    var confirmClick: () -> Unit = {},
    var cancelClick: () -> Unit = {}
) : BaseDialog<DialogBetaInvitationBinding>(
    context, width = ScreenUtil.getScreenWidth(context).times(1.0).roundToInt()
) {

    override fun initView() {
        // The base setup runs first, before the views are filled in.
        super.initView()
        mBinding.ivIcon.setImageResource(iconId)
        mBinding.tvTitle.text = title
        mBinding.tvContent.text = content
        mBinding.tvConfirm.text = confirmStr
        mBinding.tvCancel.text = cancelStr
        // The click listener sits on the background view, not on tvConfirm. The dialog is
        // dismissed before confirmClick runs, so the callback runs after the dialog has closed.
        mBinding.tvConfirmBg.setThrottleClickListener {
            dismiss()
            confirmClick()
        }
        // Cancel follows the same order: dismiss first, then cancelClick.
        mBinding.tvCancelBg.setThrottleClickListener {
            dismiss()
            cancelClick()
        }
    }
}
