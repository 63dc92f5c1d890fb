/*
 * Room access to cached Record rows: read them by month, write one, mark or remove one by id, or
 * clear them all.
 */
package com.oblebex.rider.repo.local.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.oblebex.rider.entity.Record

@Dao
interface RecordInfoDao {
    /**
     * A null month matches no row, since = NULL is never true in SQL.
     */
    @Query("SELECT * FROM Record WHERE month = :month")
    fun getRecordListWithMonth(month: String?): List<Record>

    @Query("DELETE FROM Record WHERE id = :id")
    fun deleteById(id: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertData(record: Record)

    @Query("UPDATE Record SET isDelete = :isDelete WHERE id = :id")
    fun updateDeleteStatus(id: String, isDelete: Int)

    @Query("DELETE FROM Record")
    fun clearData()
}
