package com.oblebex.rider.ui.dialog

import android.content.Context
import com.oblebex.rider.base.BaseDialog
import com.oblebex.rider.databinding.DialogInputDoubleBinding

/**
 * Two number inputs under a title (FTP and weight, each named by its param's tips with its unit).
 * Confirm passes both numbers to the listener and closes the dialog when each is inside its
 * param's range; otherwise the hint of the first one outside is shown and the dialog stays.
 */
class InputDoubleValueDialog(
    context: Context,
    private val title: String,
    private val inputFtpParams: InputParam,
    private val inputWeightParams: InputParam,
    private val listener: (Double, Double) -> Unit,
) : BaseDialog<DialogInputDoubleBinding>(context) {

    override fun initView() {
        mBinding.tvTitle.text = title
        mBinding.tvLabel1.text = inputFtpParams.tips
        mBinding.tvUnit1.text = inputFtpParams.unit
        mBinding.etInput1.setText(inputFtpParams.value)
        mBinding.tvLabel2.text = inputWeightParams.tips
        mBinding.tvUnit2.text = inputWeightParams.unit
        mBinding.etInput2.setText(inputWeightParams.value)
        mBinding.tvCancel.setOnClickListener { dismiss() }
        mBinding.tvConfirm.setOnClickListener {
            val first = mBinding.etInput1.text.toString().trim().toDoubleOrNull()
            val second = mBinding.etInput2.text.toString().trim().toDoubleOrNull()
            when {
                first == null || first < inputFtpParams.minValue || first > inputFtpParams.maxValue ->
                    mBinding.tvTips.text = inputFtpParams.hint
                second == null || second < inputWeightParams.minValue || second > inputWeightParams.maxValue ->
                    mBinding.tvTips.text = inputWeightParams.hint
                else -> {
                    dismiss()
                    listener(first, second)
                }
            }
        }
    }

    companion object {
        /** inputLabelHeightAndWeight: whether the labels name height and weight (these two are FTP and weight). */
        fun show(
            context: Context,
            title: String,
            inputFtpParams: InputParam,
            inputWeightParams: InputParam,
            inputLabelHeightAndWeight: Boolean,
            listener: (Double, Double) -> Unit,
        ) {
            InputDoubleValueDialog(context, title, inputFtpParams, inputWeightParams, listener).show()
        }
    }
}
