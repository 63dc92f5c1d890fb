/*
 * Encrypts a password framed by two copies of a salt with AES-GCM under a Base64-decoded key, and
 * returns the result as one Base64 string.
 */
package com.oblebex.rider.utils

import java.security.SecureRandom
import java.util.Base64

import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtil {
    fun encryptPassword(
        password: String,
        key: String,
        salt: String
    ): String {
        val key = Base64.getDecoder().decode(key)
        val aesKey = SecretKeySpec(key, "AES")
        val iv = ByteArray(12)
        SecureRandom().nextBytes(iv)
        val spec = GCMParameterSpec(128, iv)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, spec)
        val token = "$salt|${password}|${salt}"
        val encrypted = cipher.doFinal(token.toByteArray(Charsets.UTF_8))
        // The random 12-byte IV goes first so a reader can split it off; the GCM output already
        // ends with the 128-bit tag.
        val combined = iv + encrypted

        return Base64.getEncoder().encodeToString(combined)
    }
}
