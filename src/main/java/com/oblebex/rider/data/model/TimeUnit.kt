/*
 * Names the two time units, minutes and hours, with symbols.
 */
package com.oblebex.rider.data.model

enum class TimeUnit(val symbol: String) {
    MINUTES("min"),
    HOURS("h")
}
