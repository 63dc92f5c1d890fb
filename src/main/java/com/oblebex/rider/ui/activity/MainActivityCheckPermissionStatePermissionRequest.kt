/*
 * Resumes or abandons the location permission request after MainActivity has shown its rationale,
 * holding the activity weakly so nothing happens once it is gone.
 */
package com.oblebex.rider.ui.activity

import permissions.dispatcher.PermissionRequest
import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference

internal class MainActivityCheckPermissionStatePermissionRequest(target: MainActivity) : PermissionRequest {
    private val weakTarget: WeakReference<MainActivity> = WeakReference<MainActivity>(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // Code 11 equals REQUEST_CHECKPERMISSIONSTATE, which routes the result to the location
        // branch.
        ActivityCompat.requestPermissions(target, PERMISSION_CHECKPERMISSIONSTATE, 11)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.showDenied()
    }
}
