/*
 * Request body pairing a mobile number with its verification code.
 */
package com.oblebex.rider.repo.network.api.entity

data class BindPhoneReq(
    var mobile: String,
    var code: String
)
