/*
 * A tab view with a label and an indicator in two styles. LARGE is a transparent 20sp tab whose
 * indicator shows when selected, and MIDDLE is a 28dp-tall 13sp tab on a background drawable.
 * setStyle sets padding, background, size and text size, while setSelected sets the text color and
 * indicator from the current style. Callers should therefore set the style before the selection
 * state.
 */
package com.oblebex.rider.widget

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.oblebex.rider.extensions.dp
import com.oblebex.rider.lib_sdk_base.R

class ThirdAppInfoTabItemView(
    context: Context
) : LinearLayout(context) {


    enum class Style {
        LARGE,
        MIDDLE
    }

    /**
     * Starts null so the setStyle(MIDDLE) call in init passes the equality check and applies the
     * style.
     */
    private var style: Style? = null

    private val tvName: TextView
    private val indicator: View

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER

        LayoutInflater.from(context).inflate(R.layout.item_third_app_segment_tab, this, true)

        tvName = findViewById(com.oblebex.rider.R.id.tv_name)
        indicator = findViewById(com.oblebex.rider.R.id.indicator)

        setStyle(Style.MIDDLE)

    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Selected LARGE tabs use text_h1 and unselected ones text_h1_30. Other styles switch
        // between white when selected and text_h1 when not.
        val colorRes = when (style) {
            Style.LARGE -> {
                if (selected) R.color.text_h1 else R.color.text_h1_30
            }

            else -> {
                if (selected) com.oblebex.rider.R.color.white else R.color.text_h1
            }
        }
        tvName.setTextColor(context.getColor(colorRes))
        indicator.visibility = if (selected && style == Style.LARGE) {
            VISIBLE
        } else {
            GONE
        }
    }

    fun setStyle(style: Style) {
        if (this.style == style) return
        this.style = style
        when (style) {
            Style.LARGE -> {
                val horizontalPadding = 8.dp
                setPadding(horizontalPadding, 0, horizontalPadding, 0)
                setBackgroundColor(Color.TRANSPARENT)
                // Layout params are replaced on each style change, so any params a parent assigned
                // earlier are overwritten.
                layoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            }

            Style.MIDDLE -> {
                val horizontalPadding = 14.dp
                setPadding(horizontalPadding, 0, horizontalPadding, 0)
                setBackgroundResource(R.drawable.bg_device_route_segment_tab)
                layoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 28.dp)
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            }
        }
    }

    fun setTabText(name: String) {
        tvName.text = name
    }


}
