/*
 * Mail address and language for sending a verification code.
 */
package com.oblebex.rider.repo.network.api.entity

data class SendCodeReq(
    val mail: String,
    val language: String
)
