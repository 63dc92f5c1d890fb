/*
 * Gates the dialog's permission checks: each entry point runs its check at once when the
 * permissions are already held, shows a rationale through a wrapper that can resume the request,
 * or asks outright. onRequestPermissionsResult then routes the answer back by request code.
 * Location uses code 3 and Android 12 Bluetooth uses code 4.
 */
@file:JvmName("DeviceConnectDialogPermissionsDispatcher")

package com.oblebex.rider.ui.dialog

import permissions.dispatcher.PermissionUtils
import android.os.Build

internal const val REQUEST_CHECKPERMISSIONSTATE = 3

/**
 * Both location permissions must be granted for hasSelfPermissions and verifyPermissions to pass.
 */
internal val PERMISSION_CHECKPERMISSIONSTATE = arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")

internal const val REQUEST_CHECKPERMISSIONSTATEANDROID12 = 4

internal val PERMISSION_CHECKPERMISSIONSTATEANDROID12 = arrayOf("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_ADVERTISE", "android.permission.BLUETOOTH_CONNECT")

fun DeviceConnectDialog.checkPermissionStateAndroid12WithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CHECKPERMISSIONSTATEANDROID12)) {
        checkPermissionStateAndroid12()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSIONSTATEANDROID12)) {
        showRationaleAndroid12(DeviceConnectDialogCheckPermissionStateAndroid12PermissionRequest(this))
    } else {
        // No rationale is due, for example on a first ask, so the system prompt opens directly and
        // its answer returns under code 4.
        requestPermissions(PERMISSION_CHECKPERMISSIONSTATEANDROID12, REQUEST_CHECKPERMISSIONSTATEANDROID12)
    }
}

fun DeviceConnectDialog.checkPermissionStateWithPermissionCheck() {
    // From Android 12 on (API 31, above R), the location request is skipped and
    // checkPermissionState runs straight away, whatever the location grants are.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
        checkPermissionState()
        return
    }
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CHECKPERMISSIONSTATE)) {
        checkPermissionState()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSIONSTATE)) {
        showRationale(DeviceConnectDialogCheckPermissionStatePermissionRequest(this))
    } else {
        requestPermissions(PERMISSION_CHECKPERMISSIONSTATE, REQUEST_CHECKPERMISSIONSTATE)
    }
}

/**
 * Other request codes are ignored. After a refusal, a false shouldShowRequestPermissionRationale leads to the never-ask-again
 * handler and a true one leads to the denied handler.
 */
fun DeviceConnectDialog.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHECKPERMISSIONSTATE -> {
            // verifyPermissions passes only when every entry is granted, and an empty array counts
            // as refused.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkPermissionState()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSIONSTATE)) {
                    onNeverAskAgain()
                } else {
                    showDenied()
                }
            }
        }
        // Mirrors the branch above for the Bluetooth set, calling the Android 12 variant of each
        // handler.
        REQUEST_CHECKPERMISSIONSTATEANDROID12 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkPermissionStateAndroid12()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSIONSTATEANDROID12)) {
                    onNeverAskAgainAndroid12()
                } else {
                    showDeniedAndroid12()
                }
            }
        }
    }
}
