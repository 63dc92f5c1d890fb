/*
 * Offers a choice between Wi-Fi and Bluetooth transfer in a full-width dialog. Each of the three
 * buttons dismisses the dialog before passing true to its own consumer, so callers tell the choice
 * apart by which consumer fires.
 */
package com.oblebex.rider.ui.dialog

import android.content.Context

import androidx.core.util.Consumer

import com.oblebex.rider.base.BaseDialog
import com.oblebex.rider.databinding.DialogBigileTransferBinding
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.utils.ScreenUtil

import kotlin.math.roundToInt

/**
 * The literal 1.00 rounds to 1, so the dialog width equals the screen width.
 */
class BigFileTransferDialog(
    context: Context,
    var wifiTitle: String,
    var cancelAction: Consumer<Boolean>,
    var wifiAction: Consumer<Boolean>,
    var bleAction: Consumer<Boolean>,
) :
    BaseDialog<DialogBigileTransferBinding>(
        context, width = ScreenUtil.getScreenWidth(context) * (1.00).roundToInt(),
    ) {

    override fun initView() {
        super.initView()

        mBinding.ivClose.setOnClickListener(debounce(500L) {
            dismiss()
            cancelAction.accept(true)
        })

        mBinding.tvWifi.text = wifiTitle
        mBinding.tvWifiBg.setOnClickListener(debounce(500L) {
            dismiss()
            wifiAction.accept(true)
        })

        mBinding.tvBleBg.setOnClickListener(debounce(500L) {
            dismiss()
            bleAction.accept(true)
        })


    }


}
