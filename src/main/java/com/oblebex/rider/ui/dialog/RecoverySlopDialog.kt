package com.oblebex.rider.ui.dialog

import android.content.Context
import com.oblebex.rider.R

/**
 * Asks whether to restore the route's original slopes: confirm runs [onRecovery]; cancel just
 * closes.
 */
class RecoverySlopDialog(
    context: Context,
    onRecovery: () -> Unit
) : BaseCommonDialog(context) {

    init {
        title(context.getString(R.string.slop_recovery_title))
        negativeBtn(context.getString(R.string.btn_cancel))
        positiveBtn(context.getString(R.string.btn_confirm), onRecovery)
    }
}
