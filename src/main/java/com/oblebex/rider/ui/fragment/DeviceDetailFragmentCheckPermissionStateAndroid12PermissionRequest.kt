/*
 * Holds a DeviceDetailFragment weakly so a rationale prompt can later re-request the Bluetooth
 * permissions or, on refusal, route to showDeniedAndroid12.
 */
package com.oblebex.rider.ui.fragment

import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class DeviceDetailFragmentCheckPermissionStateAndroid12PermissionRequest(target: DeviceDetailFragment) :
    PermissionRequest {
    private val weakTarget: WeakReference<DeviceDetailFragment> = WeakReference(target)

    override fun proceed() {
        // Skipped silently once the fragment is gone, and the literal has to stay equal to that
        // constant or onRequestPermissionsResult drops the answer.
        weakTarget.get()?.requestPermissions(
            
            DeviceDetailFragmentPermissionsDispatcher.PERMISSION_CHECKPERMISSIONSTATEANDROID12,
                // the dispatcher's REQUEST_CHECKPERMISSIONSTATEANDROID12
                6
        )
    }

    override fun cancel() {
        val target = weakTarget.get()
        if (target == null) return
        target.showDeniedAndroid12()
    }
}
