package com.oblebex.rider.utils

import android.content.Context

object IntentUtil {

    /** Opens the installed app [packageName] at its launcher page; nothing happens when it has none. */
    fun launchApp(context: Context, packageName: String) {
        context.packageManager.getLaunchIntentForPackage(packageName)?.let { context.startActivity(it) }
    }
}
