package com.oblebex.rider.repo.network

import android.content.Context
import android.net.ConnectivityManager
import com.oblebex.rider.base.ContextProvider

/**
 * The phone's network state, read through the application context.
 */
object NetworkUtils {

    /** Whether the active network is connected. */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean {
        val manager = ContextProvider.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
