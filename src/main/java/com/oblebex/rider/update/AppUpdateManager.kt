package com.oblebex.rider.update

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.oblebex.rider.entity.resp.AppUpdateResp
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil
import com.oblebex.rider.utils.VersionHelper

/**
 * Checks for a newer release of the app than the installed one; [newest] asks where the build
 * gets its releases (AppUpdateManagerFactory).
 */
class AppUpdateManager(private val newest: suspend (installedVersion: String) -> AppUpdateResp) {

    private var kill: () -> Unit = {}

    /** [kill] runs when the rider declines a forced update. */
    fun init(activity: Activity, kill: () -> Unit) {
        this.kill = kill
    }

    /**
     * [onNew] runs when a newer release exists. With [isRedTip] that is all; otherwise the release
     * is offered in a dialog (Update opens its download). With [isShowLastVersion] a toast says
     * when the installed version is the newest. A failed check only logs.
     */
    suspend fun checkUpdate(activity: Activity, isRedTip: Boolean, isShowLastVersion: Boolean, onNew: () -> Unit) {
        val release = runCatching { newest(VersionHelper.getAppVersionInfo(activity).first) }.getOrElse {
            LogHelper.loge(TAG, "checkUpdate failed: ${it.message}")
            return
        }
        if (!release.isUpdate) {
            if (isShowLastVersion) ToastUtil.showShort(activity.getString(R.string.app_latest_version))
            return
        }
        onNew()
        if (isRedTip) return
        BaseCommonDialog(activity)
            .title(activity.getString(R.string.app_new_version, release.version))
            .subTitle(release.info.orEmpty())
            .negativeBtn(activity.getString(R.string.btn_cancel)) { if (release.isForce) kill() }
            .positiveBtn(activity.getString(R.string.app_update)) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(release.url)))
            }
            .show()
    }

    private companion object {
        const val TAG = "AppUpdateManager"
    }
}
