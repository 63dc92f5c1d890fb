package com.oblebex.rider.ui.dialog

import android.content.Context

/**
 * A title, a description and one button; the button closes the dialog and runs [onClick].
 */
class CommonTitleDescSingleDialog(
    context: Context,
    title: String,
    description: String,
    buttonText: String,
    onClick: () -> Unit,
) : BaseCommonDialog(context) {
    init {
        title(title)
        subTitle(description)
        negativeBtn(null)
        positiveBtn(buttonText, onClick)
    }
}
