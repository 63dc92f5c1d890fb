/*
 * Reports every user as adult without reading the given context.
 */
package com.oblebex.rider.age

import android.content.Context

class ChinaAgeManager : IAgeManager {
    override suspend fun isAdult(context: Context): Boolean {
        return true
    }
}
