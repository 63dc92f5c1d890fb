/*
 * A horizontal list row that inflates its binding layout into itself and fills a start icon, a
 * title, a description and an end icon from XML attributes. The title and desc properties read and
 * write the two text views directly, so callers can change the text after inflation.
 */
package com.oblebex.rider.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.lib_sdk_base.databinding.LayoutListItemBinding
import com.oblebex.rider.utils.ScreenUtil

class CycListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val binding = LayoutListItemBinding.inflate(LayoutInflater.from(context), this)

    var title
        get() = binding.tvTitle.text
        set(value) {
            binding.tvTitle.text = value
        }

    var desc
        get() = binding.tvDesc.text
        set(value) {
            binding.tvDesc.text = value
        }

    init {
        isClickable = true
        isFocusable = true
        orientation = HORIZONTAL

        val padding12 = ScreenUtil.dp2px(context, 12f)
        val padding16 = ScreenUtil.dp2px(context, 16f)

        setPadding(padding12, padding16, padding12, padding16)
        gravity = Gravity.CENTER_VERTICAL

        // A missing icon attribute gives resource id 0, which leaves that image empty. A missing
        // title or desc gives null, which the text view shows as empty text.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CycListItemView, 0, 0)
        binding.imageStart.setImageResource(typedArray.getResourceId(R.styleable.CycListItemView_iconStart, 0))
        title = typedArray.getString(R.styleable.CycListItemView_title)
        desc = typedArray.getString(R.styleable.CycListItemView_desc)
        binding.imageEnd.setImageResource(typedArray.getResourceId(R.styleable.CycListItemView_iconEnd, 0))

        typedArray.recycle()
    }
}
