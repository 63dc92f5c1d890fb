/*
 * Puts two DeviceDetailFragment actions behind runtime permissions: checkPermissionState needs
 * coarse and fine location, and checkPermissionStateAndroid12 needs Bluetooth scan, advertise and
 * connect. Each entry point does one of three things: it runs the action at once, passes a request
 * object to the fragment's rationale method, or asks the system directly with code 5 or 6. The
 * fragment has to forward its permission result to onRequestPermissionsResult here. That method
 * matches the code and picks between running the action, the never-ask-again handler and the
 * denied handler.
 */
package com.oblebex.rider.ui.fragment

import android.os.Build
import permissions.dispatcher.PermissionUtils

object DeviceDetailFragmentPermissionsDispatcher {
    @JvmField
    internal val PERMISSION_CHECKPERMISSIONSTATE = arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")

    /**
     * The location request class also hard-codes this as 5, so the two values must change
     * together.
     */
    private const val REQUEST_CHECKPERMISSIONSTATE = 5

    @JvmField
    internal val PERMISSION_CHECKPERMISSIONSTATEANDROID12 = arrayOf("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_ADVERTISE", "android.permission.BLUETOOTH_CONNECT")

    /**
     * Repeated as the literal 6 in the Bluetooth request class, so both must stay in step.
     */
    private const val REQUEST_CHECKPERMISSIONSTATEANDROID12 = 6

    @JvmStatic
    fun DeviceDetailFragment.checkPermissionStateWithPermissionCheck() {
        // On API 31 and above (R is 30), location is not checked at all and the action runs
        // straight away.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            checkPermissionState()
        } else {
            if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CHECKPERMISSIONSTATE)) {
                checkPermissionState()
            } else {
                // True when the user has denied before without choosing never-ask-again, so the
                // fragment explains the request before the system dialog appears again.
                if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSIONSTATE)) {
                    showRationale(DeviceDetailFragmentCheckPermissionStatePermissionRequest(this))
                } else {
                    requestPermissions(PERMISSION_CHECKPERMISSIONSTATE, REQUEST_CHECKPERMISSIONSTATE)
                }
            }
        }
    }

    @JvmStatic
    fun DeviceDetailFragment.checkPermissionStateAndroid12WithPermissionCheck() {
        // The SDK level is not checked here, so callers decide when the Bluetooth path applies.
        if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CHECKPERMISSIONSTATEANDROID12)) {
            checkPermissionStateAndroid12()
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSIONSTATEANDROID12)) {
                showRationaleAndroid12(DeviceDetailFragmentCheckPermissionStateAndroid12PermissionRequest(this))
            } else {
                requestPermissions(PERMISSION_CHECKPERMISSIONSTATEANDROID12, REQUEST_CHECKPERMISSIONSTATEANDROID12)
            }
        }
    }

    @JvmStatic
    fun DeviceDetailFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        // Any other request code matches no branch and is ignored.
        when (requestCode) {
            REQUEST_CHECKPERMISSIONSTATE -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkPermissionState()
            } else {
                // After a denial, a false rationale flag means the system will no longer ask, so
                // onNeverAskAgain runs instead of showDenied.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSIONSTATE)) {
                    onNeverAskAgain()
                } else {
                    showDenied()
                }
            }
            REQUEST_CHECKPERMISSIONSTATEANDROID12 -> if (PermissionUtils.verifyPermissions(*grantResults)) {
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
