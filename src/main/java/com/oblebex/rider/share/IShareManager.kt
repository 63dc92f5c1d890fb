package com.oblebex.rider.share

import android.app.Application
import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity

/**
 * The channel's way of sharing a picture (the ride poster): MyApplication sets the one it uses as
 * AppGlobalValue.shareManager and starts it with [init].
 */
interface IShareManager {

    fun init(application: Application)

    fun shareToWeChat(bitmap: Bitmap)

    fun shareToWeChatMoments(bitmap: Bitmap)

    fun shareToInstagram(activity: AppCompatActivity, bitmap: Bitmap)
}
