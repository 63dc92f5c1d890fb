/*
 * Builds the two numeric input fields for InputDoubleValueDialog, one for FTP in watts and one for
 * body weight in the unit system the caller passes, and opens that dialog through a companion
 * extension. Each field starts empty and is bounded by a UserInfo range. The same range appears in
 * the field's hint, so the limits the dialog checks and the limits the user sees come from the
 * same numbers.
 */
package com.oblebex.rider.ext

import android.content.Context
import com.oblebex.rider.data.model.UnitSystem
import com.oblebex.rider.data.model.WeightUnit
import com.oblebex.rider.data.model.WeightValue
import com.oblebex.rider.entity.UserInfo
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.ui.dialog.InputDoubleValueDialog
import com.oblebex.rider.ui.dialog.InputParam
import kotlin.math.roundToInt

private fun Context.buildFtpInputParam() = InputParam(
    value = "",
    unit = "W",
    tips = "FTP",
    minValue = UserInfo.ftpRange.first.toDouble(),
    maxValue = UserInfo.ftpRange.second.toDouble(),
    isNumber = true,
    hint = getString(
        R.string.common_range,
        UserInfo.ftpRange.first,
        UserInfo.ftpRange.second,
        "W"
    )
)

/**
 * The weight bounds are converted into the chosen system and rounded before use, so min, max and
 * the hint all show whole numbers in the displayed unit.
 */
private fun Context.buildWeightInputParam(system: UnitSystem): InputParam {
    val min = UserInfo.weightRange.first.transformWeight(system)
    val max = UserInfo.weightRange.last.transformWeight(system)
    val unit = when (system) {
        UnitSystem.METRIC -> WeightUnit.KILOGRAM
        UnitSystem.IMPERIAL -> WeightUnit.POUNDS
    }

    return InputParam(
        value = "",
        unit = unit.symbol,
        tips = getString(R.string.user_info_weight),
        minValue = min.toDouble(),
        maxValue = max.toDouble(),
        isNumber = true,
        hint = getString(R.string.common_range, min, max, unit.symbol)
    )
}

/**
 * The !! throws a NullPointerException if transform yields a null value.
 */
private fun Int.transformWeight(system: UnitSystem): Int =
    WeightValue(value = this.toFloat())
        .transform(to = system)
        .value!!.roundToInt()

fun InputDoubleValueDialog.Companion.setFtpAndWeight(
    context: Context,
    unitSystem: UnitSystem,
    listener: (Double, Double) -> Unit,
) {
    this.show(
        context = context,
        title = context.getString(R.string.device_setting_title),
        inputFtpParams = context.buildFtpInputParam(),
        inputWeightParams = context.buildWeightInputParam(unitSystem),
        inputLabelHeightAndWeight = false,
        listener = listener
    )
}
