package com.oblebex.rider.data.model

/** The units the user picked: metric or imperial (GlobalValue.unitType 0 or other). */
enum class UnitSystem {
    METRIC,
    IMPERIAL
}
