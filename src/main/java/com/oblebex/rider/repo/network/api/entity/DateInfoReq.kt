/*
 * Carries one date, as a string, for a date-info request.
 */
package com.oblebex.rider.repo.network.api.entity

data class DateInfoReq(
    val date: String
)
