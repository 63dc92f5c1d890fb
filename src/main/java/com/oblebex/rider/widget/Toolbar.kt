/*
 * A header bar made of a back icon and a title text that reads its XML attributes once, in init,
 * to set the title color, background, back icon and initial title. After that, callers can replace
 * the title, attach click handlers to the icon or title, and switch the enabled state, which is
 * also passed to both child views. Hidden parts stay gone until code shows them: `setTitle` shows
 * the title again, but nothing here shows the back icon again.
 */
package com.oblebex.rider.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.oblebex.rider.extensions.setThrottleClickListener
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.lib_sdk_base.databinding.ViewToolbarBinding

class Toolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * This initializer comes before `init`, so `tvTitle` and `imgBack` already exist when the
     * attribute block below styles them.
     */
    private val binding = ViewToolbarBinding.inflate(LayoutInflater.from(context), this)

    /**
     * This is read-only and always returns the text view's current text, including text set
     * through `setTitle`.
     */
    val title: CharSequence get() = binding.tvTitle.text

    init {
        // `run` scopes the TypedArray so that `getColor`, `getType` and the other reads below act
        // on it; `recycle()` must stay the last call.
        context.obtainStyledAttributes(attrs, R.styleable.Toolbar).run {
            val color = getColor(
                R.styleable.Toolbar_titleColor,
                resources.getColor(R.color.text_h1)
            )
            binding.tvTitle.setTextColor(color)

            // The background attribute may hold a resource reference or a literal color, and
            // `getType` chooses how to read it. A missing attribute falls to `else`.
            when (getType(R.styleable.Toolbar_android_background)) {
                TypedValue.TYPE_REFERENCE -> {
                    val resId = getResourceId(
                        R.styleable.Toolbar_android_background,
                        R.color.bg
                    )
                    setBackgroundResource(resId)
                }
                in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT -> {
                    // A literal color that resolves to 0 is skipped, which leaves the background
                    // as it already was.
                    val backgroundColor = getColor(R.styleable.Toolbar_android_background, 0)
                    if (backgroundColor != 0) {
                        setBackgroundColor(backgroundColor)
                    }
                }
                else -> {
                    setBackgroundResource(R.color.bg)
                }
            }

            // When the attribute is absent, the default arrow icon is shown. Only an id that is
            // not positive hides the icon.
            getResourceId(R.styleable.Toolbar_backIcon, R.drawable.icon_arrow_back_circle)
                .takeIf { it > 0 }?.let {
                    binding.imgBack.visible()
                    binding.imgBack.setImageResource(it)
                } ?: binding.imgBack.visibleGone()
            // Without a title attribute the title view is gone until `setTitle` is called.
            getString(R.styleable.Toolbar_title)?.let {
                setTitle(it)
            } ?: binding.tvTitle.visibleGone()
            recycle()
        }
    }

    /**
     * The enabled state is copied to both children so that their own state-dependent styling
     * follows the bar.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.tvTitle.isEnabled = enabled
        binding.imgBack.isEnabled = enabled
    }

    fun setOnBackIconClickListener(block: (View) -> Unit) {
        binding.imgBack.setThrottleClickListener(onClick = block)
    }

    fun setOnTitleClickListener(block: (View) -> Unit) {
        binding.tvTitle.setOnClickListener { block(it) }
    }

    /**
     * Visibility is restored first, because `init` may have set the title to gone.
     */
    fun setTitle(value: CharSequence) {
        binding.tvTitle.visible()
        binding.tvTitle.text = value
    }

}
