/*
 * Factory functions that build FieldState for password and verification-code inputs. The hint
 * default resolves a string resource through the application context on each call, so passing a
 * hint skips that lookup.
 */
package com.oblebex.rider.ui.login

import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.ui.components.CycEditText

fun passwordFieldState(
    text: String = "",
    hint: String = ContextProvider.getApplicationContext().getString(R.string.input_password_hint),
    errorTips: String? = null
): FieldState {
    return FieldState(
        text,
        hint,
        CycEditText.InputStyle.Password,
        errorTips
    )
}

fun verifyCodeFieldState(
    text: String = "",
    hint: String = ContextProvider.getApplicationContext().getString(R.string.login_validate_hint),
    errorTips: String? = null
): FieldState {
    return FieldState(
        text,
        hint,
        CycEditText.InputStyle.VerifyCode,
        errorTips
    )
}
