/*
 * Holds the fragment only weakly, so once it is gone both buttons of the rationale dialog do
 * nothing.
 */
package com.oblebex.rider.ui.fragment

import permissions.dispatcher.PermissionRequest

/**
 * 定位权限说明弹窗之后的处理
 *
 * - 继续时重新申请定位权限，取消时提示权限被拒绝
 */
internal class HomeFragmentCheckPermissionStatePermissionRequest(target: HomeFragment) : PermissionRequest {
    private val weakTarget: java.lang.ref.WeakReference<HomeFragment> = java.lang.ref.WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // Uses the same code as the first request, so the result lands in the location branch.
        target.requestPermissions(PERMISSION_CHECKPERMISSIONSTATE, REQUEST_CHECKPERMISSIONSTATE)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.showDenied()
    }

}
