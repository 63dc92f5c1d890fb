/*
 * Works like the Android 12 wrapper but for the location pair: proceed re-issues the request under
 * code 3, cancel shows the denied message, and a collected dialog makes both do nothing.
 */
package com.oblebex.rider.ui.dialog

import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class DeviceConnectDialogCheckPermissionStatePermissionRequest(target: DeviceConnectDialog) : PermissionRequest {
  private val weakTarget: WeakReference<DeviceConnectDialog> = WeakReference(target)

  override fun proceed() {
    val target = weakTarget.get() ?: return
    target.requestPermissions(PERMISSION_CHECKPERMISSIONSTATE, REQUEST_CHECKPERMISSIONSTATE)
  }

  override fun cancel() {
    val target = weakTarget.get() ?: return
    target.showDenied()
  }
}
