package com.oblebex.rider.entity

/** A firmware file downloaded from the server and when it was stored locally. */
data class ServerDeviceSoftware(val fileName: String, val lastModifiedTime: Long)
