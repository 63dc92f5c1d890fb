package com.oblebex.rider.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * The keyboard helper under the name the code calls it by (VerifyCodeView.requireFocus): [b]
 * shows the soft keyboard for [editText], the field that just took focus.
 */
object T_2 {
    fun b(context: Context, editText: EditText) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
