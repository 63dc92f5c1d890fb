/*
 * Resumes or declines CourseActivity's Android 12 permission request through a WeakReference, so a
 * pending request does not keep the activity alive. Both actions return silently once the activity
 * is gone.
 */
package com.oblebex.rider.ui.activity

import permissions.dispatcher.PermissionRequest
import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference

internal class CourseActivityCheckPermissionStateAndroid12PermissionRequest(target: CourseActivity) : PermissionRequest {
    private val weakTarget: WeakReference<CourseActivity>

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.showDeniedAndroid12()
    }

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // Request code 1 keeps this result apart from the code-0 request in the sibling class.
        ActivityCompat.requestPermissions(target, CourseActivityPermissionsDispatcher.PERMISSION_CHECKPERMISSIONSTATEANDROID12, 1)
    }

    init {
        weakTarget = WeakReference<CourseActivity>(target)
    }
}
