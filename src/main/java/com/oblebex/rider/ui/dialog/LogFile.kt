package com.oblebex.rider.ui.dialog

import com.oblebex.rider.base.ContextProvider
import java.io.File

/** A log file of the app (cacheDir/log), as feedback lists and attaches it. */
data class LogFile(val name: String, val path: String) {
    companion object {
        /** The app's log files, oldest first (a file a day, named by its date); empty when there are none. */
        fun all(): List<LogFile> =
            File(ContextProvider.getApplicationContext().cacheDir, "log").listFiles().orEmpty()
                .map { LogFile(it.name, it.absolutePath) }.sortedBy { it.path }
    }
}
