/*
 * Weakly wraps a HomeFragment so its Bluetooth rationale can re-ask the system with code 10 or end
 * in showDeniedAndroid12.
 */
package com.oblebex.rider.ui.fragment

import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class HomeFragmentCheckPermissionStateAndroid12PermissionRequest(target: HomeFragment) :
    PermissionRequest {
    private val weakTarget: WeakReference<HomeFragment> = WeakReference(target)

    override fun proceed() {
        // Skipped once the fragment is collected, and 10 must equal the code the home result
        // handler checks.
        weakTarget.get()?.requestPermissions(
            
            PERMISSION_CHECKPERMISSIONSTATEANDROID12,
                // the dispatcher's REQUEST_CHECKPERMISSIONSTATEANDROID12
                10
        )
    }

    override fun cancel() {
        val target = weakTarget.get()
        if (target == null) return
        target.showDeniedAndroid12()
    }
}
