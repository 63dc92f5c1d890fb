/*
 * Loads GlobalAgeManager or ChinaAgeManager by class name according to isGlobal, builds it with
 * reflection's no-argument createInstance, and wraps any failure in a RuntimeException.
 */
package com.oblebex.rider.age

import android.util.Log
import kotlin.reflect.full.createInstance

object AgeManagerFactory {
    private const val TAG = "AgeManagerFactory"

    fun createAgeManger(isGlobal: Boolean): IAgeManager {
        return try {
            Class.forName(if (isGlobal) "com.oblebex.rider.age.GlobalAgeManager" else "com.oblebex.rider.age.ChinaAgeManager")
                .kotlin
                .createInstance() as IAgeManager
        } catch (e: Exception) {
            throw RuntimeException("Failed to create IAgeManager instance," + Log.getStackTraceString(e))
        }
    }
}
