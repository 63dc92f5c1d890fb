/*
 * Holds five nullable strings: software and hardware details, iadDev, iadAcc.
 */
package com.oblebex.rider.entity.request

data class DeviceReq(
    val softwareVersion: String?,
    val hardwareType: String?,
    val hardwareVersion: String?,
    val iadDev: String?,
    val iadAcc: String?
)
