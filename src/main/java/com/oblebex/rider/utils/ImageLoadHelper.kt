package com.oblebex.rider.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.widget.ImageView
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Loads network images into image views: the placeholder shows at once and stays when the URL is
 * empty or the image cannot be loaded. A recycled view shows only the image last asked for.
 */
object ImageLoadHelper {

    private const val TAG = "ImageLoadHelper"

    private val client by lazy { OkHttpClient() }

    fun loadImage(context: Context, imageView: ImageView, url: String?, placeholder: Drawable) {
        imageView.setImageDrawable(placeholder)
        imageView.tag = url
        if (url.isNullOrEmpty()) return
        val request = runCatching { Request.Builder().url(url).build() }.getOrElse {
            LogHelper.logw(TAG, "bad image url $url")
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogHelper.logw(TAG, "loadImage $url failed: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                val bitmap = response.use { if (it.isSuccessful) it.body?.bytes() else null }
                    ?.let { BitmapFactory.decodeByteArray(it, 0, it.size) } ?: return
                imageView.post {
                    if (imageView.tag == url) imageView.setImageBitmap(bitmap)
                }
            }
        })
    }
}
