package com.oblebex.rider.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * One month of the server's month list; its days are stored in their own table.
 */
@Entity
data class RecordMonthInfo(
    @PrimaryKey
    var month: String = ""
) {
    @Ignore
    var dataList: List<RecordDayInfo>? = null
}
