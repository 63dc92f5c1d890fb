package com.oblebex.rider.extensions

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * Saves the bitmap as the JPEG [fileName] in the photo album [album] (the Pictures/[album] folder)
 * through MediaStore: on API 29 and later by its relative path, held pending until the bytes are in;
 * before that as a file of that folder. Returns the picture's Uri, or null when it was not written.
 */
fun Bitmap.saveToAlbum(context: Context, fileName: String, album: String): Uri? {
    val resolver = context.contentResolver
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$album")
        values.put(MediaStore.Images.Media.IS_PENDING, 1)
    } else {
        @Suppress("DEPRECATION")
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album)
        folder.mkdirs()
        @Suppress("DEPRECATION")
        values.put(MediaStore.Images.Media.DATA, File(folder, fileName).absolutePath)
    }
    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
    val written = resolver.openOutputStream(uri)?.use { compress(Bitmap.CompressFormat.JPEG, 100, it) } ?: false
    if (!written) {
        resolver.delete(uri, null, null)
        return null
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        resolver.update(uri, ContentValues().apply { put(MediaStore.Images.Media.IS_PENDING, 0) }, null, null)
    }
    return uri
}
