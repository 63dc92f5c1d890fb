/*
 * Implements IShareManager through WechatApiHelper, registering with WeChat in init. Both WeChat
 * share methods first check that the app is installed and show a failure toast if it is not. They
 * differ only in the last flag passed to shareImageToWeChat: false for shareToWeChat and true for
 * shareToWeChatMoments.
 */
package com.oblebex.rider.share

import android.app.Application
import android.graphics.Bitmap

import androidx.appcompat.app.AppCompatActivity

import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.utils.ToastUtil
import com.oblebex.rider.wxapi.WechatApiHelper

class ChinaShareManager : IShareManager {

    override fun init(application: Application) {
        WechatApiHelper.regToWx(application)
    }

    override fun shareToWeChat(bitmap: Bitmap) {
        if (WechatApiHelper.isWeChatInstall()) {
            WechatApiHelper.shareImageToWeChat(bitmap, "", "", false)
        } else {
            ToastUtil.showShortFail(ResUtil.getString(R.string.wechat_not_install))
        }
    }

    override fun shareToWeChatMoments(bitmap: Bitmap) {
        if (WechatApiHelper.isWeChatInstall()) {
            WechatApiHelper.shareImageToWeChat(bitmap, "", "", true)
        } else {
            ToastUtil.showShortFail(ResUtil.getString(R.string.wechat_not_install))
        }
    }

    override fun shareToInstagram(activity: AppCompatActivity, bitmap: Bitmap) {
        // This call always throws UnsupportedOperationException, so callers must not offer
        // Instagram sharing through this manager.
        throw UnsupportedOperationException("Instagram share is not support in china channel")
    }
}
