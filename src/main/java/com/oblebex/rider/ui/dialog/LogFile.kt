package com.oblebex.rider.ui.dialog

/** A log file of the app (cacheDir/log), as feedback lists and attaches it. */
data class LogFile(val name: String, val path: String)
