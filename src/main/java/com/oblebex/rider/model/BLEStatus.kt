/*
 * Two states, CLOSED with ordinal 0 and OPENED with ordinal 1.
 */
package com.oblebex.rider.model

enum class BLEStatus {
    CLOSED,
    OPENED
}
