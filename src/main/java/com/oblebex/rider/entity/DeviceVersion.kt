package com.oblebex.rider.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table of the database; nothing in the app reads or writes it yet.
 */
@Entity
data class DeviceVersion(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
)
