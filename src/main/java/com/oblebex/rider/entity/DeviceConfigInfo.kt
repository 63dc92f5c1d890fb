package com.oblebex.rider.entity

/** The page layout of an M1-family unit: four pages of four data fields. */
class DeviceConfigInfo {
    var pageInfos: List<DeviceConfigPageInfo> = emptyList()
}

class DeviceConfigPageInfo {
    var sectionOne: String? = null
    var sectionTwo: String? = null
    var sectionThree: String? = null
    var sectionFour: String? = null
}
