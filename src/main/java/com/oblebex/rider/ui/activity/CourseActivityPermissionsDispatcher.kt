/*
 * Runs CourseActivity's two-step permission check before it opens the trainer search: location
 * first on API 30 and below, then the three Bluetooth permissions. At each step the code either
 * calls straight through when the permissions are granted, hands a request object to the
 * activity's rationale method, or asks the system under that step's own request code.
 * CourseActivity.onRequestPermissionsResult forwards the system's answer to the routing function
 * here, which calls the granted method or shows a denial toast.
 */
package com.oblebex.rider.ui.activity

import permissions.dispatcher.PermissionUtils
import android.Manifest
import android.os.Build
import androidx.core.app.ActivityCompat

/**
 * The permissions CourseActivity asks for before it looks for a trainer: location (up to API 30),
 * then Bluetooth scan, advertise and connect.
 */
object CourseActivityPermissionsDispatcher {
    /**
     * These are asked for only when SDK_INT is 30 or less.
     */
    val PERMISSION_CHECKPERMISSIONSTATE = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    val PERMISSION_CHECKPERMISSIONSTATEANDROID12 = arrayOf(
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_ADVERTISE,
        Manifest.permission.BLUETOOTH_CONNECT
    )
}

/**
 * Must match the code used in CourseActivityCheckPermissionStatePermissionRequest.proceed, or its
 * results are not routed below.
 */
private const val REQUEST_CHECKPERMISSIONSTATE = 0

/**
 * Must match the code used in CourseActivityCheckPermissionStateAndroid12PermissionRequest.proceed,
 * or its results are not routed below.
 */
private const val REQUEST_CHECKPERMISSIONSTATEANDROID12 = 1

/**
 * This runs from CourseActivity.checkPermissionState, so location is already settled; when granted
 * it calls checkPermissionStateAndroid12, which opens DeviceConnectDialog.
 */
fun CourseActivity.checkPermissionStateAndroid12WithPermissionCheck() {
    val permissions = CourseActivityPermissionsDispatcher.PERMISSION_CHECKPERMISSIONSTATEANDROID12
    if (PermissionUtils.hasSelfPermissions(this, *permissions)) {
        checkPermissionStateAndroid12()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *permissions)) {
        showRationaleAndroid12(CourseActivityCheckPermissionStateAndroid12PermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CHECKPERMISSIONSTATEANDROID12)
    }
}

fun CourseActivity.checkPermissionStateWithPermissionCheck() {
    // API 31 and above skip location and go straight to the Bluetooth step, so on API 33 the
    // location branch below never runs.
    if (Build.VERSION.SDK_INT > 30) {
        checkPermissionState()
        return
    }
    val permissions = CourseActivityPermissionsDispatcher.PERMISSION_CHECKPERMISSIONSTATE
    if (PermissionUtils.hasSelfPermissions(this, *permissions)) {
        checkPermissionState()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *permissions)) {
        showRationale(CourseActivityCheckPermissionStatePermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CHECKPERMISSIONSTATE)
    }
}

fun CourseActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Any code other than 0 and 1 matches no branch and is ignored.
    when (requestCode) {
        REQUEST_CHECKPERMISSIONSTATE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkPermissionState()
            } else {
                // After a denial, a false rationale answer is taken as never ask again and brings
                // the stronger toast; otherwise the user sees the plain denial toast.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *CourseActivityPermissionsDispatcher.PERMISSION_CHECKPERMISSIONSTATE)) {
                    onNeverAskAgain()
                } else {
                    showDenied()
                }
            }
        }
        REQUEST_CHECKPERMISSIONSTATEANDROID12 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkPermissionStateAndroid12()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *CourseActivityPermissionsDispatcher.PERMISSION_CHECKPERMISSIONSTATEANDROID12)) {
                    onNeverAskAgainAndroid12()
                } else {
                    showDeniedAndroid12()
                }
            }
        }
    }
}
