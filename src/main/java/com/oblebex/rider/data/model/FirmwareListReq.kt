/*
 * Paged firmware list query, filtered by hardware type, hardware version and a type string.
 */
package com.oblebex.rider.data.model

import androidx.annotation.Keep

@Keep
data class FirmwareListReq(
    val hardwareType: String,
    val hardwareVer: String,
    val pageNo: Int,
    val pageSize: Int,
    val type: String
)
