/*
 * Holds the user and ride settings that Gson fills from the JSON field names, keeps the raw values
 * private and exposes derived views of them. Height, weight, ftp and bpm treat a stored zero as
 * unset and return null. unitType decides two things: whether distance and speed are kept as they
 * are or scaled by 0.621371, and which unit the height and weight wrappers are transformed to.
 * Every getter recomputes its value on each access. Integer flags become booleans only when they
 * equal 1.
 */
package com.oblebex.rider.model

import com.oblebex.rider.data.model.BodyWeightUnit
import com.oblebex.rider.data.model.Gender
import com.oblebex.rider.data.model.HeightUnit
import com.oblebex.rider.data.model.HeightValue
import com.oblebex.rider.data.model.SpeedUnit
import com.oblebex.rider.data.model.UnitSystem
import com.oblebex.rider.data.model.WeightValue
import com.oblebex.rider.data.model.YearMonthDay
import com.oblebex.rider.data.model.sexOf
import com.google.gson.annotations.SerializedName

/**
 * 大迈设置数据类
 * @param sex 性别
 * @param birth 生日
 * @param userHeight 用户身高
 * @param userWeight 用户体重
 * @param userFtp 用户 ftp
 * @param userBpm 用户心率
 * @param segmentationCircleSwitch 分段圈速开关
 * @param segmentationCircleType 分段类型
 * @param segmentationCircleDistance 当分段圈速为公里时 触发距离
 * @param segmentationCircleTime 当分段圈速为时间时 触发时间
 * @param _unitType 当前单位 公制：1 / 英制：其他
 * @param startStopSwitch 自动启动/暂停开关
 * @param startStopSpeed 自动启动/暂停时速度
 * @param autoShutdownFlag 自动关机开关
 */
data class SettingModel(
    @SerializedName("user_sex")
    private val sex: Int,
    @SerializedName("user_birth")
    private val birth: String,
    @SerializedName("user_height")
    private val userHeight: Float,
    @SerializedName("user_weight")
    private val userWeight: Float,
    @SerializedName("ftp")
    private val userFtp: Int,
    @SerializedName("max_heart_rate")
    private val userBpm: Int,

    @SerializedName("spild_time_sw_flag")
    private val segmentationCircleSwitch: Int,
    @SerializedName("time_or_distance_flag")
    private val segmentationCircleType: Int,
    @SerializedName("distance_value")
    private val segmentationCircleDistance: Float,
    @SerializedName("time_value")
    private val segmentationCircleTime: Float,
    @SerializedName("unit_type")
    private val _unitType: Int,
    @SerializedName("auto_pause_flag")
    private val startStopSwitch: Int,
    @SerializedName("auto_pause_speed")
    private val startStopSpeed: Float,
    @SerializedName("auto_shutdown_flag")
    private val autoShutdownFlag: Int,
) {
    /**
     * Turning the raw code into a Gender is left to Gender.sexOf, and the result may be null.
     */
    val gender : Gender?
        get() = Gender.sexOf(sex)
    /**
     * A stored 0 means no height was set, so this returns null instead of 0.
     */
    val height : Float?
        get() = if (userHeight == 0f) null else userHeight
    /**
     * Wraps the height as centimetres, null when unset, and transforms it to the current unit
     * system.
     */
    val heightValue : HeightValue
        get() = HeightValue(height, HeightUnit.Centimeter).transform(unitType)
    val weight : Float?
        get() = if (userWeight == 0f) null else userWeight
    /**
     * Wraps the weight as kilograms, null when unset, and transforms it the same way as the
     * height.
     */
    val weightValue : WeightValue
        get() = WeightValue(weight, BodyWeightUnit.Kilogram).transform(unitType)
    /**
     * As with height and weight, 0 counts as unset for both ftp and bpm.
     */
    val ftp : Int?
        get() = if (userFtp == 0) null else userFtp
    val bpm : Int?
        get() = if (userBpm == 0) null else userBpm
    val segCircleModel : SegCircleModel
        get() {
            // The local shadows the field, so this. is needed to read the raw distance. For
            // imperial it is multiplied by 0.621371, so 5 becomes 3.106855. The time value is
            // passed on unchanged.
            val segmentationCircleDistance = when (unitType) {
                UnitSystem.METRIC -> this.segmentationCircleDistance
                UnitSystem.IMPERIAL -> this.segmentationCircleDistance * 0.621371f
            }
            // The switch is on only when the raw flag is exactly 1; any other value reads as off.
            return SegCircleModel(
                segmentationCircleSwitch == 1,
                segmentationCircleType,
                segmentationCircleDistance,
                segmentationCircleTime,
                unitType
            )
        }

    val startStopModel : StartStopModel
        get() {
            // Speed is scaled the same way as distance, so 20 becomes 12.42742 for imperial, and
            // it is paired with the matching speed unit. The raw switch int is passed on as it is.
            return when (unitType) {
                UnitSystem.METRIC -> StartStopModel(startStopSwitch, startStopSpeed, SpeedUnit.KILOMETER_PER_HOURS)
                UnitSystem.IMPERIAL -> StartStopModel(startStopSwitch, startStopSpeed * 0.621371f, SpeedUnit.MILE_PER_HOURS)
            }
        }
    /**
     * 自动关机
     */
    val autoShutdown: Boolean
        get() = autoShutdownFlag == 1
    /**
     * Only 1 means metric; 0, 2 or any other code falls back to imperial.
     */
    val unitType: UnitSystem
        get() = if (_unitType == 1) UnitSystem.METRIC else UnitSystem.IMPERIAL
    /**
     * Built from the raw birth string on every access, with the parsing left to YearMonthDay.
     */
    val birthDate : YearMonthDay?
        get() = YearMonthDay(birth)

}
