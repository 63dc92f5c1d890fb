/*
 * Describes one item by type, url, Long file size, version, name and nullable info.
 */
package com.oblebex.rider.entity.resp

data class UpdateResult(
    val type: String,
    val url: String,
    val fileSize: Long,
    val version: String,
    val info: String?,
    val name: String
)
