package com.oblebex.rider.utils

object ByteUtil {

    /**
     * "0x" and two hex digits a byte, e.g. 04 00 04 gives "0x040004" (the end-of-transfer check
     * compares this form).
     */
    fun byteArrayToHexString(bytes: ByteArray): String =
        "0x" + bytes.joinToString("") { String.format("%02X", it.toInt() and 0xFF) }

    /** The bytes as text (UTF-8), for logs of text replies such as "C". */
    fun byteArrayToString(bytes: ByteArray): String = String(bytes, Charsets.UTF_8)

    /** CRC-16/XMODEM (polynomial 0x1021, initial value 0), the check of YMODEM blocks. */
    fun calculateCRC(data: ByteArray): Int {
        var crc = 0
        for (byte in data) {
            crc = crc xor ((byte.toInt() and 0xFF) shl 8)
            repeat(8) { crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1 }
            crc = crc and 0xFFFF
        }
        return crc
    }

    fun intTo2ByteArrayLittleEndian(value: Int): ByteArray = littleEndian(value.toLong(), 2)

    /** CRC-16 (polynomial 0xA001, reflected, initial value 0) of the bytes, as the devices check their transfers. */
    fun getCRC(data: ByteArray): Int {
        var value = 0
        for (byte in data) {
            value = value xor (byte.toInt() and 0xFF)
            repeat(8) { value = if (value and 1 != 0) (value shr 1) xor 0xA001 else value shr 1 }
        }
        return value
    }

    fun floatTo4ByteArrayLittleEndian(value: Float): ByteArray = littleEndian(value.toRawBits().toLong(), 4)

    fun longTo4ByteArrayLittleEndian(value: Long): ByteArray = littleEndian(value, 4)

    fun longTo8ByteArrayLittleEndian(value: Long): ByteArray = littleEndian(value, 8)

    fun intToUnsignedLittleEndian3Bytes(value: Int): ByteArray = littleEndian(value.toLong(), 3)

    fun intToUnsignedByte(value: Int): Byte = (value and 0xFF).toByte()

    /** The one's complement, as a YMODEM block number's check byte. */
    fun getByteComplement(value: Byte): Byte = (value.toInt() xor 0xFF).toByte()

    fun getUnsigned8Bit(value: Byte): Int = value.toInt() and 0xFF

    fun getToUInt8(value: Byte): Int = value.toInt() and 0xFF

    fun getUnsigned16BitBigEndian(bytes: ByteArray): Int =
        ((bytes[0].toInt() and 0xFF) shl 8) or (bytes[1].toInt() and 0xFF)

    fun getUnsigned24Bit(bytes: ByteArray): Int = fromLittleEndian(bytes, 3).toInt()

    fun getUnsignedThreeByteIntLittleEndian(bytes: ByteArray): Int = fromLittleEndian(bytes, 3).toInt()

    fun getUnsigned32Bit(bytes: ByteArray): Long = fromLittleEndian(bytes, 4)

    private fun littleEndian(value: Long, size: Int) = ByteArray(size) { (value shr (8 * it)).toByte() }

    private fun fromLittleEndian(bytes: ByteArray, size: Int): Long =
        (0 until size).fold(0L) { acc, i -> acc or ((bytes[i].toLong() and 0xFF) shl (8 * i)) }
}

/** Two lower-case hex digits. */
fun Byte.toHexString(): String = String.format("%02x", toInt() and 0xFF)

/** The same, in the call form some callers use. */
@JvmName("toHexStringOf")
fun toHexString(byte: Byte): String = byte.toHexString()
