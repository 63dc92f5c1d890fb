/*
 * Builds the layout in code: a title with an icon, the current value in large coloured text, a
 * SeekBar acting as the ruler, and confirm. The Config's Ruler block is applied to the defaults to
 * give the range and colours. The SeekBar works in offsets from minValue, and each move rewrites
 * the public value and redraws the text. Confirm hands the value to the suspend callback in the
 * caller's scope and dismisses after it returns.
 */
package com.oblebex.rider.ui.dialog.setting

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.oblebex.rider.lib_sdk_base.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Picks a whole number on a ruler between the config's minValue and maxValue, starting at
 * [Config.value]; confirm runs [onConfirm] with the picked value in [scope] and closes the dialog.
 */
class RulerSettingDialog(
    context: Context,
    private val scope: CoroutineScope,
    private val config: Config,
    private val onConfirm: suspend (Int) -> Unit
) : Dialog(context) {

    /** The ruler's range and colours. */
    class Ruler {
        /**
         * These defaults (a 0..100 range, grey scale, white background) hold for anything the
         * Config block leaves unset.
         */
        var minValue = 0
        var maxValue = 100
        var scaleColor = Color.GRAY
        var bgColor = Color.WHITE
    }

    /**
     * The config lambda runs on a fresh Ruler in every onCreate. descriptionResId is a colour
     * resource, used for the value text.
     */
    class Config(
        val title: String,
        val value: Int,
        @DrawableRes val drawableResId: Int,
        @ColorRes val descriptionResId: Int,
        val unit: String,
        val config: Ruler.() -> Unit
    )

    /** The value the ruler is on. */
    var value: Int = config.value
        /**
         * Before onCreate this holds config.value unclamped. After that, only the clamp and the
         * SeekBar change it.
         */
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ruler = Ruler().apply(config.config)
        // For example, 150 with a 0..100 range becomes 100. coerceIn throws when minValue is
        // greater than maxValue.
        value = config.value.coerceIn(ruler.minValue, ruler.maxValue)
        val valueText = TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 28f
            setTextColor(ContextCompat.getColor(context, config.descriptionResId))
        }
        // A local function, shared by the first draw and by every SeekBar move.
        fun show() {
            valueText.text = "$value ${config.unit}"
        }
        show()
        val seekBar = SeekBar(context).apply {
            // The SeekBar starts at 0. For example, a range of 40..120 gives max 80, and a value
            // of 75 gives progress 35.
            max = ruler.maxValue - ruler.minValue
            progress = value - ruler.minValue
            // Only the filled part of the bar takes scaleColor.
            progressTintList = android.content.res.ColorStateList.valueOf(ruler.scaleColor)
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Progress 35 maps back to 40 + 35 = 75. fromUser is not checked, so changes
                    // made from code update the value too.
                    value = ruler.minValue + progress
                    show()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        }
        val title = TextView(context).apply {
            text = config.title
            gravity = Gravity.CENTER
            textSize = 17f
            // The icon sits to the left of the title text.
            setCompoundDrawablesWithIntrinsicBounds(config.drawableResId, 0, 0, 0)
        }
        val confirm = Button(context).apply {
            text = context.getString(R.string.btn_confirm)
            setOnClickListener {
                scope.launch {
                    // value is read when the coroutine runs, so a move made after the click but
                    // before the launch still counts.
                    onConfirm(value)
                    // Reached only when onConfirm returns normally.
                    dismiss()
                }
            }
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ruler.bgColor)
            // 16 dp in pixels, matching the padding of the picker dialog.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            addView(title)
            addView(valueText)
            addView(seekBar)
            addView(confirm)
        })
        // The ruler takes the screen's width, so that each of its values can be reached.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object
}
