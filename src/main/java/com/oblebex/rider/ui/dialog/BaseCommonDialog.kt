package com.oblebex.rider.ui.dialog

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import com.oblebex.rider.base.BaseDialog
import com.oblebex.rider.databinding.DialogBaseCommonBinding
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.ScreenUtil

/**
 * Icon, title, subtitle and two buttons, set through chained calls before or after [show]. The negative
 * button cancels and is hidden by negativeBtn(null); a button click closes the dialog before its
 * action runs.
 */
open class BaseCommonDialog(context: Context) :
    BaseDialog<DialogBaseCommonBinding>(context, width = ScreenUtil.dp2px(context, 300f)) {

    private var iconRes = 0
    private var titleText: CharSequence? = null
    private var subTitleText: CharSequence? = null
    private var negativeText: CharSequence? = context.getString(R.string.btn_cancel)
    private var positiveText: CharSequence = context.getString(R.string.btn_confirm)
    private var negativeAction: () -> Unit = {}
    private var positiveAction: () -> Unit = {}
    private var viewsReady = false

    override fun initView() {
        super.initView()
        viewsReady = true
        mBinding.tvNegative.setOnClickListener {
            dismiss()
            negativeAction()
        }
        mBinding.tvPositive.setOnClickListener {
            dismiss()
            positiveAction()
        }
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

    fun negativeBtn(text: String?, action: () -> Unit = {}) = apply {
        negativeText = text
        negativeAction = action
        applyTexts()
    }

    fun positiveBtn(text: String, action: () -> Unit) = apply {
        positiveText = text
        positiveAction = action
        applyTexts()
    }

    private fun applyTexts() {
        if (!viewsReady) return
        with(mBinding) {
            ivIcon.setImageResource(iconRes)
            ivIcon.visibility = if (iconRes == 0) View.GONE else View.VISIBLE
            tvTitle.text = titleText
            tvTitle.visibility = if (titleText == null) View.GONE else View.VISIBLE
            tvSubTitle.text = subTitleText
            tvSubTitle.visibility = if (subTitleText == null) View.GONE else View.VISIBLE
            tvNegative.text = negativeText
            tvNegative.visibility = if (negativeText == null) View.GONE else View.VISIBLE
            tvPositive.text = positiveText
        }
    }

    companion object {
        fun create(context: Context) = BaseCommonDialog(context)
    }
}
