/*
 * Verification code, new password and user name for a password reset.
 */
package com.oblebex.rider.repo.network.api.entity

data class ResetReq(
    val code: String,
    val password: String,
    val userName: String
)
