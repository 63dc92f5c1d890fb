/*
 * Pairs a ride file's name with an integer status and its server record.
 */
package com.oblebex.rider.entity

data class FitSyncRecord(
    val fileName: String,
    val status: Int,
    val appActivity: Record?
)
