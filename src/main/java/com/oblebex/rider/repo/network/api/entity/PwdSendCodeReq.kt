/*
 * Mail address and language for sending a password verification code.
 */
package com.oblebex.rider.repo.network.api.entity

data class PwdSendCodeReq(
    val mail: String,
    val language: String
)
