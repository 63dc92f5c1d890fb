/*
 * PermissionsDispatcher request: proceed asks the system for the PERMISSION_CHECKPERMISSIONSTATE
 * permissions with request code 13, and cancel shows the denied message. Holding the activity
 * weakly makes both do nothing once it is gone.
 */
package com.oblebex.rider.ui.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class RecordDetailShareActivityCheckPermissionStatePermissionRequest(
	target: RecordDetailShareActivity
) : PermissionRequest {
	private val weakTarget: WeakReference<RecordDetailShareActivity> = WeakReference(target)

	override fun proceed() {
		val target = weakTarget.get() ?: return
		ActivityCompat.requestPermissions(
			target, RecordDetailShareActivityPermissionsDispatcher.PERMISSION_CHECKPERMISSIONSTATE,
			13)
	}

	override fun cancel() {
		val target = weakTarget.get() ?: return
		target.showDenied()
	}
}
