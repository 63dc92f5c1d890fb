package com.oblebex.rider.utils

import com.squareup.moshi.Moshi

/** The app's one Moshi instance; the @JsonClass entities bring their generated adapters. */
object MoshiHelper {
    private val instance: Moshi by lazy { Moshi.Builder().build() }

    fun getMoshi(): Moshi = instance
}
