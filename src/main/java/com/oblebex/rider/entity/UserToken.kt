/*
 * Holds an access token, its expires_in value and an optional mobile-binding flag.
 */
package com.oblebex.rider.entity

data class UserToken(
    var access_token: String,
    var expires_in: Long,
    val isBindMobile: Boolean?
)
