/*
 * Holds the user name and password sent for a login.
 */
package com.oblebex.rider.repo.network.api.entity

data class LoginReq(
    val userName: String,
    val password: String
)
