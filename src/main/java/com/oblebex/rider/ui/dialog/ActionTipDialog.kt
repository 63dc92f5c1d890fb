package com.oblebex.rider.ui.dialog

import android.content.Context
import androidx.core.util.Consumer
import com.oblebex.rider.lib_sdk_base.R

/**
 * A title, an optional description and two buttons (cancel and confirm unless other texts are
 * given); a button closes the dialog and hands its text to its action.
 */
class ActionTipDialog(
    context: Context,
    title: String,
    description: String?,
    cancelTxt: String? = null,
    confirmTxt: String? = null,
    onNegativeAction: Consumer<String>? = null,
    onPositiveAction: Consumer<String>? = null
) : BaseCommonDialog(context) {
    init {
        title(title)
        description?.let { subTitle(it) }
        val negative = cancelTxt ?: context.getString(R.string.btn_cancel)
        val positive = confirmTxt ?: context.getString(R.string.btn_confirm)
        negativeBtn(negative) { onNegativeAction?.accept(negative) }
        positiveBtn(positive) { onPositiveAction?.accept(positive) }
    }
}
