package com.oblebex.rider.utils

object ByteUtil {

    /**
     * Upper-case hex pairs separated by spaces, e.g. "0A FF".
     */
    fun byteArrayToHexString(bytes: ByteArray): String =
        bytes.joinToString(" ") { String.format("%02X", it.toInt() and 0xFF) }
}
