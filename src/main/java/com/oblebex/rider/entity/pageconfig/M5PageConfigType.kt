package com.oblebex.rider.entity.pageconfig

import java.io.Serializable

/**
 * The page groups of the M5 the editor opens: each is one set of data pages the unit shows in that
 * kind of ride (its ordinal is the group number the unit is told on entering the editor).
 */
enum class M5PageConfigType : Serializable {
    OUTDOOR_RIDE,
    INDOOR_ONLY_RECORD_DATA,
    INDOOR_FIXED_POWER,
    INDOOR_FIXED_SLOP,
    INDOOR_TRAINING,
    STAGE,
    CLIMB,
}
