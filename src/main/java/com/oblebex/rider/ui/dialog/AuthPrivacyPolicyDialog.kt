/*
 * Shows a bottom-sheet privacy prompt that the user must answer. Confirm and cancel each dismiss
 * the sheet and then run their own callback. The agreement and policy labels open routed screens
 * without closing the sheet.
 */
package com.oblebex.rider.ui.dialog

import android.content.Context

import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.lib_sdk_china.databinding.DialogPrivacyTipBinding
import com.google.android.material.bottomsheet.BottomSheetDialog

import com.alibaba.android.arouter.launcher.ARouter

class AuthPrivacyPolicyDialog(
    context: Context,
    onCancel: () -> Unit = {},
    onConfirm: () -> Unit
) : BottomSheetDialog(context, R.style.TransparentBottomSheetDialog) {
    init {
        // Together these two calls block closing by an outside touch or the back key, so only the
        // two buttons close the sheet.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val binding =
            DialogPrivacyTipBinding.inflate(
                layoutInflater
            )
        val userAgreeMent = context.getString(R.string.user_agreement)

        binding.tvUserAgreement.text = "《${userAgreeMent}》"
        // Confirm is debounced at 500 ms; cancel is not.
        binding.tvOk.setOnClickListener(debounce(500L) {
            dismiss()
            onConfirm.invoke()
        })
        binding.imgCancel.setOnClickListener {
            dismiss()
            onCancel.invoke()
        }
        binding.tvUserAgreement.setOnClickListener {
            ARouter.getInstance()
                .build("/userAgreement/activity")
                .navigation()
        }
        binding.tvPrivacyPolicy.setOnClickListener {
            ARouter.getInstance()
                .build("/privacyPolicy/activity")
                .navigation()
        }
        setContentView(binding.root)
    }
}
