package com.oblebex.rider.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Share of a ride spent in one heart-rate or power zone.
 */
@Parcelize
data class RateZ(
    var rate: Float,
    var z: String
) : Parcelable {
    val progressStr: String
        get() = rate.toString()

    /** The share as a whole percent, for a progress bar out of 100. */
    val progress: Int
        get() = rate.toInt()
}
