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
}
