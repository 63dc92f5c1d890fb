/*
 * Phone number and the verification code sent for a phone login.
 */
package com.oblebex.rider.repo.network.api.entity

data class PhoneLoginReq(
    val phone: String,
    val code: String
)
