/*
 * Extension properties that give a speed unit's display symbol and the global unit system.
 */
@file:JvmName("UnitKt")

package com.oblebex.rider.data.model

import com.oblebex.rider.model.GlobalValue

val SpeedUnit.symbol: String
    get() = when (this) {
        SpeedUnit.MILE_PER_HOURS -> "mph"
        else -> "${distanceUnit.symbol}/${timeUnit.symbol}"
    }

/**
 * Only unitType 0 means metric; every other value gives imperial.
 */
val GlobalValue.unitSystem: UnitSystem
    get() = if (unitType == 0) UnitSystem.METRIC else UnitSystem.IMPERIAL
