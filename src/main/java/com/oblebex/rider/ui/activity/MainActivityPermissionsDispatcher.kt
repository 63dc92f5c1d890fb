/*
 * Gates two MainActivity actions behind runtime permissions: checkPermissionState needs coarse and
 * fine location, and checkPermissionStateAndroid12 needs Bluetooth scan, advertise and connect.
 * Each WithPermissionCheck function runs its action at once when the permissions are granted. When
 * the system advises an explanation, it hands a request object to the rationale UI; otherwise it
 * asks the system directly. MainActivity must forward its permission results to
 * onRequestPermissionsResult, which uses the request code to pick the matching grant, denial or
 * never-ask-again handler.
 */
@file:JvmName("MainActivityPermissionsDispatcher")

package com.oblebex.rider.ui.activity

import permissions.dispatcher.PermissionUtils
import android.Manifest
import android.os.Build
import androidx.core.app.ActivityCompat

internal val PERMISSION_CHECKPERMISSIONSTATE = arrayOf(
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_FINE_LOCATION
)

/**
 * Also written as the literal 11 in MainActivityCheckPermissionStatePermissionRequest; the two
 * must stay equal.
 */
private const val REQUEST_CHECKPERMISSIONSTATE = 11

internal val PERMISSION_CHECKPERMISSIONSTATEANDROID12 = arrayOf(
    Manifest.permission.BLUETOOTH_SCAN,
    Manifest.permission.BLUETOOTH_ADVERTISE,
    Manifest.permission.BLUETOOTH_CONNECT
)

/**
 * Also written as the literal 12 in MainActivityCheckPermissionStateAndroid12PermissionRequest;
 * the two must stay equal.
 */
private const val REQUEST_CHECKPERMISSIONSTATEANDROID12 = 12

fun MainActivity.checkPermissionStateAndroid12WithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CHECKPERMISSIONSTATEANDROID12)) {
        checkPermissionStateAndroid12()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSIONSTATEANDROID12)) {
        showRationaleAndroid12(MainActivityCheckPermissionStateAndroid12PermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_CHECKPERMISSIONSTATEANDROID12,
                REQUEST_CHECKPERMISSIONSTATEANDROID12)
    }
}

fun MainActivity.checkPermissionStateWithPermissionCheck() {
    // From API 31 on, location is not requested here and the action runs directly.
    if (Build.VERSION.SDK_INT > 30) {
        checkPermissionState()
        return
    }
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CHECKPERMISSIONSTATE)) {
        checkPermissionState()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSIONSTATE)) {
        showRationale(MainActivityCheckPermissionStatePermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_CHECKPERMISSIONSTATE, REQUEST_CHECKPERMISSIONSTATE)
    }
}

fun MainActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHECKPERMISSIONSTATE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkPermissionState()
            } else {
                // After a refusal, the absence of a rationale means the user chose not to be asked
                // again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSIONSTATE)) {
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
                // The same rule applies to the Bluetooth group: no rationale after a refusal leads
                // to the never-ask-again handler.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSIONSTATEANDROID12)) {
                    onNeverAskAgainAndroid12()
                } else {
                    showDeniedAndroid12()
                }
            }
        }
    }
}
