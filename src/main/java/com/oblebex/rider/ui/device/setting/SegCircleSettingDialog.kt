/*
 * Shows a settings dialog for a SegCircleModel: an on/off switch, a choice between distance and
 * time, and one numeric field checked against a range. The working copy displayModel is changed by
 * the switch and radio listeners. refreshSettings redraws the method group, input type, hint, unit
 * and range tip from that copy. Each text or switch change reruns the matching range check, which
 * enables or disables confirm and shows or hides the error tip. On confirm, updateDisplayModel
 * reads the widgets back into displayModel before it goes to onConfirm.
 */
package com.oblebex.rider.ui.device.setting

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.View
import androidx.core.widget.doAfterTextChanged
import com.oblebex.rider.R
import com.oblebex.rider.data.model.UnitSystem
import com.oblebex.rider.databinding.DialogSegmentationCircleSettingLayoutBinding
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.lib_sdk_base.R as LibR
import com.oblebex.rider.model.SegCircleModel
import com.oblebex.rider.ui.dialog.setting.SettingActionDialog
import com.oblebex.rider.utils.DecimalDigitsInputFilter
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

class SegCircleSettingDialog(
    context: Context,
    scope: CoroutineScope,
    initialState: SegCircleModel,
    private val onConfirm: suspend (SegCircleModel) -> Unit,
) : SettingActionDialog<DialogSegmentationCircleSettingLayoutBinding>(context, scope) {

    /**
     * The listeners edit this copy while initialState stays as passed in. unitSystem, and with it
     * the defaults and ranges, follows this copy.
     */
    private var displayModel = initialState.copy()

    /**
     * This is hint text from Float.toString: METRIC gives "5.0" and IMPERIAL gives "3.1".
     */
    private val defaultDistance get() = getDefaultDistance(unitSystem).toString()

    private fun getDefaultDistance(unitSystem: UnitSystem) = when (unitSystem) {
        UnitSystem.METRIC -> DEFAULT_METRIC_DISTANCE
        UnitSystem.IMPERIAL -> DEFAULT_IMPERIAL_DISTANCE
    }

    /**
     * These are inclusive float bounds used by refreshDistanceStateTips. The error tip shows them
     * cut to Int, e.g. IMPERIAL shows 1 and 620.
     */
    private val distanceRange
        get() = when (unitSystem) {
            UnitSystem.METRIC -> METRIC_DISTANCE_RANGE
            UnitSystem.IMPERIAL -> IMPERIAL_DISTANCE_RANGE
        }

    private val timeRange
        get() = TIME_RANGE

    private val unitSystem get() = displayModel.unitSystem

    private val defaultTimeMinutes get() = DEFAULT_TIME_MINUTES.toString()

    /**
     * The order matters. The switch and field are filled before initEvent attaches the listeners,
     * so these first isChecked, check and setText calls fire no listener.
     */
    override fun initView() {
        super.initView()
        mBinding.tvTitle.text = ResUtil.getString(LibR.string.segmentation_circle)
        val contentBinding = contentBinding
        // 初始化开关
        onSwitchChanged(displayModel.switchOn)
        refreshSettings(displayModel)
        // 设置按钮事件
        initEvent(contentBinding)
    }

    private fun initEvent(binding: DialogSegmentationCircleSettingLayoutBinding){
        binding.switchBtn.setOnCheckedChangeListener { _, isChecked ->
            onSwitchChanged(isChecked)
            if (isChecked && binding.methodRadioGroup.checkedRadioButtonId == View.NO_ID){
                // 如果选中且无方式选中，就把方式选择按距离
                binding.methodRadioGroup.check(R.id.radio_btn_dst)
            }
            // Re-check the current value so the confirm button and tips follow the new switch state
            val current = binding.etValue.text?.toString().orEmpty()
            when (binding.methodRadioGroup.checkedRadioButtonId) {
                R.id.radio_btn_dst -> refreshDistanceStateTips(current)
                R.id.radio_btn_time -> refreshTimeStateTips(current)
            }
        }
        // Changing the method stores the new type and rebuilds the field through refreshSettings.
        // That replaces whatever was typed with the stored value for that type.
        binding.methodRadioGroup.setOnCheckedChangeListener { _, checkedId -> onCheckedIdChanged(checkedId) }
        // Re-validate the typed value for the selected method
        binding.etValue.doAfterTextChanged { text ->
            val value = text?.toString().orEmpty()
            when (binding.methodRadioGroup.checkedRadioButtonId) {
                R.id.radio_btn_dst -> refreshDistanceStateTips(value)
                R.id.radio_btn_time -> refreshTimeStateTips(value)
            }
        }
    }
    /**
     * The widget is set only when it differs, so a call from the switch's own listener does not
     * set it again.
     */
    private fun onSwitchChanged(checked: Boolean) {
        displayModel = displayModel.copy(switchOn = checked)
        // 确保Icon 状态正确
        with(contentBinding) {
            if (this.switchBtn.isChecked != checked) this.switchBtn.isChecked = checked
            methodGroup.visible(checked)
        }
    }

    private fun onCheckedIdChanged(checkedId: Int) {
        // 0 = distance, 1 = time
        val type = when (checkedId) {
            R.id.radio_btn_dst -> 0
            R.id.radio_btn_time -> 1
            else -> 0
        }
        displayModel = displayModel.copy(type = type)
        refreshSettings(displayModel)
    }

    /**
     * The parameter shadows the field. When the switch is off, it hides the method group and
     * returns with the field untouched. Distance shows two decimals, e.g. 12.5 shows as "12.50".
     * Time cuts to whole minutes, e.g. 12.9 shows as "12".
     */
    private fun refreshSettings(
        displayModel: SegCircleModel
    ) {
        with(contentBinding) {
            methodGroup.visible(displayModel.switchOn)
            if (!displayModel.switchOn) return
            if (displayModel.isDistanceType) {
                methodRadioGroup.check(R.id.radio_btn_dst)
                // 显示默认值
                etValue.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
                etValue.filters = arrayOf(DecimalDigitsInputFilter(2))
                etValue.hint = defaultDistance
                // Locale.US keeps a dot as the separator, which the dot handling in
                // refreshDistanceStateTips and toFloat expect.
                val text = String.format(Locale.US, "%.2f", displayModel.distance)
                etValue.setText(text)
                tvUnit.text = displayModel.distanceUnit.symbol
                tvErrorTips.text = ResUtil.getString(
                    LibR.string.data_input_range_error_tips,
                    distanceRange.start.toInt().toString(),
                    distanceRange.endInclusive.toInt().toString()
                )
                // This check is needed at init, when no text listener exists yet to run it.
                refreshDistanceStateTips(text)
            } else if (displayModel.isTimeType) {
                methodRadioGroup.check(R.id.radio_btn_time)
                etValue.inputType = InputType.TYPE_CLASS_NUMBER
                etValue.filters = emptyArray<InputFilter>()
                etValue.hint = defaultTimeMinutes
                val text = displayModel.timeMinutes.toInt().toString()
                etValue.setText(text)
                tvUnit.text = displayModel.timeUnit.symbol
                tvErrorTips.text = ResUtil.getString(
                    LibR.string.data_input_range_error_tips,
                    timeRange.first.toString(),
                    timeRange.last.toString()
                )
                refreshTimeStateTips(text)
            }
        }
    }

    /**
     * The widgets are written back first, so onConfirm gets what is on screen.
     */
    override suspend fun onBtnConfirmClicked() {
        updateDisplayModel()
        onConfirm(displayModel)
    }

    private fun updateDisplayModel() {
        val switchOn = contentBinding.switchBtn.isChecked
        // If the switch is off, the text does not parse (empty or invalid) or no method is checked,
        // recover keeps the earlier type and value and takes over only switchOn.
        runCatching {
            // check throws when the switch is off, and toFloat throws on empty or malformed text.
            // Both cases fall to recover.
            check(switchOn)
            val num = contentBinding.etValue.text.toString().toFloat()
            when (contentBinding.methodRadioGroup.checkedRadioButtonId) {
                R.id.radio_btn_dst -> {
                    displayModel.copy(
                        switchOn = switchOn,
                        type = 0,
                        distance = num
                    )
                }

                R.id.radio_btn_time -> {
                    displayModel.copy(
                        switchOn = switchOn,
                        type = 1,
                        timeMinutes = num
                    )
                }

                else -> {
                    error("unknown id ${contentBinding.methodRadioGroup.checkedRadioButtonId}")
                }
            }
        }.recover {
            displayModel.copy(
                switchOn = switchOn
            )
        }.onSuccess {
            displayModel = it
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * One trailing dot is dropped, so partial input such as "12." checks as 12. While the switch
     * is off, confirm stays enabled. E.g. METRIC with "0.5" is below 1.0, so confirm is disabled
     * and the tip shows.
     */
    internal fun refreshDistanceStateTips(value: String) {
        val num = if (value.endsWith(".")) value.dropLast(1).toFloatOrNull() else value.toFloatOrNull()
        val enable = !contentBinding.switchBtn.isChecked || (num != null && num in distanceRange)
        mBinding.btnConfirm.isEnabled = enable
        mBinding.tvConfirm.isEnabled = enable
        contentBinding.tvErrorTips.visible(!enable)
    }

    /**
     * Only whole numbers parse, so "10.5" or empty text disables confirm while the switch is on.
     * "61" falls outside 1..60.
     */
    internal fun refreshTimeStateTips(value: String) {
        val num = value.toIntOrNull()
        val enable = !contentBinding.switchBtn.isChecked || (num != null && num in timeRange)
        mBinding.btnConfirm.isEnabled = enable
        mBinding.tvConfirm.isEnabled = enable
        contentBinding.tvErrorTips.visible(!enable)
    }

    /**
     * The defaults feed only the hints; the ranges are inclusive and drive both validation and the
     * error tip.
     */
    companion object {

        private const val DEFAULT_METRIC_DISTANCE = 5.0f
        private const val DEFAULT_IMPERIAL_DISTANCE = 3.1f
        private const val DEFAULT_TIME_MINUTES = 10.0f

        private val TIME_RANGE = 1..60

        private val METRIC_DISTANCE_RANGE = 1.0f..999.0f
        private val IMPERIAL_DISTANCE_RANGE = 1.0f..620.0f
    }
}
