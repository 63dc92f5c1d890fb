package com.oblebex.rider.repo.local.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.oblebex.rider.entity.DeviceVersion

@Dao
interface DeviceVersionDao {
    @Insert
    fun insert(version: DeviceVersion)

    @Query("SELECT * FROM DeviceVersion WHERE fileName = :fileName ORDER BY id DESC LIMIT 1")
    fun latest(fileName: String): DeviceVersion?
}
