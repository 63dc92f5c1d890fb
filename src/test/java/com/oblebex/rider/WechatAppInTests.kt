/*
 * Plays the WeChat app, which is absent here, for tests and the start command's host (AppHost).
 * The WeChat Open SDK (6.8.0) is used unchanged:
 *  - installWechatApp: "com.tencent.mm" installed in Robolectric's package manager, signed with the
 *    certificate the SDK compares against, so api.isWXAppInstalled / registerApp / sendReq pass
 *    their checkSignature=true checks;
 *  - api.sendReq(SendAuth.Req) then starts the activity com.tencent.mm/.plugin.base.stub.WXEntryActivity
 *    (the request: Req.toBundle extras plus the _mmessage_* ones), which Robolectric only records;
 *  - wechatAnswersAuth: WeChat's answer to that request, the intent for <app>.wxapi.WXEntryActivity
 *    on which api.handleIntent calls onResp with a SendAuth.Resp (the code, the request's state).
 */
package com.oblebex.rider

import android.app.Application
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.robolectric.Shadows.shadowOf

const val WECHAT_PACKAGE: String = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME

/**
 * Installs the WeChat app: a package "com.tencent.mm" whose `signatures` hold the WeChat
 * certificate that the SDK keeps (WXApiImplComm.WX_APP_SIGNATURE, read from the SDK rather than
 * copied), whose metadata gives the Open SDK level WeChat supports (getWXAppSupportAPI), and whose
 * entry activity exists, so the request sendReq starts resolves.
 */
fun installWechatApp(app: Application) {
    val certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
        .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
    val info = PackageInfo().apply {
        packageName = WECHAT_PACKAGE
        versionName = Build.SDK_VERSION_NAME
        @Suppress("DEPRECATION")
        signatures = arrayOf(Signature(certificate))
        applicationInfo = ApplicationInfo().apply {
            packageName = WECHAT_PACKAGE
            metaData = Bundle().apply { putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT) }
        }
    }
    val packages = shadowOf(app.packageManager)
    packages.installPackage(info)
    packages.addActivityIfNotPresent(ComponentName(WECHAT_PACKAGE, ConstantsAPI.WXApp.WXAPP_MSG_ENTRY_CLASSNAME))
}

/** Whether [intent] is a request the SDK sent to the WeChat app (what sendReq starts). */
fun isWechatRequest(intent: Intent?): Boolean = intent?.component?.packageName == WECHAT_PACKAGE

/**
 * WeChat answers the SendAuth request that the app's sendReq left as the application's next
 * started activity (it is taken off that list): see [wechatAnswersAuth] with a request.
 */
fun wechatAnswersAuth(app: Application, code: String, errCode: Int = BaseResp.ErrCode.ERR_OK): Intent {
    val request = shadowOf(app).nextStartedActivity
    check(isWechatRequest(request)) { "the next started activity is no request to WeChat: $request" }
    return wechatAnswersAuth(app, request, code, errCode)
}

/**
 * WeChat's answer to a SendAuth [request]: the intent that starts the requesting app's entry
 * activity (<app package>.wxapi.WXEntryActivity, or the request's callback class) with a
 * SendAuth.Resp carrying [errCode], [code] (when the error code is ERR_OK) and the request's
 * state and transaction. It is built by the SDK's own sender, MMessageActV2.send, run as the
 * package "com.tencent.mm" (which also writes the checksum handleIntent verifies), plus the token
 * extra by which handleIntent knows an intent is from WeChat. Start it, or hand it to
 * Robolectric.buildActivity(WXEntryActivity::class.java, intent).
 */
fun wechatAnswersAuth(app: Application, request: Intent, code: String, errCode: Int = BaseResp.ErrCode.ERR_OK): Intent {
    val extras = request.extras ?: error("the request to WeChat has no extras")
    check(extras.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH) { "not a SendAuth request: $extras" }
    val req = SendAuth.Req(extras)
    val appPackage = extras.getString(ConstantsAPI.APP_PACKAGE)
    val appId = extras.getString(ConstantsAPI.CONTENT).orEmpty().substringAfter("appid=", "")
    val resp = SendAuth.Resp().apply {
        this.errCode = errCode
        if (errCode == BaseResp.ErrCode.ERR_OK) this.code = code
        state = req.state
        transaction = req.transaction
    }
    var reply: Intent? = null
    val wechat = object : ContextWrapper(app) {
        override fun getPackageName(): String = WECHAT_PACKAGE
        override fun startActivity(intent: Intent) { reply = intent }
    }
    val sent = MMessageActV2.send(wechat, MMessageActV2.Args().apply {
        targetPkgName = appPackage
        targetClassName = req.options?.callbackClassName // null: <app package>.wxapi.WXEntryActivity
        content = "weixin://sendresp?appid=$appId"
        bundle = Bundle().also(resp::toBundle)
        launchMode = 1 // 2 (the default) would go through a PendingIntent on API 29+
    })
    check(sent && reply != null) { "MMessageActV2.send made no intent" }
    return reply!!.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
}
