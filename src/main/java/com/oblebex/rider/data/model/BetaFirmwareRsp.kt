/*
 * Describes one firmware build: its size, info text, download URL and version string.
 */
package com.oblebex.rider.data.model

import androidx.annotation.Keep

@Keep
data class BetaFirmwareRsp(
    val fileSize: Long,
    val info: String,
    val url: String,
    val version: String
)
