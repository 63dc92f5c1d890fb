/*
 * Holds one ride record as a Room row and turns its figures into rows for display. The constructor
 * parameters are the stored columns. The @Ignore statistics exist only in memory and in the
 * Parcel. getDetailInfos and getHeaderRideInfos clear the caller's list and rebuild it from the
 * has* getters, which test each figure against zero or null. Units, FTP and MHR come from
 * UnitConvertUtil and GlobalValue. writeToParcel and the Parcel constructor must handle fields in
 * the same order, and equals, hashCode and toString are written by hand and cover only some of the
 * fields.
 */
package com.oblebex.rider.entity

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.oblebex.rider.entity.detail_info.DetailInfoActivityId
import com.oblebex.rider.entity.detail_info.DetailInfoDesc
import com.oblebex.rider.entity.detail_info.DetailInfoLapItem
import com.oblebex.rider.entity.detail_info.DetailInfoLapTitle
import com.oblebex.rider.entity.detail_info.DetailInfoTableDesc
import com.oblebex.rider.entity.detail_info.DetailInfoTableTitle
import com.oblebex.rider.entity.detail_info.DetailInfoTitle
import com.oblebex.rider.extensions.ResUtil.Companion.getString
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.repo.local.CourseCalculateTool
import com.oblebex.rider.repo.local.db.FourPowersConverters
import com.oblebex.rider.utils.LogHelper.Companion.loge
import com.oblebex.rider.utils.UnitConvertUtil
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

@Entity
data class Record @JvmOverloads constructor(
    var avgSpeed: String?,
    var calories: Int = 0,
    var np: Float = 0f,
    var climb: Float = 0f,
    var distance: String?,
    var exerciseTime: String?,
    var fileUrl: String?,
    var heartRate: Int = 0,
    @PrimaryKey
    var id: String,
    var inOrOut: Int = 0,
    var isDelete: Int = 0,
    var nowDay: Int = 0,
    var nowTime: Int = 0,
    var power: Int = 0,
    var startTime: String?,
    var thumbnail: String?,
    var totalMovingTime: String?,
    var month: String?,
    var day: String?,
    var deleted: Boolean = false,
    var heartRateZString: String = "",
    var powerZString: String = "",
    var courseId: String = "",
    var deviceId: String = "",
    var name : String = "",
    @ColumnInfo(name = "fourPowersStr")
    var fourPowers: List<FourPowerInfo>? = listOf(),
    /**
     * 本次的FTP值
     */
    var ftp: Int = 0,

    /**
     * 本次的MHR
     */
    var mhr: Int = 0,

    /**
     * 所绑定设备的名称
     */
    var deviceTypeName:String? = null
) : Parcelable {


    @Ignore
    var timeDurationFormat: String = "" // 时长

    /**
     * Compared and hashed by content in equals and hashCode. After a Parcel round trip, null
     * elements are dropped and a null array comes back as an empty one.
     */
    @Ignore
    var heartRateObj: Array<RateZ?>? = null

    /**
     * Handled the same way as heartRateObj in equals, hashCode and the Parcel.
     */
    @Ignore
    var powerObj: Array<RateZ?>? = null

    /**
     * 踏频
     */
    @Ignore
    var minCdc = -1f

    /**
     * The min fields start at -1 and the average and max fields at 0. The has* getters test only
     * average and max against zero, so a zero there hides the row.
     */
    @Ignore
    var aveCadence = 0f

    @Ignore
    var maxCdc = 0f

    @Ignore
    var fakeMaxCdc = 0f

    /**
     * 功率
     */
    @Ignore
    var minPower = -1f

    @Ignore
    var avePower = 0f

    @Ignore
    var maxPower = 0f

    @Ignore
    var fakeMaxPower = 0f

    /**
     * 心率
     */
    @Ignore
    var minHeartRate = -1f

    @Ignore
    var aveHeartRate = 0f

    @Ignore
    var maxHeartRate = 0f

    @Ignore
    var fakeMaxHeartRate = 0f

    /**
     * 速度
     */
    @Ignore
    var minSpeed = -1f

    /**
     * Carried through the Parcel, but the speed rows in both display builders read the stored
     * avgSpeed text rather than this field.
     */
    @Ignore
    var aveSpeed = 0f

    @Ignore
    var maxSpeed = 0f

    @Ignore
    var fakeMaxSpeed = 0f

    /**
     * 海拔
     */
    @Ignore
    var minAltitude = -1f

    @Ignore
    var aveAltitude = 0f

    @Ignore
    var maxAltitude = 0f

    @Ignore
    var fakeMaxAltitude = 0f

    /**
     * 左右踏力平衡
     */
    @Ignore
    var avgLeftRightBalance: Int = 0 //字段代表左腿百分比, 右腿百分比为100-left

    /**
     * 左平顺度
     */
    @Ignore
    var avgLeftPedalSmoothness: Float = 0f

    /**
     * 右平顺度
     */
    @Ignore
    var avgRightPedalSmoothness: Float = 0f

    /**
     * 温度
     */
    @Ignore
    var avgTemperature: Float? = null

    /**
     * If either temperature is non-null, hasTemperature is true; a null one only omits its own
     * row.
     */
    @Ignore
    var maxTemperature: Float? = null

    /**
     * 总上升，下降
     */
    @Ignore
    var totalAscent: Int? = null

    /**
     * Null omits the descent row; if all four grade and climb values are null, that whole section
     * is left out.
     */
    @Ignore
    var totalDescent: Int? = null

    /**
     * 平均，最大 坡度
     */
    @Ignore
    var avgGrade: Float? = null

    /**
     * Shown with one decimal and a percent sign, e.g. 3.14 becomes "3.1%".
     */
    @Ignore
    var maxPosGrade: Float? = null

    /**
     * 平均垂直上升和下降速度
     */
    @Ignore
    var avgVerticalAscentSpeed: Float? = null

    /**
     * Null omits the row; if both vertical speeds are null, the vertical speed title is not added.
     */
    @Ignore
    var avgVerticalDecentSpeed: Float? = null

    /**
     * A lap becomes a row only when DetailInfoLapItem.create returns non-null for it.
     */
    @Ignore
    var laps: List<LapInfo> = emptyList()

    /**
     * 本次运动估算的标准化功率
     */
    @Ignore
    var estimatedNp: Int? = null

    /**
     * 本次运动估算的平均功率
     */
    @Ignore
    var estimatedAvgPower: Int? = null

    /**
     * 左中蹬力通过率
     */
    @Ignore
    var leftTorqueEffectiveness = 0

    /**
     * 右中蹬力通过率
     */
    @Ignore
    var rightTorqueEffectiveness = 0

    /**
     * 功重比
     */
    @Ignore
    var powerWeightRadio:Float? = null

    /**
     * Sections go in a fixed order: base data (only if haseBaseData), time (always), grade and
     * climb, vertical speed, temperature, power, lap statistics, the average/max table, then the
     * activity id. An optional section gets its title only when at least one of its rows is added.
     * The output depends on the current unit settings and GlobalValue.FTP at call time.
     */
    fun getDetailInfos(data:MutableList<Any>){
        data.clear()

        if(haseBaseData){
            data.add(DetailInfoTitle(getString(R.string.basic_data)))

            if(hasDistance){
                val info = DetailInfoDesc(getString(R.string.total_distance),UnitConvertUtil.getDistanceValueFloat(distance?.toFloat()?:0f),UnitConvertUtil.getDistanceUnit())
                data.add(info)
            }

            if(hasAvgSpeed){
                val info = DetailInfoDesc(getString(R.string.avg_speed),UnitConvertUtil.getSpeedValueString(avgSpeed?.toFloat()?:0f),UnitConvertUtil.getSpeedUnit())
                data.add(info)
            }

            if(hasTotalClimb){
                val info = DetailInfoDesc(getString(R.string.total_climb),UnitConvertUtil.getAltitudeUnitValue(climb).toString(),UnitConvertUtil.getAltitudeUnit())
                data.add(info)
            }

            if(hasAvgHR){
                // Heart rate and power are cut toward zero, so 145.9 shows as "145".
                val info = DetailInfoDesc(getString(R.string.average_heart_rate),aveHeartRate.toInt().toString(),"bpm")
                data.add(info)
            }

            if(hasAvgPower){
                val info = DetailInfoDesc(getString(R.string.average_power),avePower.toInt().toString(),"W")
                data.add(info)
            }

            if(hasKcal){
                val info = DetailInfoDesc(getString(R.string.kcal),calories.toString(),"kcal")
                data.add(info)
            }

        }

        // The time section is always added, even when all four values come out as empty strings.
        data.add(DetailInfoTitle(getString(R.string.time)))

        var info = DetailInfoDesc(getString(R.string.record_summary_ride_duration),exerciseTime?:"","")
        data.add(info)

        info = DetailInfoDesc(getString(R.string.total_time),totalMovingTime?:"","")
        data.add(info)

        // A null startTime becomes two spaces, so index 1 is "". A non-null value without a
        // space also gives "".
        info = DetailInfoDesc(getString(R.string.start_time),(startTime?:"  ").split(" ").getOrElse(1){""},"")
        data.add(info)


        // Empty string whenever endTime cannot work out an end time.
        info = DetailInfoDesc(getString(R.string.end_time),endTime,"")
        data.add(info)

        // 坡度
        val items = mutableListOf<Any>()
        // items is a scratch list shared by the grade, vertical speed and power sections. addAll
        // copies its rows into data, so the later items.clear() calls leave rows already added in
        // place.
        avgGrade?.let {
            // Locale.US keeps '.' as the decimal separator whatever the device locale is.
            val info = DetailInfoDesc(getString(R.string.avg_grade),(String.format(Locale.US,"%.1f%%",it)),"")
            items.add(info)
        }

        maxPosGrade?.let {
            val info = DetailInfoDesc(getString(R.string.max_pos_grade),(String.format(Locale.US,"%.1f%%",it)),"")
            items.add(info)
        }

        // The unit is fetched once and used for both the ascent and descent rows.
        val altitudeUnit = UnitConvertUtil.getAltitudeUnit()
        totalAscent?.let {
            val info = DetailInfoDesc(getString(R.string.record_detail_share_climb_total),(UnitConvertUtil.getAltitudeUnitValue(it).toString()),altitudeUnit)
            items.add(info)
        }

        totalDescent?.let {
            val info = DetailInfoDesc(getString(R.string.cumulative_decrease),UnitConvertUtil.getAltitudeUnitValue(it).toString(),altitudeUnit)
            items.add(info)
        }

        // The title goes in only if at least one of the four grade or climb values was present.
        if(items.isNotEmpty()){
            data.add(DetailInfoTitle(getString(R.string.grade_climb)))
            data.addAll(items)
        }

        // 垂直速度
        items.clear()
        // Fetched once for both vertical speed rows.
        val meterSpeedUnit = UnitConvertUtil.getMeterSpeedUnit()
        avgVerticalAscentSpeed?.let {
            val value = UnitConvertUtil.formatMeterSpeed(it)
            val info = DetailInfoDesc(getString(R.string.avg_veritical_ascent_speed),value,meterSpeedUnit)
            items.add(info)
        }

        avgVerticalDecentSpeed?.let {
            val value = UnitConvertUtil.formatMeterSpeed(it)
            val info = DetailInfoDesc(getString(R.string.avg_veritical_decent_speed),value,meterSpeedUnit)
            items.add(info)
        }
        if(items.isNotEmpty()){
            data.add(DetailInfoTitle(getString(R.string.vertical_speed)))
            data.addAll(items)
        }

        // 温度
        if(hasTemperature){
            // The title is added before its rows; hasTemperature ensures that at least one of the
            // two rows follows.
            data.add(DetailInfoTitle(getString(R.string.temperature)))
            avgTemperature?.let {
                val info = DetailInfoDesc(getString(R.string.avg_temperature),UnitConvertUtil.getTemperatureValue(it),UnitConvertUtil.getTemperatureUnit())
                data.add(info)
            }

            maxTemperature?.let {
                val info = DetailInfoDesc(getString(R.string.max_temperature),UnitConvertUtil.getTemperatureValue(it),UnitConvertUtil.getTemperatureUnit())
                data.add(info)
            }
        }

        // 功率
        items.clear()
        // With measured power (avePower or maxPower above zero), only non-zero values are listed.
        // Otherwise the estimated average and NP are shown with the estimate tip, and the NP tip
        // goes in front of it for NP.
        if(hasPower){
            if(avePower > 0){
                val info = DetailInfoDesc(getString(R.string.average_power),avePower.toInt().toString(),"W")
                items.add(info)
            }

            if(maxPower > 0){
                val info = DetailInfoDesc(getString(R.string.maximum_power),maxPower.toInt().toString(),"W")
                items.add(info)
            }

            // Uses the stored np column, cut to an integer.
            if(hasNP){
                val tips = getString(R.string.record_np_tips)
                val info = DetailInfoDesc("NP",np.toInt().toString(),"W",tips)
                items.add(info)
            }

        }else{
            val tips = getString(R.string.record_estimated_tips)
            estimatedAvgPower?.let {
                val info = DetailInfoDesc(getString(R.string.estimated_avg_power),it.toString(),"W", tips)
                items.add(info)
            }

            estimatedNp?.let {
                val subTips = getString(R.string.record_np_tips) + tips
                val info = DetailInfoDesc(getString(R.string.estimated_np),it.toString(),"W", subTips)
                items.add(info)
            }
        }

        // TSS, IF, balance, smoothness and torque rows need measured power. With only estimates,
        // none of them is ever listed.
        if(hasPower){
            if(hasTSS){
                val tips = getString(R.string.record_tss_tips)
                // tss is a Double cut toward zero, e.g. 85.7 shows as "85".
                val info = DetailInfoDesc("TSS",tss.toInt().toString(),"",tips)
                items.add(info)
            }

            if(hasIf){
                val tips = getString(R.string.record_if_tips)
                // For example, np 200 with GlobalValue.FTP 250 gives 0.8, shown as "0.80".
                val info = DetailInfoDesc("IF",String.format(Locale.US,"%.2f",recordIf),"",tips)
                items.add(info)
            }

            if(hasLeftRightBalance){
                // For example, a balance of 48 shows as "48/52" with unit "%".
                val info = DetailInfoDesc(getString(R.string.left_right_balance),"$leftBalance/$rightBalance","%")
                items.add(info)
            }

            if(hasSmoothness){
                // The percent sign is part of the value text and the unit is empty, unlike the
                // balance row.
                val info = DetailInfoDesc(getString(R.string.pedaling_smoothness),"${avgLeftPedalSmoothness.toInt()}/${avgRightPedalSmoothness.toInt()}%","")
                items.add(info)
            }

            if(hasTorqueEffectiveness){
                val info = DetailInfoDesc(getString(R.string.torque_effectiveness),"$leftTorqueEffectiveness/$rightTorqueEffectiveness%","")
                items.add(info)
            }
        }

        // Added whether or not there is measured power, so the power section can appear holding
        // only this row.
        powerWeightRadio?.let {
            // When GlobalValue.unitType is non-zero, the value is divided by 2.2046 before
            // formatting. For example, 3.3 becomes 1.4969, shown as "1.5", with unit "W/" plus
            // getWeightUnit().
            val pD = if(GlobalValue.unitType != 0){
                it / 2.2046f
            }else{
                it
            }
            val info = DetailInfoDesc(getString(R.string.power_weight_radio),(String.format(Locale.US,"%.1f",pD)),"W/" + UnitConvertUtil.getWeightUnit())
            items.add(info)
        }

        if(items.isNotEmpty()){
            data.add(DetailInfoTitle(getString(R.string.power_data)))
            data.addAll(items)
        }

        // Lap Statistics
        var lapTotalDis = 0f
        // Only laps that create() accepts count toward the totals. The lap number is i+1 taken
        // from the full list, so a lap that is skipped leaves a gap in the numbering.
        var lapTotalSec = 0
        val validLaps = mutableListOf<DetailInfoLapItem>()
        laps.forEachIndexed { i, lap ->
            val detailInfoLapItem = DetailInfoLapItem.create(i+1,lap)
            detailInfoLapItem?.let {
                lapTotalSec += it.timeSeconds
                lapTotalDis += it.distance
            }
            detailInfoLapItem?.let {
                validLaps.add(it)
            }
        }
        // The lap section is a title, a header row, one row per accepted lap, and a total row.
        if(validLaps.isNotEmpty()){
            data.add(DetailInfoTitle(getString(R.string.lap_statistics)))
            data.add(DetailInfoLapTitle())
            data.addAll(validLaps)
            //最后一行显示总计
            val totalInfo = DetailInfoLapItem(-1,lapTotalSec,lapTotalDis,lapTotalDis / lapTotalSec * 3600)
            // The total row uses index -1 and speed = distance / seconds * 3600. For example, laps
            // of 10 and 5 over 1800 s give 15 / 1800 * 3600 = 30. If the accepted laps add up to
            // zero seconds, the float division gives Infinity or NaN.
            data.add(totalInfo)
        }

        // Each table row pairs an average with a maximum; the power unit here is lowercase "w".
        if(hasTableData){
            data.add(DetailInfoTableTitle())
            if(hasPower){
                val info = DetailInfoTableDesc(getString(R.string.power),avePower.toInt().toString(),maxPower.toInt().toString(),"w")
                data.add(info)
            }

            if(hasHR){
                val info = DetailInfoTableDesc(getString(R.string.chart_heart_rate),aveHeartRate.toInt().toString(),maxHeartRate.toInt().toString(),"bpm")
                data.add(info)
            }

            if(hasCDC){
                val info = DetailInfoTableDesc(getString(R.string.cdc_param),aveCadence.toInt().toString(),maxCdc.toInt().toString(),"rpm")
                data.add(info)
            }

            if(hasSpeed){
                // The average comes from the stored avgSpeed text and the maximum from the
                // maxSpeed field.
                val info = DetailInfoTableDesc(getString(R.string.chart_speed),UnitConvertUtil.getSpeedValueString(avgSpeed?.toFloat()?:0f),UnitConvertUtil.getSpeedValueString(maxSpeed),UnitConvertUtil.getSpeedUnit())
                data.add(info)
            }

            if(hasAltitude){
                val info = DetailInfoTableDesc(getString(R.string.chart_altitude),UnitConvertUtil.getAltitudeUnitValue(aveAltitude).toString(),UnitConvertUtil.getAltitudeUnitValue(maxAltitude).toString(),UnitConvertUtil.getAltitudeUnit())
                data.add(info)
            }
        }

        // The activity id row is always the last entry.
        data.add(DetailInfoActivityId(id))
    }

    /**
     * Adds totalMovingTime (hours:minutes:seconds; only the first three colon parts are read) to
     * the part of startTime after its first space, which must match HH:mm:ss. For example,
     * 23:30:00 plus 01:15:00 is 84600 + 4500 = 89100 s, mod 86400 = 2700 s, giving "00:45:00".
     * Returns "" when either field is null or empty, when startTime has no space, or when parsing
     * fails; failures are logged.
     */
    val endTime:String get(){
        try {
            if(startTime.isNullOrEmpty() || totalMovingTime.isNullOrEmpty())return ""

            if(startTime!!.contains(" ")){
                val startTimeS:String = startTime!!.split(" ")[1]
                val timeFormat = DateTimeFormatter.ofPattern("HH:mm:ss")
                val startDT = LocalTime.parse(startTimeS,timeFormat)
                val totalSecond:Int = startDT.toSecondOfDay()

                val durationParts = totalMovingTime!!.split(":").map {
                    it.toInt()
                }
                val totalDuration:Int = durationParts[0] * 3600 + durationParts[1] * 60 + durationParts[2]
                // The modulo keeps the value inside one day, as ofSecondOfDay requires; durations
                // of a day or more lose their whole days.
                val endSecond = (totalSecond + totalDuration) % (3600 * 24)
                val endDT = LocalTime.ofSecondOfDay(endSecond.toLong())
                val timeF = DateTimeFormatter.ofPattern("HH:mm:ss")
                return endDT.format(timeF)
            }

        }catch (e:Exception){
            loge("Record","getEndTime fail:${Log.getStackTraceString(e)}")
        }
        return ""
    }

    val hasTotalClimb: Boolean get(){
        return climb > 0f
    }

    val hasAvgHR: Boolean get(){
        return aveHeartRate > 0f
    }

    val hasAvgPower: Boolean get(){
        return avePower > 0f
    }

    val hasKcal: Boolean get(){
        return calories > 0
    }

    /**
     * Decides between measured and estimated power rows in both display builders.
     */
    val hasPower: Boolean get(){
        return avePower > 0f || maxPower > 0f
    }

    val hasOtherData : Boolean get(){
        return hasPower || hasNP || hasTSS ||  hasIf || hasLeftRightBalance || hasSmoothness
    }

    val hasNP: Boolean get(){
        return np > 0f
    }

    /**
     * Null counts as zero; text that is not a number throws NumberFormatException here, and so in
     * every getter that calls this.
     */
    val hasDistance : Boolean get(){
        return (distance?.toFloat()?:0f) > 0f
    }

    val hasAvgSpeed : Boolean get(){
        return (avgSpeed?.toFloat()?:0f) > 0f
    }

    val hasIf: Boolean
        get() = recordIf > 0f

    /**
     * True if any of the six base-data rows would be shown.
     */
    val haseBaseData: Boolean get(){
        return hasDistance || hasAvgSpeed || hasTotalClimb || hasAvgHR || hasAvgPower || hasKcal
    }

    val hasTemperature:Boolean get(){
        return avgTemperature != null || maxTemperature != null
    }

    /**
     * Clears data and fills the summary tiles in this order: average speed, duration, climb,
     * power, heart rate, balance, NP, smoothness, torque. It makes the same
     * measured-versus-estimated choice as getDetailInfos.
     */
    fun getHeaderRideInfos(data:MutableList < RideInfo >){
        data.clear()
        if(hasAvgSpeed){
            val info = RideInfo(UnitConvertUtil.getSpeedValueString(avgSpeed?.toFloat()?:0f),UnitConvertUtil.getSpeedUnit(),getString(R.string.record_detail_share_avg_speed))
            data.add(info)
        }

        // let on a Boolean always runs its block, so the duration tile is added every time, with
        // "" when exerciseTime is null.
        hasAvgSpeed.let {
            val info = RideInfo(exerciseTime?: "",""
                ,getString(R.string.record_summary_ride_duration))
            data.add(info)
        }

        if(hasTotalClimb){
            val info = RideInfo(UnitConvertUtil.getAltitudeUnitValue(climb).toString(),UnitConvertUtil.getAltitudeUnit(),getString(R.string.record_detail_share_climb_total))
            data.add(info)
        }

        // If only maxPower is above zero, neither a measured nor an estimated average power tile
        // is added.
        if(hasPower){
            if(hasAvgPower){
                val info = RideInfo(avePower.toInt().toString(),"W",getString(R.string.average_power))
                data.add(info)
            }
        }else{
            estimatedAvgPower?.let {
                val tips = getString(R.string.record_estimated_tips)
                val info = RideInfo(it.toString(),"W",getString(R.string.estimated_avg_power),tips)
                data.add(info)
            }
        }

        if(hasAvgHR){
            val info = RideInfo(aveHeartRate.toInt().toString(),"bpm",getString(R.string.average_heart_rate))
            data.add(info)
        }

        if(hasLeftRightBalance){
            val info = RideInfo("$leftBalance/$rightBalance","%",getString(R.string.left_right_balance))
            data.add(info)
        }

        if(hasPower){
            if(hasNP){
                val tips = getString(R.string.record_np_tips)
                val info = RideInfo(np.toInt().toString(),"W","NP",tips)
                data.add(info)
            }
        }else{
            // The tip is the NP tip followed by the estimate tip, the same text getDetailInfos
            // builds.
            estimatedNp?.let {
                val estimatedStr = getString(R.string.estimated_np)
                val tips = getString(R.string.record_np_tips) + getString(R.string.record_estimated_tips)
                val info = RideInfo(it.toString(),"W",estimatedStr ,tips)
                data.add(info)
            }
        }

        if(hasSmoothness){
            val info = RideInfo("${avgLeftPedalSmoothness.toInt()}/${avgRightPedalSmoothness.toInt()}","%",getString(R.string.pedaling_smoothness))
            data.add(info)
        }

        if(hasTorqueEffectiveness){
            val info = RideInfo("$leftTorqueEffectiveness/$rightTorqueEffectiveness","%",getString(R.string.torque_effectiveness))
            data.add(info)
        }

    }

    /**
     * Both sides are 0 without balance data; for example, 48 gives 48 on the left and 52 on the
     * right.
     */
    val leftBalance: Int get() = if (hasLeftRightBalance) avgLeftRightBalance else 0

    val rightBalance: Int get() = if (hasLeftRightBalance) 100 - avgLeftRightBalance else 0

    val hasLeftRightBalance: Boolean get() = (avgLeftRightBalance > 0)

    /**
     * Gated on the stored power column, not on hasPower, so IF can be non-zero while no measured
     * power rows are shown.
     */
    val recordIf: Float
        get() = if (power > 0) np / GlobalValue.FTP else 0f

    val hasSmoothness: Boolean get() = (avgLeftPedalSmoothness > 0f || avgRightPedalSmoothness > 0f)

    /**
     * Uses != 0, so negative values count too, unlike the > 0 checks of the other flags.
     */
    val hasTorqueEffectiveness: Boolean get() = (leftTorqueEffectiveness != 0 || rightTorqueEffectiveness != 0)

    val hasTSS: Boolean get() = tss > 0f

    /**
     * Returns 0.0 when the power column is 0 or below. Otherwise exerciseTime is turned into
     * seconds: part 0 counts as hours, part 1 as minutes, and any later part as seconds, so
     * "1:30:15" gives 3600 + 1800 + 15 = 5415. A null exerciseTime gives 0 s, and a non-integer
     * part throws NumberFormatException. The result comes from CourseCalculateTool.calculateTSS,
     * given np, np / FTP, the duration and GlobalValue.FTP.
     */
    val tss: Double
        get() {
            if (power <= 0) {
                return 0.0
            }

            var duration = 0
            exerciseTime?.run {
                split(":").forEachIndexed { index, interval ->
                    duration += when (index) {
                        0 -> interval.toInt() * 3600
                        1 -> interval.toInt() * 60
                        else -> interval.toInt()
                    }
                }
            }

            return CourseCalculateTool.calculateTSS(np, np / GlobalValue.FTP, duration, GlobalValue.FTP)
        }

    /**
     * Controls whether the average/max table header and rows are added.
     */
    val hasTableData: Boolean
        get() = hasPower || hasHR || hasCDC || hasSpeed || hasAltitude

    val hasHR: Boolean
        get() = aveHeartRate > 0f || maxHeartRate > 0f

    val hasCDC: Boolean
        get() = aveCadence > 0f || maxCdc > 0f

    val hasSpeed: Boolean
        get() = (avgSpeed?.toFloat()?:0f) > 0f || maxSpeed > 0f

    val hasAltitude: Boolean
        get() = aveAltitude > 0f || maxAltitude > 0f

    /**
     * 0 means no special objects such as file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(o: Any?): Boolean {
        if (this === o)
            return true
        if (Record::class.java != o?.javaClass)
            return false

        val record = o as Record

        if (avgSpeed != record.avgSpeed)
            return false
        if (calories != record.calories)
            return false
        if (np != record.np)
            return false
        if (climb != record.climb)
            return false
        if (distance != record.distance)
            return false
        if (exerciseTime != record.exerciseTime)
            return false
        if (fileUrl != record.fileUrl)
            return false
        if (heartRate != record.heartRate)
            return false
        if (id != record.id)
            return false
        if (inOrOut != record.inOrOut)
            return false
        if (isDelete != record.isDelete)
            return false
        if (nowDay != record.nowDay)
            return false
        if (nowTime != record.nowTime)
            return false
        if (power != record.power)
            return false
        if (startTime != record.startTime)
            return false
        if (thumbnail != record.thumbnail)
            return false
        if (totalMovingTime != record.totalMovingTime)
            return false
        if (month != record.month)
            return false
        if (day != record.day)
            return false
        if (!deleted.equals(record.deleted))
            return false
        if (heartRateObj != null) {
            if (record.heartRateObj == null)
                return false
            if (!(heartRateObj as Array<RateZ>).contentEquals(record.heartRateObj as Array<RateZ>))
                return false
        } else if (record.heartRateObj != null)
            return false
        if (powerObj != null) {
            if (record.powerObj == null)
                return false
            if (!(powerObj as Array<RateZ>).contentEquals(record.powerObj as Array<RateZ>))
                return false
        } else if (record.powerObj != null)
            return false
        if(!timeDurationFormat.equals(record.timeDurationFormat))
            return false
        if(fourPowers != record.fourPowers)
            return false
        if(ftp != record.ftp)
            return false

        if(mhr != record.mhr)
            return false

        if(deviceTypeName != record.deviceTypeName)
            return false

        return true
    }


    /**
     * Uses the same fields as equals, so equal records get equal hashes. A null or empty
     * fourPowers and a null deviceTypeName add no step to the hash.
     */
    override fun hashCode(): Int {
        var result = avgSpeed?.hashCode() ?: 0
        result = 31 * result + calories
        result = 31 * result + np.hashCode()
        result = 31 * result + climb.hashCode()
        result = 31 * result + (distance?.hashCode() ?: 0)
        result = 31 * result + (exerciseTime?.hashCode() ?: 0)
        result = 31 * result + (fileUrl?.hashCode() ?: 0)
        result = 31 * result + heartRate
        result = 31 * result + id.hashCode()
        result = 31 * result + inOrOut
        result = 31 * result + isDelete
        result = 31 * result + nowDay
        result = 31 * result + nowTime
        result = 31 * result + power
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + (thumbnail?.hashCode() ?: 0)
        result = 31 * result + (totalMovingTime?.hashCode() ?: 0)
        result = 31 * result + (month?.hashCode() ?: 0)
        result = 31 * result + (day?.hashCode() ?: 0)
        result = 31 * result + deleted.hashCode()
        result = 31 * result + (heartRateObj?.contentHashCode() ?: 0)
        result = 31 * result + (powerObj?.contentHashCode() ?: 0)
        result = 31 * result + timeDurationFormat.hashCode()
        fourPowers?.forEach {
            result = 31 * result + it.hashCode()
        }
        result = 31 * result + ftp.hashCode()
        result = 31 * result + mhr.hashCode()
        deviceTypeName?.let {
            result = 31 * result + it.hashCode()
        }
        return result
    }


    override fun toString(): String {
        return "Record(avgSpeed=$avgSpeed, calories=$calories, np=$np, climb=$climb, distance=$distance, " +
                "exerciseTime=$exerciseTime, fileUrl=$fileUrl, heartRate=$heartRate, id=$id, " +
                "inOrOut=$inOrOut, isDelete=$isDelete, nowDay=$nowDay, nowTime=$nowTime, " +
                "power=$power, startTime=$startTime, thumbnail=$thumbnail, " +
                "totalMovingTime=$totalMovingTime, month=$month, day=$day, " +
                "deleted=$deleted, heartRateZString=$heartRateZString, powerZString=$powerZString, " +
                "courseId=$courseId, deviceId=$deviceId, name=$name, fourPowers=$fourPowers, ftp=$ftp, mhr=$mhr, " +
                "deviceTypeName=$deviceTypeName" +
                ")"

    }

    /**
     * Falls back to GlobalValue.FTP, converted with toInt(), when the stored ftp is 0 or below.
     */
    val wrappedFTP: Int get(){
        if(ftp <= 0){
            return GlobalValue.FTP.toInt()
        }else{
            return ftp
        }
    }

    /**
     * Falls back to GlobalValue.MHR when the stored mhr is 0 or below.
     */
    val wrappedMHR: Int get(){
        if(mhr <= 0){
            return GlobalValue.MHR
        }else{
            return mhr
        }
    }

    /**
     * 是否为保存在P6里的Fit文件
     */
    val isP6Fit:Boolean get(){
        return inOrOut == 2
    }

    /**
     * The order here must match the Parcel constructor exactly: primary-constructor fields in
     * declaration order, then timeDurationFormat, the two RateZ arrays, the float statistics,
     * balance and smoothness, the nullable values, laps, estimates, torque and power-to-weight. A
     * new field must go in the same place on both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avgSpeed)
        parcel.writeInt(calories)
        parcel.writeFloat(np)
        parcel.writeFloat(climb)
        parcel.writeString(distance)
        parcel.writeString(exerciseTime)
        parcel.writeString(fileUrl)
        parcel.writeInt(heartRate)
        parcel.writeString(id)
        parcel.writeInt(inOrOut)
        parcel.writeInt(isDelete)
        parcel.writeInt(nowDay)
        parcel.writeInt(nowTime)
        parcel.writeInt(power)
        parcel.writeString(startTime)
        parcel.writeString(thumbnail)
        parcel.writeString(totalMovingTime)
        parcel.writeString(month)
        parcel.writeString(day)
        parcel.writeByte(if (deleted) 1 else 0)
        parcel.writeString(heartRateZString)
        parcel.writeString(powerZString)
        parcel.writeString(courseId)
        parcel.writeString(deviceId)
        parcel.writeString(name)
        // Written as the string from FourPowersConverters.formList and rebuilt with toList; on
        // read, a null string gives an empty list.
        parcel.writeString(FourPowersConverters().formList(fourPowers))
        parcel.writeInt(ftp)
        parcel.writeInt(mhr)
        parcel.writeString(deviceTypeName)
        parcel.writeString(timeDurationFormat)

        // Writes the array length, then each element, nulls included.
        val heartRateObjSize = heartRateObj?.size ?: 0
        parcel.writeInt(heartRateObjSize)
        for (i in 0 until heartRateObjSize) {
            parcel.writeParcelable(heartRateObj?.get(i), 0)
        }

        val powerObjSize = powerObj?.size ?: 0
        parcel.writeInt(powerObjSize)
        for (i in 0 until powerObjSize) {
            parcel.writeParcelable(powerObj?.get(i), 0)
        }

        parcel.writeFloat(minCdc)
        parcel.writeFloat(aveCadence)
        parcel.writeFloat(maxCdc)
        parcel.writeFloat(fakeMaxCdc)
        parcel.writeFloat(minPower)
        parcel.writeFloat(avePower)
        parcel.writeFloat(maxPower)
        parcel.writeFloat(fakeMaxPower)
        parcel.writeFloat(minHeartRate)
        parcel.writeFloat(aveHeartRate)
        parcel.writeFloat(maxHeartRate)
        parcel.writeFloat(fakeMaxHeartRate)
        parcel.writeFloat(minSpeed)
        parcel.writeFloat(aveSpeed)
        parcel.writeFloat(maxSpeed)
        parcel.writeFloat(fakeMaxSpeed)
        parcel.writeFloat(minAltitude)
        parcel.writeFloat(aveAltitude)
        parcel.writeFloat(maxAltitude)
        parcel.writeFloat(fakeMaxAltitude)
        parcel.writeInt(avgLeftRightBalance)
        parcel.writeFloat(avgLeftPedalSmoothness)
        parcel.writeFloat(avgRightPedalSmoothness)
        // writeValue records a type tag, so null survives; the reader restores it with as? casts.
        parcel.writeValue(avgTemperature)
        parcel.writeValue(maxTemperature)
        parcel.writeValue(totalAscent)
        parcel.writeValue(totalDescent)
        parcel.writeValue(avgGrade)
        parcel.writeValue(maxPosGrade)
        parcel.writeValue(avgVerticalAscentSpeed)
        parcel.writeValue(avgVerticalDecentSpeed)
        // Writes the count first, then each lap; the reader skips laps that read back as null.
        parcel.writeInt(laps.size)
        laps.forEach {
            parcel.writeParcelable(it,0)
        }
        parcel.writeValue(estimatedNp)
        parcel.writeValue(estimatedAvgPower)
        // Non-null Ints written with writeValue; the reader casts them back with a plain as Int.
        parcel.writeValue(leftTorqueEffectiveness)
        parcel.writeValue(rightTorqueEffectiveness)
        parcel.writeValue(powerWeightRadio)
    }

    /**
     * Android looks for a Parcelable creator under the name CREATOR; newArray only allocates an
     * array of nulls.
     */
    companion object CREATOR : Parcelable.Creator<Record?> {
        override fun createFromParcel(parcel: Parcel): Record {
            return Record(parcel)
        }

        override fun newArray(size: Int): Array<Record?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the primary-constructor values in the order writeToParcel wrote them. A null id and
     * null text for the non-null String fields become "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString()?:"",
        parcel.readString()?:"",
        parcel.readString()?:"",
        parcel.readString()?:"",
        parcel.readString()?:"",
        parcel.readString()?.run {
            FourPowersConverters().toList(this)
        }?: listOf(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    ) {
        // Continues reading the @Ignore fields in the order writeToParcel wrote them after the
        // constructor fields.
        timeDurationFormat = parcel.readString()?:""

        val heartRateObjSize = parcel.readInt()
        val heartRateObjTmp = mutableListOf<RateZ>()
        for (i in 0 until heartRateObjSize) {
            // Null items are dropped here, so the rebuilt array can be shorter than the count that
            // was written.
            val item = parcel.readParcelable<RateZ>(Record::class.java.classLoader)
            item?.let {
                heartRateObjTmp.add(it)
            }
        }
        // Builds new RateZ(0f, "") objects and copies only rate and z from each item that was
        // read.
        heartRateObj = Array(heartRateObjTmp.size){ RateZ(0f,"") }
        heartRateObjTmp.forEachIndexed { index, rateZ ->
            heartRateObj?.get(index)?.rate = rateZ.rate
            heartRateObj?.get(index)?.z = rateZ.z
        }

        val powerObjSize = parcel.readInt()

        val powerObjTemp = mutableListOf<RateZ>()
        for (i in 0 until powerObjSize) {
            val item = parcel.readParcelable<RateZ>(Record::class.java.classLoader)
            item?.let {
                powerObjTemp.add(it)
            }
        }

        powerObj = Array(powerObjTemp.size){ RateZ(0f,"") }
        powerObjTemp.forEachIndexed { index, rateZ ->
            powerObj?.get(index)?.rate = rateZ.rate
            powerObj?.get(index)?.z = rateZ.z
        }

        minCdc = parcel.readFloat()
        aveCadence = parcel.readFloat()
        maxCdc = parcel.readFloat()
        fakeMaxCdc = parcel.readFloat()
        minPower = parcel.readFloat()
        avePower = parcel.readFloat()
        maxPower = parcel.readFloat()
        fakeMaxPower = parcel.readFloat()
        minHeartRate = parcel.readFloat()
        aveHeartRate = parcel.readFloat()
        maxHeartRate = parcel.readFloat()
        fakeMaxHeartRate = parcel.readFloat()
        minSpeed = parcel.readFloat()
        aveSpeed = parcel.readFloat()
        maxSpeed = parcel.readFloat()
        fakeMaxSpeed = parcel.readFloat()
        minAltitude = parcel.readFloat()
        aveAltitude = parcel.readFloat()
        maxAltitude = parcel.readFloat()
        fakeMaxAltitude = parcel.readFloat()
        avgLeftRightBalance = parcel.readInt()
        avgLeftPedalSmoothness = parcel.readFloat()
        avgRightPedalSmoothness = parcel.readFloat()
        avgTemperature = parcel.readValue(Float::class.java.classLoader) as? Float
        maxTemperature = parcel.readValue(Float::class.java.classLoader) as? Float
        totalAscent = parcel.readValue(Int::class.java.classLoader) as? Int
        totalDescent = parcel.readValue(Int::class.java.classLoader) as? Int
        avgGrade = parcel.readValue(Float::class.java.classLoader) as? Float
        maxPosGrade = parcel.readValue(Float::class.java.classLoader) as? Float
        avgVerticalAscentSpeed = parcel.readValue(Float::class.java.classLoader) as? Float
        avgVerticalDecentSpeed = parcel.readValue(Float::class.java.classLoader) as? Float
        // Reads the written count; laps that come back null are skipped.
        val lapsSize = parcel.readInt()
        laps = mutableListOf<LapInfo>().apply {
            for(i in 0 until lapsSize){
                parcel.readParcelable<LapInfo>(LapInfo::class.java.classLoader)?.let {
                    add(it)
                }
            }
        }
        estimatedNp = parcel.readValue(Int::class.java.classLoader) as? Int
        estimatedAvgPower = parcel.readValue(Int::class.java.classLoader) as? Int
        // No as? here: writeToParcel always writes a non-null Int at this position.
        leftTorqueEffectiveness = parcel.readValue(Int::class.java.classLoader) as Int
        rightTorqueEffectiveness = parcel.readValue(Int::class.java.classLoader) as Int
        powerWeightRadio = parcel.readValue(Float::class.java.classLoader) as? Float
    }

    constructor() : this(null,0,0f,0f,null,null,null,0,"",0,0,
            0,0,0,null,null,null,null, null, false,"","","","","")
}
