/*
 * Guards checkPermissionState behind the storage read and write permissions using
 * PermissionsDispatcher's PermissionUtils. checkPermissionStateWithPermissionCheck runs the method
 * at once when both are held, shows a rationale whose request can ask again, or asks the system
 * directly. The activity must forward its permission result to onRequestPermissionsResult, which
 * reruns the method on a grant and otherwise separates a permanent refusal from a plain denial.
 */
package com.oblebex.rider.ui.activity

import android.Manifest

import permissions.dispatcher.PermissionUtils

import androidx.core.app.ActivityCompat

/**
 * In an object: MainActivityPermissionsDispatcher.kt declares a top-level
 * PERMISSION_CHECKPERMISSIONSTATE in this package too.
 */
object CoursesResultActivityPermissionsDispatcher {
    val PERMISSION_CHECKPERMISSIONSTATE: Array<out String> =
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
}
/**
 * Must match the code hard-coded in
 * CoursesResultActivityCheckPermissionStatePermissionRequest.proceed, or results from the
 * rationale path are ignored.
 */
private const val REQUEST_CHECKPERMISSIONSTATE: Int = 2

fun CoursesResultActivity.checkPermissionStateWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(
            this,
            *CoursesResultActivityPermissionsDispatcher.PERMISSION_CHECKPERMISSIONSTATE
        )
    ) {
        checkPermissionState()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(
            this,
            *CoursesResultActivityPermissionsDispatcher.PERMISSION_CHECKPERMISSIONSTATE
        )
    ) {
        showRationale(CoursesResultActivityCheckPermissionStatePermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(
            this,
            CoursesResultActivityPermissionsDispatcher.PERMISSION_CHECKPERMISSIONSTATE,
            REQUEST_CHECKPERMISSIONSTATE
        )
    }
}

fun CoursesResultActivity.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray
) {
    if (requestCode == REQUEST_CHECKPERMISSIONSTATE) {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            checkPermissionState()
        } else {
            // After a denial, if the system will no longer show a rationale, the user chose not to
            // be asked again.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(
                    this,
                    *CoursesResultActivityPermissionsDispatcher.PERMISSION_CHECKPERMISSIONSTATE
                )
            ) {
                onNeverAskAgain()
            } else {
                showDenied()
            }
        }
    }
}
