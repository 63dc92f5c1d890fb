package com.oblebex.rider.repo.network.api.entity

data class GetGNSSInfoResp(
    val isUpdate: Boolean,
    val url: String?,
    val isHour: Boolean,
    val remainDay: Int,
    /** When the ephemeris on the server was made (the device page's update dialog shows it). */
    val updateTime: String? = null
)
