package com.oblebex.rider.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * The system pages where the rider grants the app's permissions.
 */
object PermissionUtil {

    /** Opens the app's own page in the system settings. */
    fun openAppSettings(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }

    /** Where a permission refused for good is granted: the app's page in the system settings. */
    fun GoToSetting(activity: Activity) = openAppSettings(activity)
}
