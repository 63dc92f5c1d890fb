/*
 * Wraps a pending Bluetooth permission request so that a rationale prompt can either resume it
 * under request code 4 or report it as denied.
 */
package com.oblebex.rider.ui.dialog

import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class DeviceConnectDialogCheckPermissionStateAndroid12PermissionRequest(target: DeviceConnectDialog) : PermissionRequest {
  /**
   * Holds the dialog weakly, so once the dialog has been collected, proceed and cancel both return
   * without doing anything.
   */
  private val weakTarget: WeakReference<DeviceConnectDialog> = WeakReference(target)

  override fun proceed() {
    val target = weakTarget.get() ?: return
    target.requestPermissions(PERMISSION_CHECKPERMISSIONSTATEANDROID12, REQUEST_CHECKPERMISSIONSTATEANDROID12)
  }

  override fun cancel() {
    val target = weakTarget.get() ?: return
    target.showDeniedAndroid12()
  }
}
