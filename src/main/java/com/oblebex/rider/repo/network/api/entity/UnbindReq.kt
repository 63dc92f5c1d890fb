package com.oblebex.rider.repo.network.api.entity

/**
 * 解绑提交实体
 */
data class UnbindReq(
    val unbindKey: String
)
