/*
 * Holds the activity only weakly, so a rationale prompt that outlives it does nothing; cancel
 * reports the denial, and proceed asks again for the dispatcher's storage permissions under
 * request code 2.
 */
package com.oblebex.rider.ui.activity

import permissions.dispatcher.PermissionRequest

import androidx.core.app.ActivityCompat

import java.lang.ref.WeakReference

internal class CoursesResultActivityCheckPermissionStatePermissionRequest(target: CoursesResultActivity) : PermissionRequest {
    private val weakTarget: WeakReference<CoursesResultActivity> = WeakReference(target)

    override fun cancel() {
        val target = this.weakTarget.get() ?: return
        target.showDenied()
    }

    override fun proceed() {
        val target = this.weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, CoursesResultActivityPermissionsDispatcher.PERMISSION_CHECKPERMISSIONSTATE, 2)
    }

}
