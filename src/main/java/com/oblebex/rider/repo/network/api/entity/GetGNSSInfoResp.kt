package com.oblebex.rider.repo.network.api.entity

data class GetGNSSInfoResp(
    val isUpdate: Boolean,
    val url: String?,
    val isHour: Boolean,
    val remainDay: Int
)
