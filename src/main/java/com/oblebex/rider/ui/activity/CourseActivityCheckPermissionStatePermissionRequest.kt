/*
 * Resumes or declines CourseActivity's permission-state request through a weakly held activity.
 * Proceed asks for PERMISSION_CHECKPERMISSIONSTATE under request code 0, cancel calls showDenied,
 * and both do nothing once the activity is gone.
 */
package com.oblebex.rider.ui.activity

import permissions.dispatcher.PermissionRequest
import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference

internal class CourseActivityCheckPermissionStatePermissionRequest(target: CourseActivity) : PermissionRequest {
    private val weakTarget: WeakReference<CourseActivity>

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.showDenied()
    }

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, CourseActivityPermissionsDispatcher.PERMISSION_CHECKPERMISSIONSTATE, 0)
    }

    init {
        weakTarget = WeakReference<CourseActivity>(target)
    }
}
