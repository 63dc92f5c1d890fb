/*
 * Reads the first item of the primary clip as text, or an empty string without a clip, and by
 * default clears the clipboard with an empty plain-text clip only after reading non-empty text.
 */
package com.oblebex.rider.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtil {
    fun get(
        context: Context,
        clear: Boolean = true
    ): String {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        var result = ""
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            result = clipboardManager.primaryClip?.getItemAt(0)?.coerceToText(context)?.toString() ?: ""
        }

        if (result.isNotEmpty()) {
            if (clear) clipboardManager?.setPrimaryClip(ClipData.newPlainText("", ""))
        }
        return result
    }
}
