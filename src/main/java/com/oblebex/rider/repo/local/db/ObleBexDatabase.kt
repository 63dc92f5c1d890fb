/*
 * Defines the Room database that stores device versions, monthly and daily record summaries and
 * records, with one DAO accessor per table and a single cached instance. getInstance builds the
 * database from the application context on the first call and returns the same object afterwards.
 * A database at schema version 1, 2 or 3 is upgraded through the registered migrations, which run
 * one after another. Each migration only adds columns to Record, so existing rows are kept.
 */
package com.oblebex.rider.repo.local.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.entity.DeviceVersion
import com.oblebex.rider.entity.Record
import com.oblebex.rider.entity.RecordDayInfo
import com.oblebex.rider.entity.RecordMonthInfo

@Database(
    entities = [DeviceVersion::class, RecordMonthInfo::class, RecordDayInfo::class, Record::class],
    exportSchema = false,
    version = 4
)
@TypeConverters(FourPowersConverters::class)
abstract class ObleBexDatabase : RoomDatabase() {

    abstract fun deviceVersionDao(): DeviceVersionDao
    abstract fun monthInfoDao(): MonthInfoDao
    abstract fun dayInfoDao(): DayInfoDao
    abstract fun recordInfoDao(): RecordInfoDao

    companion object {
        /**
         * Read and written only inside the synchronized getInstance, so two threads making the
         * first call at the same time still build a single database.
         */
        private var INSTANCE: ObleBexDatabase? = null
        private const val DATABASE_NAME = "oblebex"

        // Add migration from version 1 to 2
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Add the fourPowersStr column
                db.execSQL("ALTER TABLE Record ADD COLUMN fourPowersStr TEXT")
            }
        }
        
        // Add migration from version 2 to 3
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Add new columns for FTP and MHR values
                db.execSQL("ALTER TABLE Record ADD COLUMN ftp INTEGER NOT NULL DEFAULT 0")
                // SQLite only lets ALTER TABLE add a NOT NULL column that has a default, so old
                // rows get 0 for ftp and mhr.
                db.execSQL("ALTER TABLE Record ADD COLUMN mhr INTEGER NOT NULL DEFAULT 0")
            }
        }

        // Migration from version 3 to 4 - add deviceTypeName column
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Add deviceTypeName column to Record table
                db.execSQL("ALTER TABLE Record ADD COLUMN deviceTypeName TEXT")
            }
        }

        @Synchronized
        fun getInstance(): ObleBexDatabase {
            // A version-1 file runs 1→2, 2→3 and 3→4 in that order to reach version 4.
            return INSTANCE ?: Room.databaseBuilder(
                ContextProvider.getApplicationContext(),
                ObleBexDatabase::class.java,
                DATABASE_NAME
            )
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
                .build().also { INSTANCE = it }
        }
    }
}
