/*
 * Holds one Google ID token string for a sign-in request.
 */
package com.oblebex.rider.repo.network.api.entity

data class AuthGoogleReq(
    val idToken: String
)
