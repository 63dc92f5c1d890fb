package com.oblebex.rider.ext

import okio.BufferedSink

/**
 * Writes exactly [size] bytes: the string's UTF-8 bytes cut to size, or padded with zero bytes.
 */
fun BufferedSink.writeUtf8Le(str: String, size: Int) {
    val bytes = str.toByteArray()
    write(bytes, 0, minOf(bytes.size, size))
    if (bytes.size < size) write(ByteArray(size - bytes.size))
}
