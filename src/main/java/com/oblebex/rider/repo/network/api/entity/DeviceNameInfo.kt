/*
 * Pairs a device's address with its name, both as strings.
 */
package com.oblebex.rider.repo.network.api.entity

data class DeviceNameInfo(
    val deviceAddress: String,
    val deviceName: String
)
