/*
 * Builds a general-purpose dialog whose icon, texts, buttons and progress are kept in fields and
 * copied onto the views by a single method. Each chained setter stores its value and then calls
 * applyTexts. applyTexts does nothing until initView has run; initView then marks the views ready
 * and applies everything stored so far, so setters work before or after the dialog is shown.
 * Button clicks close the dialog first, unless autoDismiss is off, and then run the stored action.
 */
package com.oblebex.rider.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.oblebex.rider.base.BaseDialog
import com.oblebex.rider.databinding.DialogBaseCommonBinding
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.ScreenUtil

/**
 * Icon, title, subtitle, content and two buttons, set through chained calls before or after [show]. The negative
 * button cancels and is hidden by negativeBtn(null); a button click closes the dialog before its
 * action runs.
 */
open class BaseCommonDialog(context: Context) :
    BaseDialog<DialogBaseCommonBinding>(context, width = ScreenUtil.dp2px(context, 300f)) {

    /**
     * 0 means no icon; applyTexts hides the icon view in that case.
     */
    private var iconRes = 0
    private var titleText: CharSequence? = null
    private var subTitleText: CharSequence? = null
    private var contentText: CharSequence? = null
    /**
     * Both buttons start with the default cancel and confirm texts; setting a text to null hides
     * that button.
     */
    private var negativeText: CharSequence? = context.getString(R.string.btn_cancel)
    private var positiveText: CharSequence? = context.getString(R.string.btn_confirm)
    private var negativeAction: () -> Unit = {}
    private var positiveAction: () -> Unit = {}
    /**
     * Stays false until initView runs, which keeps applyTexts from touching views that aren't
     * bound yet.
     */
    private var viewsReady = false
    private var autoDismiss = true
    private var progressValue: Int? = null

    override fun initView() {
        super.initView()
        viewsReady = true
        // The listeners read the action fields when clicked, so an action set after show still
        // takes effect.
        mBinding.tvNegative.setOnClickListener {
            if (autoDismiss) dismiss()
            negativeAction()
        }
        mBinding.tvPositive.setOnClickListener {
            if (autoDismiss) dismiss()
            positiveAction()
        }
        // Pushes onto the views whatever the setters stored before the views existed.
        applyTexts()
    }

    fun icon(@DrawableRes res: Int) = apply {
        iconRes = res
        applyTexts()
    }

    fun title(text: String) = apply {
        titleText = text
        applyTexts()
    }

    fun subTitle(text: String) = apply {
        subTitleText = text
        applyTexts()
    }

    /** The body text, its own line under the subtitle. */
    fun content(text: String) = apply {
        contentText = text
        applyTexts()
    }

    fun negativeBtn(text: String?, action: () -> Unit = {}) = apply {
        negativeText = text
        negativeAction = action
        applyTexts()
    }

    /** A null text hides the button. */
    fun positiveBtn(text: String?, action: () -> Unit = {}) = apply {
        positiveText = text
        positiveAction = action
        applyTexts()
    }

    /** With false the buttons leave the dialog open; their actions close it when they mean to. */
    fun autoDismiss(auto: Boolean) = apply {
        autoDismiss = auto
    }

    /** Shows the progress bar at [value] (0..100), under the texts. */
    fun progress(value: Int) = apply {
        progressValue = value
        applyTexts()
    }

    /**
     * Redraws every part from the fields on each call. A view is gone when its value is null (or 0
     * for the icon) and visible otherwise.
     */
    private fun applyTexts() {
        if (!viewsReady) return
        with(mBinding) {
            ivIcon.setImageResource(iconRes)
            ivIcon.visibility = if (iconRes == 0) View.GONE else View.VISIBLE
            tvTitle.text = titleText
            tvTitle.visibility = if (titleText == null) View.GONE else View.VISIBLE
            tvSubTitle.text = subTitleText
            tvSubTitle.visibility = if (subTitleText == null) View.GONE else View.VISIBLE
            // tv_content and pb_progress are looked up by id and skipped when the layout has no
            // such view.
            root.findViewById<TextView>(com.oblebex.rider.R.id.tv_content)?.let { content ->
                content.text = contentText
                content.visibility = if (contentText == null) View.GONE else View.VISIBLE
            }
            tvNegative.text = negativeText
            tvNegative.visibility = if (negativeText == null) View.GONE else View.VISIBLE
            tvPositive.text = positiveText
            tvPositive.visibility = if (positiveText == null) View.GONE else View.VISIBLE
            root.findViewById<ProgressBar>(com.oblebex.rider.R.id.pb_progress)?.let { bar ->
                bar.visibility = if (progressValue == null) View.GONE else View.VISIBLE
                // With no value set, the bar is hidden and held at 0.
                bar.progress = progressValue ?: 0
            }
        }
    }

    companion object {
        fun create(context: Context) = BaseCommonDialog(context)
    }
}
