package com.oblebex.rider.ui.dialog

import android.app.Dialog
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import android.widget.TextView
import com.oblebex.rider.R

/**
 * One line of input under a title. Confirm passes the trimmed text to the callback and closes the
 * dialog when it is [minLength]..[maxLength] characters long (and, for a number, inside the
 * param's range); otherwise the param's hint is shown and the dialog stays.
 */
object InputSingleValueDialog {

    fun show(
        context: Context,
        title: String,
        param: InputParam,
        cancelable: Boolean,
        maxLength: Int = 20,
        minLength: Int = 1,
        onConfirm: (String) -> Unit
    ): Dialog {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_input_single)
        dialog.setCancelable(cancelable)
        dialog.findViewById<TextView>(R.id.tvTitle).text = title
        val tips = dialog.findViewById<TextView>(R.id.tvTips)
        tips.text = param.tips
        val input = dialog.findViewById<EditText>(R.id.etInput)
        input.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        if (param.isNumber) {
            input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        input.setText(param.value)
        dialog.findViewById<TextView>(R.id.tvUnit).text = param.unit
        dialog.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            val text = input.text.toString().trim()
            val number = text.toDoubleOrNull()
            val accepted = text.length in minLength..maxLength &&
                (!param.isNumber || (number != null && number >= param.minValue && number <= param.maxValue))
            if (accepted) {
                dialog.dismiss()
                onConfirm(text)
            } else {
                tips.text = param.hint
            }
        }
        dialog.show()
        return dialog
    }
}
