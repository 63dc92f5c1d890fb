/*
 * One firmware entry; info is the only nullable field, so readers must handle null.
 */
package com.oblebex.rider.data.model

import androidx.annotation.Keep

@Keep
data class FirmwareRecord(
    val id: String,
    val name: String,
    val updateTime: String,
    val version: String,
    val url: String,
    val info: String?,
    val fileSize: Long
)
