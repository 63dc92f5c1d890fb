package com.oblebex.rider.utils

object ByteUtil {

    /**
     * "0x" and two hex digits a byte, e.g. 04 00 04 gives "0x040004" (the end-of-transfer check
     * compares this form).
     */
    fun byteArrayToHexString(bytes: ByteArray): String =
        "0x" + bytes.joinToString("") { String.format("%02X", it.toInt() and 0xFF) }
}
