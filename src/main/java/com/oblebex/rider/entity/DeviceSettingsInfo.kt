package com.oblebex.rider.entity

/** The settings file of an M1-family unit. */
class DeviceSettingsInfo {
    var wheelSize: Int = 0
    var timeZone: String = ""
    var speedUnit: String = ""
    var tempUnit: String = ""
    var totalMileage: String = "0"
}
