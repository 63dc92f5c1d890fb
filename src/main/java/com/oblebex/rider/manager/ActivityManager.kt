package com.oblebex.rider.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the app's live activities in the order they were created (MyApplication registers it),
 * so that the one on top can be asked for and all of them finished.
 */
class ActivityManager private constructor() : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<Activity>()

    val topActivity: Activity?
        get() = synchronized(activities) { activities.lastOrNull() }

    fun finishAllActivity() {
        val all = synchronized(activities) { activities.toList() }
        all.forEach { if (!it.isFinishing) it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        synchronized(activities) { activities.add(activity) }
    }

    override fun onActivityDestroyed(activity: Activity) {
        synchronized(activities) { activities.remove(activity) }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        // The resumed activity is the one on top.
        synchronized(activities) {
            if (activities.remove(activity)) activities.add(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val INSTANCE = ActivityManager()

        @JvmStatic
        fun getInstance(): ActivityManager = INSTANCE
    }
}
