/*
 * Wraps one Boolean flag, showSync, which defaults to true when omitted.
 */
package com.oblebex.rider.entity

data class EmptySyncRoadBook(
    val showSync: Boolean = true
)
