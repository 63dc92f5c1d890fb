package com.oblebex.rider.age

import android.content.Context

/** Whether the rider is an adult (ChinaAgeManager; AgeManagerFactory picks one by build). */
interface IAgeManager {
    suspend fun isAdult(context: Context): Boolean
}
