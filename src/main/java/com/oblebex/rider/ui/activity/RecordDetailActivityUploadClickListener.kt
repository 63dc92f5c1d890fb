/*
 * Click handler for a popup menu item: starts the Strava upload on the activity, then dismisses
 * the popup window.
 */
package com.oblebex.rider.ui.activity

import android.view.View
import android.widget.PopupWindow

class RecordDetailActivityUploadClickListener(
    private val activity: RecordDetailActivity,
    private val menuWindow: PopupWindow) : (View) -> Unit {
  override fun invoke(it: View) {
        activity.upload2Strava()
        menuWindow.dismiss()
  }

}
