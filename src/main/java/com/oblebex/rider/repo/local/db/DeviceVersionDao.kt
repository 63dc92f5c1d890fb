/*
 * Room insert of DeviceVersion rows.
 */
package com.oblebex.rider.repo.local.db

import androidx.room.Dao
import androidx.room.Insert
import com.oblebex.rider.entity.DeviceVersion

@Dao
interface DeviceVersionDao {
    /**
     * With the default ABORT strategy, a duplicate primary key throws.
     */
    @Insert
    fun insert(version: DeviceVersion)
}
