package com.oblebex.rider.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import com.oblebex.rider.repo.network.NetworkUtils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Watches the phone's network for the screens that show a "no network" banner: [init] starts
 * watching (once for the process), and each listener added hears, on the main thread, whether a
 * network is available whenever that changes, until it is removed.
 */
object NetConnectManager {
    private val listeners = CopyOnWriteArrayList<(Boolean) -> Unit>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var connectivityManager: ConnectivityManager? = null
    private var lastAvailable: Boolean? = null

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = notifyChange()

        override fun onLost(network: Network) = notifyChange()
    }

    fun init(context: Context) {
        if (connectivityManager != null) return
        val manager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager = manager
        lastAvailable = NetworkUtils.isNetworkAvailable()
        manager.registerDefaultNetworkCallback(callback)
    }

    /** Adds [listener] and returns it, for [removeNetStatusChangeListener]. */
    fun addNetStatusChangeListener(listener: (Boolean) -> Unit) = listener.also { listeners.add(it) }

    fun removeNetStatusChangeListener(listener: (Boolean) -> Unit) {
        listeners.remove(listener)
    }

    /** Tells the listeners when the network's availability differs from what they last heard. */
    private fun notifyChange() {
        mainHandler.post {
            val available = NetworkUtils.isNetworkAvailable()
            if (available != lastAvailable) {
                lastAvailable = available
                listeners.forEach { it(available) }
            }
        }
    }
}
