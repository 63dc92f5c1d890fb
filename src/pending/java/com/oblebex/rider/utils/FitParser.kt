package com.oblebex.rider.utils

import android.util.Log

import com.oblebex.rider.entity.AltitudeInfo
import com.oblebex.rider.entity.CadenceInfo
import com.oblebex.rider.entity.FitPowerInfo
import com.oblebex.rider.entity.FitRecordInfo
import com.oblebex.rider.entity.HeartRateInfo
import com.oblebex.rider.entity.SpeedInfo
import com.garmin.fit.Z0_2
import com.garmin.fit.d0_2

import java.io.FileInputStream

object FitParser {

    /**
     * Reads a FIT file in two passes. The first pass walks the fitFile.c() messages for summary
     * values, and the second walks the fitFile.b() records to build each series and lower the
     * minimums. It never throws: any failure is logged, and whatever was filled in by then is
     * returned.
     */
    fun parseFitFile(filePath: String): FitRecordInfo {
        // Every metric starts absent, with zero stats and an empty series, so a file that cannot
        // be opened yields all-empty info.
        val altitudeInfo = AltitudeInfo(false, 0f, 0f, 0f, ArrayList())
        val heartRateInfo = HeartRateInfo(false, 0, 0, 0, ArrayList())
        val fitPowerInfo = FitPowerInfo(false, 0, 0, 0, ArrayList())
        val cadenceInfo = CadenceInfo(false, 0, 0, 0, ArrayList())
        val speedInfo = SpeedInfo(false, 0f, 0f, 0f, ArrayList())

        try {
            val fileInputStream = FileInputStream(filePath)

            val decode = d0_2()
            val fitFile = decode.a(fileInputStream)
            run loop@{
                // A null or zero value counts as absent. A later message with a value overwrites
                // an earlier one, so the last such message wins.
                fitFile.c().forEach { mesg ->

                    if (mesg.K() != null && mesg.K() != 0f) {
                        altitudeInfo.containAltitude = true
                        altitudeInfo.minAltitude = mesg.Q()
                        altitudeInfo.maxAltitude = mesg.K()
                        altitudeInfo.avgAltitude = mesg.x()
                    }
                    // This second source is used only when no message so far gave altitude through
                    // the first check.
                    if (!altitudeInfo.containAltitude && mesg.H() != null && mesg.H() != 0f) {
                        altitudeInfo.containAltitude = true
                        altitudeInfo.minAltitude = mesg.J()
                        altitudeInfo.maxAltitude = mesg.H()
                        altitudeInfo.avgAltitude = mesg.F()
                    }

                    if (mesg.M() != null && mesg.M() != 0.toShort()) {
                        // The minimum is seeded from the same value as the maximum and can only be
                        // lowered by the record pass.
                        heartRateInfo.containHeartRate = true
                        heartRateInfo.maxHeartRate = mesg.M()
                        heartRateInfo.avgHeartRate = mesg.A()
                        heartRateInfo.minHeartRate = mesg.M()
                    }

                    if (mesg.O() != null && mesg.O() != 0) {
                        fitPowerInfo.containPower = true
                        fitPowerInfo.maxPower = mesg.O()
                        fitPowerInfo.avgPower = mesg.D()
                        fitPowerInfo.minPower = mesg.O()
                    }

                    if (mesg.L() != null && mesg.L() != 0.toShort()) {
                        cadenceInfo.containCdc = true
                        cadenceInfo.maxCadence = mesg.L()
                        cadenceInfo.avgCadence = mesg.y()
                        cadenceInfo.minCadence = mesg.L()
                    }

                    if (mesg.P() != null && mesg.P() != 0f) {
                        speedInfo.containSpeed = true
                        speedInfo.maxSpeed = mesg.P()
                        speedInfo.avgSpeed = mesg.E()
                    }
                    if (!speedInfo.containSpeed && mesg.I() != null && mesg.I() != 0f) {
                        speedInfo.containSpeed = true
                        speedInfo.maxSpeed = mesg.I()
                        speedInfo.avgSpeed = mesg.G()
                    }
                    // minSpeed starts at maxSpeed so that the record pass can only lower it.
                    if (speedInfo.containSpeed) {
                        speedInfo.minSpeed = speedInfo.maxSpeed
                    }
                }

                fitFile.b().forEach { res ->
                    res as Z0_2

                    // Series are collected only for metrics found in the first pass. A null
                    // reading is written back as 0 and added as 0.
                    if (altitudeInfo.containAltitude) {
                        if (res.x() == null) {
                            res.C(0f)
                        }
                        altitudeInfo.altitudes.add(res.x())
                    }
                    // Readings above 220 are stored as 0. Only readings between 1 and the current
                    // minimum lower minHeartRate, so a 0 never becomes the minimum.
                    if (heartRateInfo.containHeartRate) {
                        if (res.z() == null) {
                            res.F(0)
                        } else if (res.z() > 220) {//心率超出范围 设置为0
                            res.F(0)
                        } else if (res.z() > 0 && res.z() < heartRateInfo.minHeartRate) {
                            heartRateInfo.minHeartRate = res.z()
                        }
                        heartRateInfo.heartRates.add(res.z())
                    }
                    if (fitPowerInfo.containPower) {
                        if (res.A() == null) {
                            res.I(0)
                        }  else if (res.A() < fitPowerInfo.minPower){
                            fitPowerInfo.minPower = res.A()
                        }
                    }
                    // Power readings are collected even when the first pass found no power, so the
                    // fallback below can derive stats from them.
                    fitPowerInfo.powers.add(res.A() ?: 0)

                    // A recorded 0 is not null, so it can lower minCadence to 0. The same holds
                    // for minSpeed and minPower below.
                    if (cadenceInfo.containCdc) {
                        if (res.y() == null) {
                            res.D(0)
                        } else if (res.y() < cadenceInfo.minCadence){
                            cadenceInfo.minCadence = res.y()
                        }
                        cadenceInfo.cadences.add(res.y())
                    }

                    if (speedInfo.containSpeed) {
                        if (res.B() == null) {
                            res.K(0f)
                        } else if (res.B() < speedInfo.minSpeed) {
                            speedInfo.minSpeed = res.B()
                        }
                        speedInfo.speeds.add(res.B())
                    }

                }

                // This stays true for an empty list or a list of only zeros.
                var fitPowerInvalid = true
                if (fitPowerInfo.powers.isNotEmpty()) {
                    for (power in fitPowerInfo.powers) {
                        if (power != 0) {
                            fitPowerInvalid = false
                            break
                        }
                    }
                }

                // Stats are derived from the records only when the first pass found no power but
                // some record has nonzero power. For example, [0, 100, 200] gives min 0, max 200
                // and avg 100.
                if (!fitPowerInfo.containPower && !fitPowerInvalid) {
                    // The sum is kept in a Long so a long ride cannot overflow Int before the
                    // division. The average is truncated, so 301 / 2 gives 150.
                    var temp: Long = 0
                    var maxPower = Int.MIN_VALUE
                    var minPower = Int.MAX_VALUE

                    fitPowerInfo.powers.forEach {
                        temp += it
                        maxPower = maxPower.coerceAtLeast(it)
                        minPower = minPower.coerceAtMost(it)
                    }
                    fitPowerInfo.minPower = minPower
                    fitPowerInfo.maxPower = maxPower
                    fitPowerInfo.avgPower = (temp / fitPowerInfo.powers.size).toInt()
                    fitPowerInfo.containPower = true
                }
            }
        } catch (e: Exception) {
            LogHelper.loge("FitParser", "parseFitFile fail: ${Log.getStackTraceString(e)}")
        }
        return FitRecordInfo(
            altitudeInfo,
            heartRateInfo,
            fitPowerInfo,
            cadenceInfo,
            speedInfo
        )
    }

    private const val TAG = "FitParser"

}
