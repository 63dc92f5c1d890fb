package com.oblebex.rider.entity

/** An ANT+ sensor paired with an M1-family unit: its number, type, signal and connection state. */
data class AntDevice(var name: String, var deviceType: String, var signal: Int, var state: ConnectState)
