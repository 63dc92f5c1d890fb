package com.oblebex.rider.ui.dialog

import C3.a_2
import java.lang.ref.WeakReference

internal class DeviceConnectDialogCheckPermissionStatePermissionRequest(target: DeviceConnectDialog) : a_2 {
  /**
   * Held weakly, so proceed and cancel do nothing after the dialog is collected.
   */
  private val weakTarget: WeakReference<DeviceConnectDialog> = WeakReference(target)

  override fun proceed() {
    val target = weakTarget.get() ?: return
    target.requestPermissions(PERMISSION_CHECKPERMISSIONSTATE, REQUEST_CHECKPERMISSIONSTATE)
  }

  fun cancel() {
    val target = weakTarget.get() ?: return
    target.showDenied()
  }
}
