package com.oblebex.rider.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text view drawn on a rounded shape whose fill and border colours are set in code:
 * [setBackgroundColorNormal] sets the fill colour, [setBorderColorNormal] the border colour and
 * [setTextColorNormal] the text colour of its normal state.
 */
open class RTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val shape = GradientDrawable().apply {
        cornerRadius = BORDER_RADIUS_DP * resources.displayMetrics.density
    }

    /** Fill colour of the normal state. */
    fun setBackgroundColorNormal(color: Int) {
        shape.setColor(color)
        background = shape
    }

    /** Text colour of the normal state. */
    fun setTextColorNormal(color: Int) {
        setTextColor(color)
    }

    /** Border colour of the normal state. */
    fun setBorderColorNormal(color: Int) {
        shape.setStroke((BORDER_WIDTH_DP * resources.displayMetrics.density).toInt().coerceAtLeast(1), color)
        background = shape
    }

    private companion object {
        const val BORDER_RADIUS_DP = 4f
        const val BORDER_WIDTH_DP = 1f
    }
}
