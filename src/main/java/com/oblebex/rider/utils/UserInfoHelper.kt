/*
 * Asks the user, at most once per process, to complete their profile when UserInfo reports that
 * settings need improving; the dialog's right button opens UserInfoActivity.
 */
package com.oblebex.rider.utils

import android.content.Context
import android.content.Intent
import androidx.core.util.Consumer
import com.oblebex.rider.entity.UserInfo
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.ui.activity.UserInfoActivity
import com.oblebex.rider.ui.dialog.ActionTipDialog

object UserInfoHelper {

    /**
     * Kept on the object for the life of the process and never reset here, so later checks return
     * false once the dialog has been shown.
     */
    private var hasShownSettingImproveDialog = false

    fun checkNeedImprove(context: Context, userInfo: UserInfo): Boolean {
        if (!userInfo.isNeedImproveSetting()) {
            return false
        }
        if (hasShownSettingImproveDialog) {
            return false
        }
        val title = context.getString(R.string.my_profile_title)
        val tip = context.getString(R.string.my_profile_tip)
        val leftBtn = context.getString(R.string.my_profile_left_btn)
        val rightBtn = context.getString(R.string.my_profile_right_btn)
        // The left button has an empty action.
        val onLeftClick = Consumer<String> { }
        val onRightClick = Consumer<String> {
            context.startActivity(Intent(context, UserInfoActivity::class.java))
        }
        ActionTipDialog(context, title, tip, leftBtn, rightBtn, onLeftClick, onRightClick).show()
        hasShownSettingImproveDialog = true
        // True only when the dialog was just shown; false when no improvement is needed or the
        // dialog was already shown.
        return true
    }
}
