/*
 * Runs checkPermissionState and checkPermissionStateAndroid12 only after runtime permissions are
 * granted: the two location permissions below Android 12, and the three Bluetooth permissions on
 * Android 12 and later. Each check either goes straight to its handler, shows a rationale whose
 * PermissionRequest asks again, or requests at once. The fragment must pass its results to
 * onRequestPermissionsResult, which uses the request code to tell the two flows apart.
 */
@file:JvmName("HomeFragmentPermissionsDispatcher")

package com.oblebex.rider.ui.fragment

import permissions.dispatcher.PermissionUtils
import android.Manifest
import android.os.Build

/**
 * 用于Android12以下权限检测的标识
 */
internal const val REQUEST_CHECKPERMISSIONSTATE = 9

/**
 * 用于Android12版本权限检测的标识
 */
private const val REQUEST_CHECKPERMISSIONSTATEANDROID12 = 10

/**
 * 定位权限，只在Android12以下检测
 */
internal val PERMISSION_CHECKPERMISSIONSTATE = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

/**
 * Android12及以上使用的蓝牙权限
 */
internal val PERMISSION_CHECKPERMISSIONSTATEANDROID12 = arrayOf(Manifest.permission.BLUETOOTH_SCAN
    , Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT)

/**
 * 检查定位权限
 *
 * - 未授予时按需显示说明或发起权限申请
 *
 */
fun HomeFragment.checkPermissionStateWithPermissionCheck() {
    //在Android12以及更高的版本中不检测定位权限
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
        // SDK_INT above R (API 30) means Android 12 or later, so on those versions this path goes
        // straight to checkPermissionState and never asks for location.
        this.checkPermissionState()
        return
    }
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CHECKPERMISSIONSTATE)) {
        this.checkPermissionState()
    } else    {
        // A rationale is shown when the user denied before without choosing not to be asked again;
        // proceed in the dialog requests again with code 9.
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSIONSTATE)) {
            this.showRationale(HomeFragmentCheckPermissionStatePermissionRequest(this))
        } else {
            this.requestPermissions(PERMISSION_CHECKPERMISSIONSTATE, REQUEST_CHECKPERMISSIONSTATE)
        }
    }
}

fun HomeFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHECKPERMISSIONSTATE -> {
            // Passes only if every entry in grantResults is granted.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                this.checkPermissionState()
            } else {
                // A denial with no rationale left to show is treated as never ask again, and any
                // other denial as a plain denial.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSIONSTATE)) {
                    this.onNeverAskAgain()
                } else {
                    this.showDenied()
                }
            }
        }
        // Makes the same decision as above for the Android 12 Bluetooth set and its own handlers.
        REQUEST_CHECKPERMISSIONSTATEANDROID12 ->{
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                this.checkPermissionStateAndroid12()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSIONSTATEANDROID12)) {
                    this.onNeverAskAgainAndroid12()
                } else {
                    this.showDeniedAndroid12()
                }
            }
        }
    }
}

fun HomeFragment.checkPermissionStateAndroid12WithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CHECKPERMISSIONSTATEANDROID12)) {
        this.checkPermissionStateAndroid12()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSIONSTATEANDROID12)) {
            this.showRationaleAndroid12(HomeFragmentCheckPermissionStateAndroid12PermissionRequest(this))
        } else {
            this.requestPermissions(PERMISSION_CHECKPERMISSIONSTATEANDROID12, REQUEST_CHECKPERMISSIONSTATEANDROID12)
        }
    }
}
