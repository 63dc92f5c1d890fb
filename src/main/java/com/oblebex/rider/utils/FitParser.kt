/*
 * Decodes a FIT activity file from a path into summaries and series for altitude, heart rate,
 * power, cadence and speed. Five mutable info objects start empty and flagged as absent. Session
 * messages set the flags, the maximum and average values, and a seed for each minimum. Record
 * messages then append one sample per record to each flagged series and lower the seeded minimums.
 * Power is handled apart: its series is filled for every record, so when sessions give no power
 * its statistics can be derived from the records afterwards.
 */
package com.oblebex.rider.utils

import android.util.Log

import com.oblebex.rider.entity.AltitudeInfo
import com.oblebex.rider.entity.CadenceInfo
import com.oblebex.rider.entity.FitPowerInfo
import com.oblebex.rider.entity.FitRecordInfo
import com.oblebex.rider.entity.HeartRateInfo
import com.oblebex.rider.entity.SpeedInfo
import com.garmin.fit.FitDecoder
import com.garmin.fit.RecordMesg

import java.io.FileInputStream

object FitParser {

    /**
     * Reads a FIT file in two passes. The first pass walks the session messages for summary
     * values, and the second walks the record messages to build each series and lower the
     * minimums. It never throws: any failure is logged, and whatever was filled in by then is
     * returned.
     */
    fun parseFitFile(filePath: String): FitRecordInfo {
        // Every metric starts flagged as absent with zeroed statistics and an empty list, which is
        // also what the caller receives for a metric the file lacks or when decoding fails.
        val altitudeInfo = AltitudeInfo(false, 0f, 0f, 0f, ArrayList())
        val heartRateInfo = HeartRateInfo(false, 0, 0, 0, ArrayList())
        val fitPowerInfo = FitPowerInfo(false, 0, 0, 0, ArrayList())
        val cadenceInfo = CadenceInfo(false, 0, 0, 0, ArrayList())
        val speedInfo = SpeedInfo(false, 0f, 0f, 0f, ArrayList())

        try {
            val fileInputStream = FileInputStream(filePath)

            val decode = FitDecoder()
            // use closes the stream once decoding returns or throws; the decoded messages are then
            // read from memory.
            val fitFile = fileInputStream.use { decode.decode(it) }
            run loop@{
                // A zero maximum is treated as no data. With several sessions, any later one
                // carrying a non-zero plain value overwrites earlier values, while the enhanced
                // fallbacks apply only while nothing has been found yet.
                fitFile.sessionMesgs.forEach { mesg ->

                    if (mesg.maxAltitude != null && mesg.maxAltitude != 0f) {
                        altitudeInfo.containAltitude = true
                        altitudeInfo.minAltitude = mesg.minAltitude
                        altitudeInfo.maxAltitude = mesg.maxAltitude
                        altitudeInfo.avgAltitude = mesg.avgAltitude
                    }
                    if (!altitudeInfo.containAltitude && mesg.enhancedMaxAltitude != null && mesg.enhancedMaxAltitude != 0f) {
                        altitudeInfo.containAltitude = true
                        altitudeInfo.minAltitude = mesg.enhancedMinAltitude
                        altitudeInfo.maxAltitude = mesg.enhancedMaxAltitude
                        altitudeInfo.avgAltitude = mesg.enhancedAvgAltitude
                    }

                    if (mesg.maxHeartRate != null && mesg.maxHeartRate != 0.toShort()) {
                        heartRateInfo.containHeartRate = true
                        heartRateInfo.maxHeartRate = mesg.maxHeartRate
                        heartRateInfo.avgHeartRate = mesg.avgHeartRate
                        // The minimum is seeded with the session maximum so the record pass can
                        // only lower it; e.g. max 180 and records 150 and 0 end with min 150,
                        // since zeros are skipped for heart rate.
                        heartRateInfo.minHeartRate = mesg.maxHeartRate
                    }

                    if (mesg.maxPower != null && mesg.maxPower != 0) {
                        fitPowerInfo.containPower = true
                        fitPowerInfo.maxPower = mesg.maxPower
                        fitPowerInfo.avgPower = mesg.avgPower
                        fitPowerInfo.minPower = mesg.maxPower
                    }

                    if (mesg.maxCadence != null && mesg.maxCadence != 0.toShort()) {
                        cadenceInfo.containCdc = true
                        cadenceInfo.maxCadence = mesg.maxCadence
                        cadenceInfo.avgCadence = mesg.avgCadence
                        cadenceInfo.minCadence = mesg.maxCadence
                    }

                    if (mesg.maxSpeed != null && mesg.maxSpeed != 0f) {
                        speedInfo.containSpeed = true
                        speedInfo.maxSpeed = mesg.maxSpeed
                        speedInfo.avgSpeed = mesg.avgSpeed
                    }
                    if (!speedInfo.containSpeed && mesg.enhancedMaxSpeed != null && mesg.enhancedMaxSpeed != 0f) {
                        speedInfo.containSpeed = true
                        speedInfo.maxSpeed = mesg.enhancedMaxSpeed
                        speedInfo.avgSpeed = mesg.enhancedAvgSpeed
                    }
                    if (speedInfo.containSpeed) {
                        speedInfo.minSpeed = speedInfo.maxSpeed
                    }
                }

                // Null fields are written back as zero on the record itself before being appended,
                // so each flagged series gets one entry per record and stays aligned with the
                // others.
                fitFile.recordMesgs.forEach { res ->
                    res as RecordMesg

                    // Altitude keeps the session minimum; records only fill the series.
                    if (altitudeInfo.containAltitude) {
                        if (res.altitude == null) {
                            res.altitude = 0f
                        }
                        altitudeInfo.altitudes.add(res.altitude)
                    }
                    if (heartRateInfo.containHeartRate) {
                        if (res.heartRate == null) {
                            res.heartRate = 0
                        } else if (res.heartRate > 220) {//心率超出范围 设置为0
                            res.heartRate = 0
                        } else if (res.heartRate > 0 && res.heartRate < heartRateInfo.minHeartRate) {
                            heartRateInfo.minHeartRate = res.heartRate
                        }
                        heartRateInfo.heartRates.add(res.heartRate)
                    }
                    if (fitPowerInfo.containPower) {
                        if (res.power == null) {
                            res.power = 0
                        }  else if (res.power < fitPowerInfo.minPower){
                            fitPowerInfo.minPower = res.power
                        }
                    }
                    // Appended outside the containPower check, so the power series is built even
                    // when sessions report no power; the fallback below relies on that.
                    fitPowerInfo.powers.add(res.power ?: 0)

                    if (cadenceInfo.containCdc) {
                        if (res.cadence == null) {
                            res.cadence = 0
                        } else if (res.cadence < cadenceInfo.minCadence){
                            cadenceInfo.minCadence = res.cadence
                        }
                        cadenceInfo.cadences.add(res.cadence)
                    }

                    if (speedInfo.containSpeed) {
                        if (res.speed == null) {
                            res.speed = 0f
                        } else if (res.speed < speedInfo.minSpeed) {
                            speedInfo.minSpeed = res.speed
                        }
                        speedInfo.speeds.add(res.speed)
                    }

                }

                // Stays true when there are no records or every sample is zero, which blocks the
                // fallback and with it a division by a zero size.
                var fitPowerInvalid = true
                if (fitPowerInfo.powers.isNotEmpty()) {
                    for (power in fitPowerInfo.powers) {
                        if (power != 0) {
                            fitPowerInvalid = false
                            break
                        }
                    }
                }

                if (!fitPowerInfo.containPower && !fitPowerInvalid) {
                    // The sum is kept in a Long so many large samples cannot overflow Int before
                    // averaging.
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
                    // Integer division truncates: samples 0, 100 and 250 give min 0, max 250 and
                    // avg 116.
                    fitPowerInfo.avgPower = (temp / fitPowerInfo.powers.size).toInt()
                    fitPowerInfo.containPower = true
                }
            }
        } catch (e: Exception) {
            // A caught failure leaves the info objects as filled so far, such as session values
            // set without their series.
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
