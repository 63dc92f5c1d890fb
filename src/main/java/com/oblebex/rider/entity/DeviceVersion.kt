package com.oblebex.rider.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table of the firmware files downloaded from the server: the file's name and when it was
 * stored locally (DeviceRepo.saveServerSoftwareFileVersion).
 */
@Entity
data class DeviceVersion(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var fileName: String = "",
    var lastModifiedTime: Long = 0
)
