/*
 * Opens the setting dialogs for FTP, maximum heart rate, height and weight, each seeded with a
 * starting value and bounded by a range from UserInfo. The two ruler pickers work in plain
 * integers and pass the chosen number to a suspend callback. The two list pickers convert the
 * stored range into the unit system of the display unit and offer every whole number in between as
 * a string. They convert the picked value back to the metric system before calling the result
 * callback.
 */
package com.oblebex.rider.ext

import android.content.Context
import android.graphics.Color
import com.oblebex.rider.data.model.BodyWeightUnit
import com.oblebex.rider.data.model.HeightUnit
import com.oblebex.rider.data.model.HeightValue
import com.oblebex.rider.data.model.UnitSystem
import com.oblebex.rider.data.model.WeightValue
import com.oblebex.rider.entity.UserInfo
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.ui.dialog.setting.PickerValueSettingDialog
import com.oblebex.rider.ui.dialog.setting.RulerSettingDialog
import kotlinx.coroutines.CoroutineScope
import kotlin.math.roundToInt

fun RulerSettingDialog.Companion.pickFtp(
    context: Context,
    scope: CoroutineScope,
    initFtp: Int?,
    onConfirm: suspend (Int) -> Unit
) {
    val titleResId = R.drawable.ic_guide_power
    val descResId = R.color.power_light_text
    // With no stored FTP, the ruler starts at 150 W.
    val value = initFtp ?: 150
    RulerSettingDialog(
        context = context,
        scope = scope,
        config = RulerSettingDialog.Config(
            title = "FTP",
            value = value,
            drawableResId = titleResId,
            descriptionResId = descResId,
            unit = "W",
            config = {
                minValue = UserInfo.ftpRange.first
                maxValue = UserInfo.ftpRange.second
                scaleColor = Color.parseColor("#4D000000")
                bgColor = ResUtil.getColor(R.color.power_light_bg)
            },
        ),
        onConfirm
    ).show()
}

fun RulerSettingDialog.Companion.pickMhr(
    context: Context,
    scope: CoroutineScope,
    initMhr: Int?,
    onConfirm: suspend (Int) -> Unit
) {
    val titleResId = R.drawable.ic_guide_bpm
    val descResId = R.color.bpm_light_text
    // With no stored maximum heart rate, the ruler starts at 180 bpm.
    val value = initMhr ?: 180
    RulerSettingDialog(
        context = context,
        scope = scope,
        config = RulerSettingDialog.Config(
            title = ResUtil.getString(R.string.user_info_max_heart_rate),
            value = value,
            drawableResId = titleResId,
            descriptionResId = descResId,
            unit = "bpm",
            config = {
                minValue = UserInfo.mhrRange.first
                maxValue = UserInfo.mhrRange.second
                scaleColor = Color.parseColor("#4D000000")
                bgColor = ResUtil.getColor(R.color.bpm_light_bg)
            },
        ),
        onConfirm
    ).show()
}

fun PickerValueSettingDialog.Companion.pickHeight(
    context: Context,
    scope: CoroutineScope,
    initHeight: Float?,
    heightUnit: HeightUnit,
    onResult: suspend (Float) -> Unit
) {
    // Both range ends are converted into the display unit's system and rounded, so the list covers
    // whole display units; the !! throws if the conversion yields a null value.
    val minimum = HeightValue(value = UserInfo.heightRange.first.toFloat())
        .transform(heightUnit.unitSystem)
        .value!!.roundToInt()
    val maximum = HeightValue(value = UserInfo.heightRange.last.toFloat())
        .transform(heightUnit.unitSystem)
        .value!!.roundToInt()

    val valueList = (minimum..maximum).map { value -> value.toString() }
    // A missing or out-of-range initial height falls back to 170 converted into the display
    // system. Otherwise the value is only rounded, e.g. 175.6 becomes "176" when 176 lies within
    // the list.
    val value =
        if (initHeight == null || initHeight.roundToInt() !in minimum..maximum) {
            HeightValue(value = 170f)
                .transform(heightUnit.unitSystem)
                .value!!.roundToInt()
                .toString()
        } else {
            initHeight.roundToInt().toString()
        }

    // The picked string comes from valueList, so toFloat gets an integer string. It is read in
    // heightUnit and converted to the metric system, so onResult gets a metric height whatever
    // unit was shown.
    PickerValueSettingDialog(
        context = context,
        scope = scope,
        config = PickerValueSettingDialog.InputConfig(
            title = ResUtil.getString(R.string.user_info_height),
            initialValue = value,
            unit = heightUnit.symbol,
            valueList = valueList
        ),
        confirmCallback = { result, _ ->
            onResult(
                HeightValue(value = result.toFloat(), unit = heightUnit)
                    .transform(UnitSystem.METRIC)
                    .value!!
            )
        }
    ).show()
}

fun PickerValueSettingDialog.Companion.pickWeight(
    context: Context,
    scope: CoroutineScope,
    initWeight: Float?,
    weightUnit: BodyWeightUnit,
    onResult: suspend (Float) -> Unit
) {
    val minimum = WeightValue(value = UserInfo.weightRange.first.toFloat())
        .transform(weightUnit.unitSystem)
        .value!!.roundToInt()
    val maximum = WeightValue(value = UserInfo.weightRange.last.toFloat())
        .transform(weightUnit.unitSystem)
        .value!!.roundToInt()

    val valueList = (minimum..maximum).map { value -> value.toString() }
    // Unlike height, a non-null initial weight is only rounded and not checked against the list,
    // e.g. 72.4 becomes "72". A null one falls back to 60 converted into the display system.
    val value = if (initWeight == null) {
        WeightValue(value = 60f)
            .transform(weightUnit.unitSystem)
            .value!!.roundToInt()
            .toString()
    } else {
        initWeight.roundToInt().toString()
    }

    // As with height, the picked whole number is read in weightUnit and converted back to the
    // metric system before onResult is called.
    PickerValueSettingDialog(
        context = context,
        scope = scope,
        config = PickerValueSettingDialog.InputConfig(
            title = ResUtil.getString(R.string.user_info_weight),
            initialValue = value,
            unit = weightUnit.symbol,
            valueList = valueList
        ),
        confirmCallback = { result, _ ->
            onResult(
                WeightValue(value = result.toFloat(), unit = weightUnit)
                    .transform(UnitSystem.METRIC)
                    .value!!
            )
        }
    ).show()
}
