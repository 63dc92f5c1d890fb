package com.oblebex.rider.ui.login

import android.text.method.HideReturnsTransformationMethod
import android.text.method.TransformationMethod
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.ui.components.CycEditText

/**
 * The hint default is read from the application context on each call. A read-only number has
 * no clear button and takes no input.
 */
fun phoneNumberFieldState(
    text: String = "",
    readOnly: Boolean = false,
    formatted: Boolean = false,
    hint: String = ContextProvider.getApplicationContext().getString(R.string.login_phone_hint),
    errorTips: String? = null
): FieldState {
    // Formatted numbers go through NumberTransformationMethod; otherwise the text is shown
    // unmasked.
    val transformationMethod: TransformationMethod = if (formatted) {
        NumberTransformationMethod()
    } else {
        HideReturnsTransformationMethod.getInstance()
    }
    return FieldState(
        text,
        hint,
        CycEditText.InputStyle.Phone(
            readOnly = readOnly,
            method = transformationMethod
        ),
        errorTips
    )
}
