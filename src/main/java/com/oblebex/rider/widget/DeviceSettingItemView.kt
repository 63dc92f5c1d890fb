/*
 * Builds a clickable horizontal settings row by inflating a layout into itself, then fills the
 * title and value from XML attributes. After construction only the value text changes, through
 * setValue.
 */
package com.oblebex.rider.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.oblebex.rider.R
import com.oblebex.rider.utils.ScreenUtil

/** A row of the device's settings: its title and the value it holds (setValue). */
class DeviceSettingItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tvTitle: TextView
    private val tvValue: TextView

    init {
        // Inflating with this view as the root attaches the layout's views to it, so the
        // findViewById calls below must run after this line.
        LayoutInflater.from(context).inflate(R.layout.item_device_other_setting, this)
        tvTitle = findViewById(R.id.tv_title)
        tvValue = findViewById(R.id.tv_value)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
        isFocusable = true
        val padding = ScreenUtil.dp2px(context, 16f)
        setPadding(padding, 0, padding, 0)
        // A title or value missing from the XML reads as null, which leaves that text empty;
        // recycle must come after the last read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DeviceSettingItemView, defStyleAttr, 0)
        tvTitle.text = typedArray.getString(R.styleable.DeviceSettingItemView_title)
        tvValue.text = typedArray.getString(R.styleable.DeviceSettingItemView_value)
        typedArray.recycle()
    }

    fun setValue(value: String) {
        tvValue.text = value
    }
}
