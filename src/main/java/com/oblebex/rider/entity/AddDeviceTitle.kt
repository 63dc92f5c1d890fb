package com.oblebex.rider.entity

/** A section title in the device page's grid of device types (bike computers, other devices). */
data class AddDeviceTitle(val title: String)
