/*
 * Routes the share screen's storage permission check: when both permissions are already held,
 * checkPermissionStateWithPermissionCheck runs checkPermissionState at once; when the system says
 * to explain, it shows the rationale; otherwise it asks the system under
 * REQUEST_CHECKPERMISSIONSTATE. The activity's result callback is then handled by
 * onRequestPermissionsResult.
 */
package com.oblebex.rider.ui.activity

import permissions.dispatcher.PermissionUtils
import android.Manifest
import androidx.core.app.ActivityCompat

/**
 * The storage permissions the share poster needs to save into the album (asked on API 28 and lower
 * only, see RecordDetailShareActivity.checkAndRequestPermissions).
 */
object RecordDetailShareActivityPermissionsDispatcher {
    val PERMISSION_CHECKPERMISSIONSTATE = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
}

/**
 * Must match the code used in RecordDetailShareActivityCheckPermissionStatePermissionRequest.proceed,
 * or its results are not routed below.
 */
private const val REQUEST_CHECKPERMISSIONSTATE = 13

fun RecordDetailShareActivity.checkPermissionStateWithPermissionCheck() {
    val permissions = RecordDetailShareActivityPermissionsDispatcher.PERMISSION_CHECKPERMISSIONSTATE
    if (PermissionUtils.hasSelfPermissions(this, *permissions)) {
        checkPermissionState()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *permissions)) {
        showRationale(RecordDetailShareActivityCheckPermissionStatePermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CHECKPERMISSIONSTATE)
    }
}

fun RecordDetailShareActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Results for any other request code are left untouched here.
    if (requestCode == REQUEST_CHECKPERMISSIONSTATE) {
        // Both permissions must come back granted, so one denial takes the else branch.
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            checkPermissionState()
        } else {
            // A denial with no rationale left to show means the user chose not to be asked again,
            // so onNeverAskAgain runs; a plain denial gets showDenied.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(
                    this,
                    *RecordDetailShareActivityPermissionsDispatcher.PERMISSION_CHECKPERMISSIONSTATE
                )
            ) {
                onNeverAskAgain()
            } else {
                showDenied()
            }
        }
    }
}
