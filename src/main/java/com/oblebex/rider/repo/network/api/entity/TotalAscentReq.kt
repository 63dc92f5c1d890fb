/*
 * Carries the polylines as one JSON string for a total-ascent request.
 */
package com.oblebex.rider.repo.network.api.entity

data class TotalAscentReq(
    val polylinesJson: String
)
