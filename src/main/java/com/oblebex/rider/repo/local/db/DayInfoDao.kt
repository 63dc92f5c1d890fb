/*
 * Room access to the RecordDayInfo table, for writing rows and emptying it.
 */
package com.oblebex.rider.repo.local.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.oblebex.rider.entity.RecordDayInfo

@Dao
interface DayInfoDao {
    /**
     * A row with an existing primary key replaces it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertData(info: RecordDayInfo)

    @Query("DELETE FROM RecordDayInfo")
    fun clearData()
}
