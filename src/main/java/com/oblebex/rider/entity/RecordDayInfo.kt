package com.oblebex.rider.entity

import androidx.room.Entity
import androidx.room.Ignore

/**
 * One day of a month; its rides are stored in the Record table.
 */
@Entity(primaryKeys = ["month", "day"])
data class RecordDayInfo(
    var month: String = "",
    var day: String = ""
) {
    @Ignore
    var recordList: List<Record>? = null
}
