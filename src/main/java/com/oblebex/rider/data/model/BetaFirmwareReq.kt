/*
 * Request body naming the hardware type and version and the target firmware version; @Keep stops
 * renaming.
 */
package com.oblebex.rider.data.model

import androidx.annotation.Keep

@Keep
data class BetaFirmwareReq(
    val hardwareType: String,
    val hardwareVersion: String,
    val targetVersion: String,
)
