/*
 * Asks for GNSS info of one type for one named device.
 */
package com.oblebex.rider.repo.network.api.entity

data class GetGNSSInfoReq(
    val type: String,
    val deviceName: String
)
