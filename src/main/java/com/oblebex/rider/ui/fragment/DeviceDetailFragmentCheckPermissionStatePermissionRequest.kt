/*
 * Lets a rationale prompt resume or abandon the DeviceDetailFragment location request, holding the
 * fragment only weakly so it is never kept alive.
 */
package com.oblebex.rider.ui.fragment

import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class DeviceDetailFragmentCheckPermissionStatePermissionRequest(target: DeviceDetailFragment) :
    PermissionRequest {
    private val weakTarget: WeakReference<DeviceDetailFragment> = WeakReference(target)

    override fun proceed() {
        // No-op after the fragment is collected, and 5 has to match the dispatcher constant for
        // the result to reach the location branch.
        weakTarget.get()?.requestPermissions(
            
            DeviceDetailFragmentPermissionsDispatcher.PERMISSION_CHECKPERMISSIONSTATE,
                // the dispatcher's REQUEST_CHECKPERMISSIONSTATE
                5
        )
    }

    override fun cancel() {
        val target = weakTarget.get()
        if (target == null) return
        target.showDenied()
    }
}
