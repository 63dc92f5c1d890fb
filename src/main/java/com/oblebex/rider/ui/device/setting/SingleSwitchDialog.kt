/*
 * Shows one labelled switch in the shared setting-dialog frame, and on confirm passes the switch's
 * current state to the caller's suspend action.
 */
package com.oblebex.rider.ui.device.setting

import android.content.Context
import com.oblebex.rider.databinding.LayoutDeviceValueSettingBinding
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.ui.dialog.setting.SettingActionDialog
import kotlinx.coroutines.CoroutineScope

/**
 * One on/off setting: [label] with its switch (starting at [switchOn]) and [tips] under it;
 * confirm hands the switch's state to [onConfirm].
 */
class SingleSwitchDialog(
    context: Context,
    scope: CoroutineScope,
    private val title: String,
    private val label: String,
    private val switchOn: Boolean,
    private val tips: String?,
    private val onConfirm: suspend (Boolean) -> Unit
) : SettingActionDialog<LayoutDeviceValueSettingBinding>(context, scope) {

    override fun initView() {
        super.initView()
        mBinding.tvTitle.text = title
        contentBinding.tvLabel.text = label
        contentBinding.switchBtn.isChecked = switchOn
        // The value row is hidden because this dialog carries only the switch.
        contentBinding.valueGroup.visibleGone()
        // A null or empty tips string hides the tips line, so no blank gap is left under the
        // switch.
        if (tips.isNullOrEmpty()) {
            contentBinding.tvTips.visibleGone()
        } else {
            contentBinding.tvTips.text = tips
            contentBinding.tvTips.visible()
        }
    }

    override suspend fun onBtnConfirmClicked() {
        // The switch is read at confirm time, so the caller gets the state the rider left it in,
        // not switchOn.
        onConfirm(contentBinding.switchBtn.isChecked)
    }
}
