/*
 * Wraps a list of route segment items that are checked together.
 */
package com.oblebex.rider.repo.network.api.entity

data class CheckRouteSegmentsReq(
    val items: List<RouteSegmentReqItem>
)
