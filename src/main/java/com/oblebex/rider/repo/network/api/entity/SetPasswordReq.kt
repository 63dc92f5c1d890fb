package com.oblebex.rider.repo.network.api.entity

/**
 * 设置密码提交实体
 */
data class SetPasswordReq(
    //密码
    val pwd: String
)
