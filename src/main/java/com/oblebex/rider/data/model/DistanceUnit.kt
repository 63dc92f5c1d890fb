/*
 * Names the two distance units, kilometers and miles, with symbols.
 */
package com.oblebex.rider.data.model

enum class DistanceUnit(val symbol: String) {
    KILOMETER("km"),
    MILE("mi")
}
