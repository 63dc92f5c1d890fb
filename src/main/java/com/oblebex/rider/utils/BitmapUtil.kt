package com.oblebex.rider.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/** The image helpers of the WeChat share: a thumbnail and its JPEG bytes. */
object BitmapUtil {
    /** A copy of [bitmap] scaled to fit within [maxWidth] x [maxHeight], keeping its aspect. */
    fun thumbBmp(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        val scale = minOf(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height, 1f)
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1), (bitmap.height * scale).toInt().coerceAtLeast(1), true)
    }

    fun bmpToByteArray(bitmap: Bitmap, quality: Int): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
}
