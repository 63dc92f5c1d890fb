/*
 * Holds a single access token string as an immutable data class value.
 */
package com.oblebex.rider.entity.req

data class AliMobileLoginReq(
    val acessToken: String
)
