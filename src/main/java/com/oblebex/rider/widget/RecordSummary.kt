/*
 * Holds a record's chart samples and track points, plus flags for which metrics are present, and
 * downsamples the samples for charts. The constructor copies every entry and point into new lists,
 * passing coordinates through toNormalLatLong, so adding or removing items in the caller's lists
 * does not affect this object. lttb runs the 1D sampler separately on each flagged metric and
 * writes the results index by index, so each metric keeps its own chosen points. Positions are
 * taken from evenly spaced buckets rather than from the sampler.
 */
package com.oblebex.rider.widget

import com.oblebex.rider.entity.LatLong
import com.oblebex.rider.utils.LTTBSampleHelper

class RecordSummary(containSpeedInfo: Boolean, containPowerInfo: Boolean, containHeartRateInfo: Boolean, containCdcInfo: Boolean, containAltitudeInfo: Boolean, entries: ArrayList<ChartSampleEntry>, pointList: ArrayList<LatLong>) {

    @JvmField
    var containSpeedInfo: Boolean
    @JvmField
    var containPowerInfo: Boolean
    @JvmField
    var containHeartRateInfo: Boolean
    @JvmField
    var containCdcInfo: Boolean
    @JvmField
    var containAltitudeInfo: Boolean

    @JvmField
    var entries: ArrayList<ChartSampleEntry>
    var pointList: ArrayList<LatLong>
    /**
     * Starts at 0 and is not set by the constructor.
     */
    var endTimestamp = 0L

    init {
        this.containSpeedInfo = containSpeedInfo
        this.containPowerInfo = containPowerInfo
        this.containHeartRateInfo = containHeartRateInfo
        this.containCdcInfo = containCdcInfo
        this.containAltitudeInfo = containAltitudeInfo

        this.entries = ArrayList()
        entries.forEach { this.entries.add(ChartSampleEntry(it.time, it.speed, it.power, it.heartRate, it.altitude, it.cadence, it.latLong.toNormalLatLong())) }

        this.pointList = ArrayList()
        pointList.forEach { this.pointList.add(LatLong(it.latitude, it.longitude).toNormalLatLong()) }
    }

    /**
     * Counts the flagged metrics, from 0 to 5; speed and power alone give 2.
     */
    fun getValidCount(): Int {
        var count = 0
        if (containSpeedInfo)
            count++
        if (containPowerInfo)
            count++
        if (containHeartRateInfo)
            count++
        if (containCdcInfo)
            count++
        if (containAltitudeInfo)
            count++
        return count
    }

    fun lttb(threshold: Int): ArrayList<ChartSampleEntry> {
        // A threshold of 0, or one at least as large as the sample count, returns the stored
        // entries list itself rather than a new list.
        if (threshold >= entries.size || threshold == 0) {
            return entries
        }

        val sampling = ArrayList<ChartSampleEntry>(threshold)

        // The placeholders are zeroed, so any metric whose flag is false stays 0, and time stays 0
        // in every sampled entry.
        for (i in 0 until threshold) {
            sampling.add(ChartSampleEntry(0, 0f, 0f, 0f, 0f, 0f, LatLong(0.0,0.0)))
        }
        if (containSpeedInfo) {
            // The loop reads indices up to threshold minus 1, so lttb1D must return at least
            // threshold values.
            val d = LTTBSampleHelper.lttb1D(entries.map { it.speed }.toList(), threshold)
            for (i in sampling.indices) {
                sampling[i].speed = d[i]
            }
        }
        if (containPowerInfo) {
            val d = LTTBSampleHelper.lttb1D(entries.map { it.power }.toList(), threshold)
            for (i in sampling.indices) {
                sampling[i].power = d[i]
            }
        }
        if (containHeartRateInfo) {
            val d = LTTBSampleHelper.lttb1D(entries.map { it.heartRate }.toList(), threshold)
            for (i in sampling.indices) {
                sampling[i].heartRate = d[i]
            }
        }
        if (containCdcInfo) {
            val d = LTTBSampleHelper.lttb1D(entries.map { it.cadence }.toList(), threshold)
            for (i in sampling.indices) {
                sampling[i].cadence = d[i]
            }
        }
        if (containAltitudeInfo) {
            val d = LTTBSampleHelper.lttb1D(entries.map { it.altitude }.toList(), threshold)
            for (i in sampling.indices) {
                sampling[i].altitude = d[i]
            }
        }

        // Bucket size; the first and last points are taken as they are.
        var bucket = (entries.size - 2).toDouble() / (threshold - 2)

        // For example, 102 entries and threshold 12 give a bucket of 10. Index 1 takes entry 5,
        // index 2 takes entry 15, and so on, capped at the last entry.
        for (i in 1 until sampling.size-1) {
            val avgRangeStart =
                ((i - 1) * bucket + bucket / 2.0f).toInt().coerceAtMost(entries.size-1)
            sampling[i].latLong = entries[avgRangeStart].latLong
        }

        // The first and last positions are pinned to the record's endpoints, so the downsampled
        // route starts and ends where the record does.
        sampling[0].latLong = entries[0].latLong
        sampling[sampling.size-1].latLong = entries[entries.size-1].latLong
        // Returns a new list, but it holds the same entry objects as sampling.
        return ArrayList(sampling)
    }
}
