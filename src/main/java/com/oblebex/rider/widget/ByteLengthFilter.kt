/*
 * Limits an editable field to a maximum number of encoded bytes rather than characters. filter
 * simulates the edit on dest and accepts it unchanged when the result fits. Otherwise
 * truncateToMaxBytes keeps as much of the inserted text as fits in the bytes left over.
 */
package com.oblebex.rider.widget

import android.text.InputFilter
import android.text.Spanned
import java.nio.charset.Charset
import kotlin.text.Charsets

class ByteLengthFilter(private val maxBytes: Int, private val charset: Charset = Charsets.UTF_8) :
    InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        destStart: Int,
        destEnd: Int
    ): CharSequence? {
        //调整输入框的文本，从而根据新输入的文本去校验文本的字节长度
        val newText = StringBuilder(dest)
            .replace(destStart, destEnd, source.subSequence(start, end).toString()).toString()
        val newBytes = newText.toByteArray(charset)
        val newLength = newBytes.size

        //如果新文本的字节长度小于等于设置的最大字节，返回null，表示接受新输入的文本
        if (newLength <= maxBytes) {
            //接受输入的文本，表示不用对输入框进行过滤处理，直接显示出来
            return null
        }

        //走到这里，表示输入的字节数已经超过限制，对超出部分需要截取，且结尾可能为多字节字符
        //记录当前文本（去掉被替换部分）的字节长度
        val oldBytes = StringBuilder(dest).delete(destStart, destEnd).toString().toByteArray(charset)
        val oldLength = oldBytes.size
        //计算还能接受多少字节的数据
        val remainLength = maxBytes - oldLength
        // Returning an empty string rejects the whole insertion.
        if (remainLength <= 0) {
            return ""
        }
        return truncateToMaxBytes(source.subSequence(start, end).toString(), remainLength, charset)
    }

    /**
     * Counts bytes one code point at a time and stops at the first one that would exceed the limit,
     * e.g. "ab中" with 4 bytes gives "ab" (2 + 3 > 4).
     */
    fun truncateToMaxBytes(text: String, maxBytes: Int, charset: Charset): String {
        val result = StringBuilder()
        var currentBytes = 0
        var i = 0
        // Stepping by code points keeps surrogate pairs together, so a character is never cut in
        // half.
        while (i < text.length) {
            val next = text.offsetByCodePoints(i, 1)
            val charBytes = text.substring(i, next).toByteArray(charset).size
            // 如果当前字符的字节长度超过剩余可用字节，停止截取
            if (currentBytes + charBytes > maxBytes) {
                break
            }
            result.append(text, i, next)
            currentBytes += charBytes
            i = next
        }
        return result.toString()
    }


}
