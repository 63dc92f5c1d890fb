package com.oblebex.rider.ui.device.setting

import android.content.Context
import android.text.InputType
import androidx.core.widget.doAfterTextChanged
import com.oblebex.rider.data.model.SpeedUnit
import com.oblebex.rider.data.model.symbol
import com.oblebex.rider.databinding.LayoutDeviceValueSettingBinding
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.StartStopModel
import com.oblebex.rider.ui.dialog.setting.SettingActionDialog
import com.oblebex.rider.utils.DecimalDigitsInputFilter
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

/**
 * Auto start/stop: its switch and, while on, the speed (in [unit]) below which the ride pauses.
 * A speed outside [speedRange] shows the range and disables confirm; confirm hands the switch and
 * the typed speed (the held one while off) to [onConfirm].
 */
class AutoStartStopSettingDialog(
    context: Context,
    scope: CoroutineScope,
    private val switchOn: Boolean,
    private val speed: Float?,
    private val unit: SpeedUnit,
    private val speedRange: ClosedFloatingPointRange<Float>,
    private val onConfirm: suspend (StartStopModel) -> Unit
) : SettingActionDialog<LayoutDeviceValueSettingBinding>(context, scope) {

    override fun initView() {
        super.initView()
        mBinding.tvTitle.text = ResUtil.getString(R.string.auto_start_stop)
        with(contentBinding) {
            tvLabel.text = ResUtil.getString(R.string.auto_start_stop)
            tvTips.text = ResUtil.getString(R.string.auto_start_stop_speed_tips)
            tvUnit.text = unit.symbol
            etValue.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
            etValue.filters = arrayOf(DecimalDigitsInputFilter(1))
            tvErrorTips.text = ResUtil.getString(
                R.string.data_input_range_error_tips,
                "%.1f".format(Locale.US, speedRange.start),
                "%.1f".format(Locale.US, speedRange.endInclusive)
            )
            speed?.let { etValue.setText("%.1f".format(Locale.US, it)) }
            switchBtn.isChecked = switchOn
            onSwitchChanged(switchOn)
            switchBtn.setOnCheckedChangeListener { _, isChecked -> onSwitchChanged(isChecked) }
            etValue.doAfterTextChanged { refreshStateTips() }
        }
    }

    private fun onSwitchChanged(checked: Boolean) {
        contentBinding.valueGroup.visible(checked)
        contentBinding.tvTips.visible(checked)
        refreshStateTips()
    }

    /** With the switch off confirm is always enabled; on, the speed must lie in [speedRange]. */
    private fun refreshStateTips() {
        val value = contentBinding.etValue.text?.toString()?.toFloatOrNull()
        val enable = !contentBinding.switchBtn.isChecked || (value != null && value in speedRange)
        mBinding.btnConfirm.isEnabled = enable
        mBinding.tvConfirm.isEnabled = enable
        if (enable) contentBinding.tvErrorTips.visibleGone() else contentBinding.tvErrorTips.visible()
    }

    override suspend fun onBtnConfirmClicked() {
        val switchOn = contentBinding.switchBtn.isChecked
        // Switched off, the speed the unit held is kept.
        val value = if (switchOn) (contentBinding.etValue.text?.toString()?.toFloatOrNull() ?: speed) else speed
        onConfirm(StartStopModel(if (switchOn) 1 else 0, value, unit))
    }
}
