/*
 * Holds the single address string that a reverse-geocode lookup returns.
 */
package com.oblebex.rider.repo.network.api.entity.resp

data class ReverseGeocodeResp(
    val address: String
)
