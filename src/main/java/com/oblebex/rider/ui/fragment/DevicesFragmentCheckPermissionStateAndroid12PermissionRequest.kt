/*
 * Weakly wraps a DevicesFragment so its Bluetooth permission rationale can either re-issue the
 * system request with code 8 or end in showDeniedAndroid12.
 */
package com.oblebex.rider.ui.fragment

import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class DevicesFragmentCheckPermissionStateAndroid12PermissionRequest(target: DevicesFragment) :
    PermissionRequest {
    private val weakTarget: WeakReference<DevicesFragment> = WeakReference(target)

    override fun proceed() {
        // Nothing happens if the fragment has already been collected, and 8 must match
        // DevicesFragmentPermissionsDispatcher.
        weakTarget.get()?.requestPermissions(
            
            DevicesFragmentPermissionsDispatcher.PERMISSION_CHECKPERMISSIONSTATEANDROID12,
                // the dispatcher's REQUEST_CHECKPERMISSIONSTATEANDROID12
                8
        )
    }

    override fun cancel() {
        val target = weakTarget.get()
        if (target == null) return
        target.showDeniedAndroid12()
    }
}
