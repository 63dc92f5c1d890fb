/*
 * Opens Strava's mobile OAuth authorize page so the current user can link a Strava account, with a
 * redirect URI under Constant.getRedirectUrl() that ends in GlobalValue.userToken. When
 * Constant.isGlobal is false on a Huawei device, the Strava app is required: if it is missing, a
 * toast is shown and nothing launches; if it is installed, the intent is pinned to that package.
 */
package com.oblebex.rider.ui.common

import android.content.Intent
import android.net.Uri
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.utils.AppInfoUtil
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.ToastUtil
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

fun RxAppCompatActivity.bindStrava() {
    if (!Constant.isGlobal && AppInfoUtil.isHuawei() && !AppInfoUtil.isStravaInstalled(this)) {
        ToastUtil.showShort(getString(R.string.strava_not_installed))
        return
    }
    val uri = Uri.parse("https://www.strava.com/oauth/mobile/authorize")
        .buildUpon()
        .appendQueryParameter("client_id", Constant.getStravaClientId())
        .appendQueryParameter("response_type", "code")
        .appendQueryParameter(
            "redirect_uri",
            "${Constant.getRedirectUrl()}/v1/app/cycle/user/strava/bind/${GlobalValue.userToken}"
        )
        .appendQueryParameter("approval_prompt", "force")
        .appendQueryParameter(
            "scope",
            "read,read_all,profile:read_all,activity:read_all,activity:write"
        )
        .build()
    val intent = Intent(Intent.ACTION_VIEW, uri)
    // In every other case the system picks whichever handler accepts the https URI.
    if (!Constant.isGlobal && AppInfoUtil.isHuawei() && AppInfoUtil.isStravaInstalled(this)) {
        intent.setPackage(AppInfoUtil.STRAVA_PKG_NAME)
    }
    startActivity(intent)
}
