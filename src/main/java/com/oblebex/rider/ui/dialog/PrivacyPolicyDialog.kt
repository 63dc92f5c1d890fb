package com.oblebex.rider.ui.dialog

import android.content.Context
import com.oblebex.rider.R

/**
 * Asks the rider to agree to the privacy policy and the user agreement: cancel runs [onCancel],
 * confirm [onConfirm]; either closes it.
 */
class PrivacyPolicyDialog(
    context: Context,
    onCancel: () -> Unit,
    onConfirm: () -> Unit
) : BaseCommonDialog(context) {

    init {
        title(context.getString(R.string.privacy_policy_title2))
        subTitle(context.getString(R.string.privacy_policy_title))
        negativeBtn(context.getString(R.string.btn_cancel), onCancel)
        positiveBtn(context.getString(R.string.btn_confirm), onConfirm)
    }
}
