/*
 * Room access to the RecordMonthInfo table, for writing rows and emptying it.
 */
package com.oblebex.rider.repo.local.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.oblebex.rider.entity.RecordMonthInfo

@Dao
interface MonthInfoDao {
    /**
     * A row with an existing primary key replaces it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertData(info: RecordMonthInfo)

    @Query("DELETE FROM RecordMonthInfo")
    fun clearData()
}
