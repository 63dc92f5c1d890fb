/*
 * Builds its whole layout in code: a title, a NumberPicker with the unit beside it, and a confirm
 * button. Picker positions 0..n-1 stand for the entries of valueList in list order. The picker's
 * position is the only state. Confirm maps that position back to its entry and passes both to the
 * suspend callback in the caller's scope, and it dismisses only after the callback returns.
 */
package com.oblebex.rider.ui.dialog.setting

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.oblebex.rider.lib_sdk_base.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Picks one entry of [InputConfig.valueList], starting at [InputConfig.initialValue]; confirm runs
 * [confirmCallback] with the picked entry and its index in [scope] and closes the dialog.
 */
class PickerValueSettingDialog(
    context: Context,
    private val scope: CoroutineScope,
    private val config: InputConfig,
    private val confirmCallback: suspend (String, Int) -> Unit
) : Dialog(context) {

    /**
     * The order of valueList fixes each entry's index. A null unit leaves the label beside the
     * picker empty.
     */
    class InputConfig(
        val title: String,
        val initialValue: String,
        val unit: String?,
        val valueList: List<String>
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val picker = NumberPicker(context).apply {
            minValue = 0
            // For example, 5 entries give the range 0..4. An empty list gives 0..0 rather than
            // 0..-1.
            maxValue = (config.valueList.size - 1).coerceAtLeast(0)
            // NumberPicker needs at least max-min+1 displayed values, so an empty list passes null
            // and the picker shows a plain 0.
            displayedValues = config.valueList.toTypedArray().takeIf { it.isNotEmpty() }
            // indexOf returns -1 when initialValue is not in the list, and that clamps to the
            // first entry. With duplicates, the first match wins.
            value = config.valueList.indexOf(config.initialValue).coerceAtLeast(0)
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // 16 dp in pixels; for example, a density of 2.0 gives 32 px.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply {
                text = config.title
                textSize = 17f
            })
            addView(LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                addView(picker)
                addView(TextView(context).apply { text = config.unit })
            })
            addView(Button(context).apply {
                text = context.getString(R.string.btn_confirm)
                setOnClickListener {
                    scope.launch {
                        // With an empty list, no callback runs and the dialog just closes.
                        if (config.valueList.isNotEmpty()) {
                            // The picker's value is read when the coroutine runs, not at the
                            // moment of the click.
                            confirmCallback(config.valueList[picker.value], picker.value)
                        }
                        dismiss()
                    }
                }
            })
        })
    }

    companion object
}
