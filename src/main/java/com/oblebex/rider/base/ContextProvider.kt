package com.oblebex.rider.base

import android.content.Context

/**
 * The application context, set once by MyApplication. Kotlin reads it as the property or through
 * getApplicationContext(); Java reads the field.
 */
object ContextProvider {
    @get:JvmName("applicationContextProperty")
    lateinit var applicationContext: Context

    fun getApplicationContext(): Context = applicationContext
}
