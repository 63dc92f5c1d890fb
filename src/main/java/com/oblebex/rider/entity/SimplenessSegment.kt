/*
 * Carries a segment's id, name, achievePr flag and moving time as an Android Parcelable.
 */
package com.oblebex.rider.entity

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class SimplenessSegment(
    val segmentId: Long,
    val name: String,
    val achievePr: Boolean,
    val movingTime: Int
) : Parcelable
