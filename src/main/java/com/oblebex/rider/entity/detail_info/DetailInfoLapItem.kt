/*
 * Holds one row of a lap table built from a LapInfo; the lap number -1 stands for the totals row.
 */
package com.oblebex.rider.entity.detail_info

import com.oblebex.rider.entity.LapInfo

/**
 * 每一圈具体数据
 */
data class DetailInfoLapItem(
    val number: Int,
    val timeSeconds: Int,
    val distance: Float,
    val avgSpeed: Float
) {
    companion object {
        /**
         * Returns null if totalTime, totalDistance or avgSpeed is null; totalTime is narrowed with
         * toInt().
         */
        fun create(number: Int, lapInfo: LapInfo): DetailInfoLapItem? {
            return lapInfo.totalTime?.toInt()?.let { totalTime ->
                lapInfo.totalDistance?.let { distance ->
                    lapInfo.avgSpeed?.let { avgSpeed ->
                        DetailInfoLapItem(
                            number = number,
                            timeSeconds = totalTime,
                            distance = distance,
                            avgSpeed = avgSpeed,
                        )
                    }
                }
            }
        }
    }
}
