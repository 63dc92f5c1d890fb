package com.oblebex.rider.utils

import com.oblebex.rider.entity.LapInfo
import com.garmin.fit.FitMessages

object FitUtils {

    /**
     * Returns null when fitMsg.lapMesgs is null, and each nullable field stays null. The second value
     * is divided by 1000 (5000 gives 5), and the third is multiplied by 3.6 (10 gives 36).
     */
    fun parseLaps(fitMsg: FitMessages): List<LapInfo>? {
        return fitMsg.lapMesgs?.map {
            LapInfo(
                it.totalTimerTime?.toLong(),
                it.totalDistance?.div(1000),
                it.avgSpeed?.times(3.6f)
            )
        }
    }
}
