/*
 * Room writes the column with formList and reads it back with toList.
 */
package com.oblebex.rider.repo.local.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oblebex.rider.entity.FourPowerInfo

/**
 * Stores Record.fourPowers as JSON text in the fourPowersStr column.
 */
class FourPowersConverters {
    private val gson = Gson()

    /**
     * A null list becomes a null column.
     */
    @TypeConverter
    fun formList(list: List<FourPowerInfo>?): String? = list?.let { gson.toJson(it) }

    /**
     * The TypeToken keeps the element type, so Gson builds FourPowerInfo objects rather than maps.
     */
    @TypeConverter
    fun toList(json: String): List<FourPowerInfo>? =
        gson.fromJson(json, object : TypeToken<List<FourPowerInfo>>() {}.type)
}
