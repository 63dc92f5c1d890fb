/*
 * Receives the WeChat SDK callback intents for this app and turns an authorization result into
 * either a posted event or a toast. Both onCreate and onNewIntent hand the current intent to
 * WechatApiHelper.handleIntent, which dispatches only after WechatApiHelper.regToWx has created
 * the api; before that nothing reaches EventHandler and the activity stays open. EventHandler
 * branches on resp.errCode: 0 casts the response to SendAuth.Resp, wraps its code in
 * WechatLoginBean and posts it, while the other codes show a string resource, and every branch
 * finishes the activity.
 */
package com.oblebex.rider.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.ToastUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tlz.andbase.post

/**
 * 微信回调页面，需要配置到manifest中，并且最终继承WXEntryActivity
 * 而在宿主环境，需要继承该类，同时保留其构造函数。
 */
abstract class AbsWXEntryActivity : Activity() {

    companion object {
        private const val TAG = "AbsWXEntryActivity"
    }

    private val handler = EventHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WechatApiHelper.handleIntent(intent, handler)
    }

    override fun onDestroy() {
        super.onDestroy()
    }



    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent() pointing at the latest callback rather
        // than the one that first launched this activity.
        setIntent(intent)
        WechatApiHelper.handleIntent(intent, handler)
    }

    inner class EventHandler : IWXAPIEventHandler {
        override fun onReq(req: BaseReq?) {
        }

        override fun onResp(resp: BaseResp?) {
            when (resp?.errCode) {
                0 -> {
                    // 授权成功，通过事件总线发送授权码
                    val sendResp = resp as SendAuth.Resp
                    val bean = WechatLoginBean(sendResp.code)
                    // The bean is posted before finish() so the code is handed on even though this
                    // activity closes right after.
                    post(bean)
                    finish()
                }
                -2 -> {
                    ToastUtil.showShort(ResUtil.getString(R.string.wechat_authorization_cancel))
                    finish()
                }
                -4 -> {
                    ToastUtil.showShort(ResUtil.getString(R.string.wechat_authorization_denied))
                    finish()
                }
                else -> {
                    finish()
                    ToastUtil.showShort(ResUtil.getString(R.string.wechat_authorization_fail))
                }
            }

        }
    }

}
