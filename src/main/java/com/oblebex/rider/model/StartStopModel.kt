/*
 * Carries the auto start/pause setting: a raw switch flag, an optional speed and its unit.
 */
package com.oblebex.rider.model

import com.oblebex.rider.data.model.SpeedUnit

/**
 * @param unit 公制单位：km/h，英制单位：mile/h
 */
data class StartStopModel(
    private val switch: Int,
    val speed: Float? = null,
    val unit: SpeedUnit = SpeedUnit.KILOMETER_PER_HOURS) {
    /**
     * Only a flag of 1 turns it on.
     */
    val switchOn : Boolean
        get() = switch == 1
}
