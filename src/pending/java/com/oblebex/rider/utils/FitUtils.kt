package com.oblebex.rider.utils

import com.oblebex.rider.entity.LapInfo
import com.garmin.fit.f0_2

object FitUtils {

    /**
     * Returns null when fitMsg.a() is null, and each nullable field stays null. The second value
     * is divided by 1000 (5000 gives 5), and the third is multiplied by 3.6 (10 gives 36).
     */
    fun parseLaps(fitMsg: f0_2): List<LapInfo>? {
        return fitMsg.a()?.map {
            LapInfo(
                it.z()?.toLong(),
                it.y()?.div(1000),
                it.x()?.times(3.6f)
            )
        }
    }
}
