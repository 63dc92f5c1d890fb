package com.oblebex.rider.utils

/**
 * Reads the devices' framed replies: the header FA AF FF AA, the length, the data id, the data
 * and a 16-bit checksum (the frame P6Helper builds).
 */
object ProtocolHelper {

    /** The frame's data id and data, or a failure for a frame with a bad header or checksum. */
    fun parseReceiveData(bytes: ByteArray): Result<Pair<Byte, ByteArray>> = runCatching {
        require(P6Helper.getP6DataValid(bytes)) { "not a valid frame" }
        val start = P6Helper.getDATA_HEADER_SIZE() + 2
        bytes[start - 1] to bytes.copyOfRange(start, bytes.size - 2)
    }
}
