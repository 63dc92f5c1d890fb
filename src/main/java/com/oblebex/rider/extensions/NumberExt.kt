package com.oblebex.rider.extensions

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The byte read as unsigned, 0..255. */
fun Byte.safeToInt(): Int = toInt() and 0xFF

/** The same, in the call form some callers use. */
@JvmName("safeToIntOf")
fun safeToInt(byte: Byte): Int = byte.safeToInt()

/** Reads [byteCount] bytes as an unsigned number in the buffer's byte order. */
fun ByteBuffer.readInt(byteCount: Int): Int {
    var value = 0
    for (i in 0 until byteCount) {
        val byte = get().toInt() and 0xFF
        value = if (order() == ByteOrder.LITTLE_ENDIAN) value or (byte shl (8 * i)) else (value shl 8) or byte
    }
    return value
}

/** The four bytes of the number, high byte first (ByteBuffer's order). */
fun Int.toByteArray(): ByteArray = ByteBuffer.allocate(4).putInt(this).array()

/** Sum of the bytes from [start] to [endInclusive] (unsigned), kept to 16 bits. */
fun ByteArray.checkSum(start: Int, endInclusive: Int): Int =
    (start..endInclusive).sumOf { this[it].toInt() and 0xFF } and 0xFFFF
