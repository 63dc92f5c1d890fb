package com.oblebex.rider.entity.resp

/**
 * The server's answer to an app version check: whether a newer release than the one asked about
 * exists, its version, release notes and download address, and whether it is forced.
 */
data class AppUpdateResp(
    val isUpdate: Boolean,
    val version: String?,
    val info: String?,
    val url: String?,
    val isForce: Boolean
)
