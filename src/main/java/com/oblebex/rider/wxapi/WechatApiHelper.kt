/*
 * Holds the one shared IWXAPI used for WeChat login and image sharing. regToWx must run first: it
 * reads the app id resource, creates the api and registers it. Until then api is null, so
 * handleIntent and login do nothing, isWeChatInstall returns false, and shareImageToWeChat still
 * builds its request but only logs an error. login sends a SendAuth request whose answer comes
 * back through the entry activity's EventHandler. Sharing compresses the image to JPEG, derives a
 * 300 by 300 thumbnail and sends a SendMessageToWX request to either the timeline or a chat
 * session.
 */
package com.oblebex.rider.wxapi

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.BitmapUtil
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

object WechatApiHelper {

    private const val SCOPE = "snsapi_userinfo"
    private const val STATE = "wechat_sdk_android_login"
    private const val TAG = "WXShareHelper"
    /**
     * Public and mutable; each regToWx call replaces the previous instance.
     */
    var api: IWXAPI? = null

    private fun buildTransaction(type: String): String {
        // Prefixes the current time in milliseconds with the type, so a share at 1700000000000 ms
        // gets the id image1700000000000.
        return  type + System.currentTimeMillis()
    }

    fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler) {
        api?.handleIntent(intent, handler)
    }

    fun isWeChatInstall(): Boolean {
        return api?.isWXAppInstalled ?: false
    }

    /**
     * 微信登录
     */
    fun login() {
        api?.also {
            // Checked inside the api block, so the install toast appears only once the api exists;
            // with a null api, login shows nothing.
            if (!isWeChatInstall()) {
                ToastUtil.showShort(ResUtil.getString(R.string.wechat_install_first))
                return
            }
            val req = SendAuth.Req()
            // SCOPE and STATE are sent with the request, so the authorization response can carry
            // them back to the handler.
            req.scope = SCOPE
            req.state = STATE
            it.sendReq(req)
        }
    }

    fun regToWx(application: Application) {
        val appId = application.getString(R.string.wx_app_id)
        api = WXAPIFactory.createWXAPI(application, appId, true)
        api?.registerApp(appId)
    }

    /**
     * Encodes the bitmap as JPEG at the given quality and decodes those bytes again, so the
     * returned bitmap is a separate object carrying the compression loss.
     */
    private fun compressBitmapToNewBitmap(bitmap: Bitmap, quality: Int): Bitmap {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        val value = baos.toByteArray()
        return BitmapFactory.decodeByteArray(value, 0, value.size)
    }

    /**
     * 微信分享
     *
     * @param originalBitmap 要分享的图片
     * @param title          标题
     * @param description    描述信息
     * @param scene          true 表示“朋友圈”，false 表示“微信”
     */
    fun shareImageToWeChat(originalBitmap: Bitmap, title: String, description: String, scene: Boolean) {

        // 压缩图片以减小分享的数据大小
        val bitmap = compressBitmapToNewBitmap(originalBitmap, 30)
        val imgObj = WXImageObject(bitmap)
        val thumbBmp = BitmapUtil.thumbBmp(bitmap, 300, 300)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, 30)
        msg.title = title
        msg.description = description

        // Both bitmaps are recycled here, after the image object and the thumbnail bytes have been
        // built from them.
        bitmap.recycle()
        thumbBmp.recycle()

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("image")
        req.message = msg
        // true selects the timeline scene, false a chat session.
        req.scene = if (scene)
            SendMessageToWX.Req.WXSceneTimeline
        else
            SendMessageToWX.Req.WXSceneSession

        // The elvis branch runs only when api is null, so a share attempted before regToWx is
        // logged and dropped.
        api?.sendReq(req) ?: LogHelper.loge(TAG, "please init IWXAPI first")
    }


}
