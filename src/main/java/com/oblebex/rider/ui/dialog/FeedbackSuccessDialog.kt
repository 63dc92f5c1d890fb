package com.oblebex.rider.ui.dialog

import android.content.Context
import com.oblebex.rider.R

/** Thanks the rider for the feedback sent; its one button closes it and runs [onConfirm]. */
class FeedbackSuccessDialog(context: Context, onConfirm: () -> Unit) : BaseCommonDialog(context) {
    init {
        icon(R.drawable.icon_toast_success)
        title(context.getString(R.string.feedback_success_title))
        subTitle(context.getString(R.string.feedback_success_desc))
        negativeBtn(null)
        positiveBtn(context.getString(R.string.btn_confirm), onConfirm)
        setCancelable(false)
    }
}
