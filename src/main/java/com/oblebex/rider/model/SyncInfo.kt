package com.oblebex.rider.model

import com.oblebex.rider.data.model.Gender
import com.oblebex.rider.data.model.YearMonthDay

/** The profile values one side (the bike computer or the rider's profile) passes to the other; null ones stay as they are. */
data class SyncInfo(
    val gender: Gender? = null,
    val height: Float? = null,
    val weight: Float? = null,
    val ftp: Int? = null,
    val mhr: Int? = null,
    val birth: YearMonthDay? = null
)
