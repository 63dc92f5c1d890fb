package com.oblebex.rider.manager

/**
 * Whether the app went through its start. A new process is [STATUS_FORCE_KILLED] until
 * SplashActivity marks it [STATUS_NORMAL]; an activity that the system recreates in a new
 * process sees the former and restarts the app from the splash screen.
 */
class AppStatusManager private constructor() {
    @Volatile
    var appStatus: Int = STATUS_FORCE_KILLED

    companion object {
        const val STATUS_FORCE_KILLED = -1
        const val STATUS_NORMAL = 1

        private val INSTANCE = AppStatusManager()

        @JvmStatic
        fun getInstance(): AppStatusManager = INSTANCE
    }
}
