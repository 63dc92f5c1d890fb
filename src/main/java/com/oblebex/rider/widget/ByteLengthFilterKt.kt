/*
 * Shrinks an EditText's current text to at most maxBytes encoded bytes, reusing ByteLengthFilter's
 * truncation. It then selects the entire text whether or not anything was cut.
 */
@file:JvmName("ByteLengthFilterKt")

package com.oblebex.rider.widget

import android.widget.EditText
import java.nio.charset.Charset
import kotlin.text.Charsets

fun EditText.truncateTextToMaxBytes(maxBytes: Int, charset: Charset = Charsets.UTF_8) {
    val text = this.text.toString()
    val bytes = text.toByteArray(charset)
    if (bytes.size > maxBytes) {
        val truncatedText =
            ByteLengthFilter(maxBytes, charset).truncateToMaxBytes(text, maxBytes, charset)
        this.setText(truncatedText)
        this.setSelection(0, truncatedText.length) // 选中全部内容
    } else {
        this.setSelection(0, text.length)
    }
}
