/*
 * Parcelable lap summary of total time, distance and average speed, each nullable.
 */
package com.oblebex.rider.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LapInfo(
    val totalTime: Long?,
    val totalDistance: Float?,
    val avgSpeed: Float?
): Parcelable
