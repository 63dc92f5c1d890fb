/*
 * Converts metric values to the display unit chosen by GlobalValue.unitType: 0 keeps metric, and
 * any other value switches to feet, miles, mph, Fahrenheit and pounds. Every method reads unitType
 * again on each call, so results follow a change of setting at once. Integer results are truncated
 * with toInt, except in getDistanceValue, which rounds. String results are formatted with
 * Locale.US, so the decimal separator is a dot.
 */
package com.oblebex.rider.utils

import com.oblebex.rider.model.GlobalValue
import java.util.Locale
import kotlin.math.roundToInt

object UnitConvertUtil {
    /**
     * 1米等于多少英尺
     */
    private const val METER_TO_FEET = 3.28084f

    /**
     * 获取海拔单位的值和单位
     */
    fun getAltitudeUnitValueAndUnit(value: Int): String {
        // Example in feet: 100 m becomes 328.084, which is truncated and shown as "328ft".
        return if (GlobalValue.unitType == 0)
            "$value${getAltitudeUnit()}"
        else
            "${(value * METER_TO_FEET).toInt()}${getAltitudeUnit()}"
    }

    /**
     * 获取海拔单位的值和单位
     */
    fun getAltitudeUnitValueAndUnit(value: Float): String {
        // The float is truncated in both branches, so 99.9 m shows as "99m".
        return if (GlobalValue.unitType == 0)
            "${value.toInt()}${getAltitudeUnit()}"
        else
            "${(value * METER_TO_FEET).toInt()}${getAltitudeUnit()}"
    }

    /**
     * 根据单位获取海拔速度的单位
     */
    fun getMeterSpeedUnit(): String {
        return if (GlobalValue.unitType == 0) "m/h" else "ft/h"
    }

    /**
     * 根据单位获取海拔速度
     */
    fun formatMeterSpeed(value: Float): String {
        // In feet mode an input of 120 gives 393.7008, which is formatted as "393.7".
        val realValue: Float = if (GlobalValue.unitType == 0)
            value
        else
            value * METER_TO_FEET
        return String.format(Locale.US, "%.1f", realValue)
    }

    /**
     * 根据单位获取海拔的单位
     */
    fun getAltitudeUnit(): String {
        return if (GlobalValue.unitType == 0) "m" else "ft"
    }

    /**
     * Widens the value to Float and reuses the float overload, so both overloads truncate the same
     * way.
     */
    fun getAltitudeUnitValue(value: Int): Int = getAltitudeUnitValue(value.toFloat())

    /**
     * 根据单位获取海拔的值
     */
    fun getAltitudeUnitValue(value: Float): Int {

        val realValue: Int = if (GlobalValue.unitType == 0)
            value.toInt()
        else
            (value * METER_TO_FEET).toInt()
        return realValue
    }

    /**
     * 根据单位获取距离的单位
     */
    fun getDistanceUnit(): String {
        return if (GlobalValue.unitType == 0) "km" else "mi"
    }

    /**
     * 根据单位获取距离的值
     */
    fun getDistanceValue(value: Float): Int {
        return if (GlobalValue.unitType == 0) {
            value.roundToInt()
        } else {
            // 0.621371 miles per kilometre: 10 km gives 6.21371, which rounds to 6.
            val realValue = value * 0.621371f
            realValue.roundToInt()
        }
    }

    /**
     * 根据单位获取距离的值
     */
    fun getDistanceValueFloat(value: Float): String {
        return if (GlobalValue.unitType == 0) {
            String.format(Locale.US, "%.2f", value)
        } else {
            val realValue = value * 0.621371f
            String.format(Locale.US, "%.2f", realValue)
        }
    }

    /**
     * 根据单位获取距离的值和单位
     */
    fun getDistanceValueAndUnit(value: Float): String {
        return if (GlobalValue.unitType == 0) {
            "${String.format(Locale.US, "%.2f", value)}${getDistanceUnit()}"
        } else {
            val realValue = value * 0.621371f
            "${String.format(Locale.US, "%.2f", realValue)}${getDistanceUnit()}"
        }
    }


    /**
     * 根据单位，获取当前的速度值
     */
    fun getSpeedValue(value: Float): Float {
        // Takes metres per second: 10 m/s is 36 km/h, or 36 × 0.621371 ≈ 22.37 mph.
        return if (GlobalValue.unitType == 0) {
            value * 3.6f
        } else {
            value * 3.6f * 0.621371f
        }
    }

    /**
     * 根据单位，获取当前的速度值
     */
    fun getSpeedValueString(value: Float): String {
        return if (GlobalValue.unitType == 0) {
            // Unlike getSpeedValue, there is no 3.6 factor here. The metric branch prints the
            // input as it is, and the other branch applies only the mile factor, so 36 becomes
            // "22.4".
            String.format(Locale.US, "%.1f", value)
        } else {
            String.format(Locale.US, "%.1f", (value * 0.621371f))
        }
    }

    /**
     * 根据单位，获取当前的速度值
     */
    fun getRealSpeedValue(value: Float): Float {
        // Same conversion as getSpeedValueString, but it returns the unformatted Float.
        return if (GlobalValue.unitType == 0) {
            value
        } else {
            value * 0.621371f
        }
    }

    /**
     * 根据单位，获取当前的速度单位
     */
    fun getSpeedUnit(): String {
        return if (GlobalValue.unitType == 0) "km/h" else "mph"
    }

    /**
     * 根据单位，获取当前的温度值
     */
    fun getTemperatureValue(value: Float): String {
        // Fahrenheit is C × 9 / 5 + 32, then truncated: 20 gives 68, and 21.5 gives 70.7, which
        // shows as "70".
        return if (GlobalValue.unitType == 0) {
            value.toInt().toString()
        } else {
            ((value * 9 / 5) + 32).toInt().toString()
        }
    }

    /**
     * 根据单位，获取当前的温度单位
     */
    fun getTemperatureUnit(): String {
        return if (GlobalValue.unitType == 0) "℃" else "℉"
    }

    /**
     * 根据单位，获取当前的重量单位
     */
    fun getWeightUnit(): String {
        return if (GlobalValue.unitType == 0) "kg" else "lb"
    }
}
