/*
 * Identifies one route segment by id; nameVersion, pr and version may be null.
 */
package com.oblebex.rider.repo.network.api.entity

data class RouteSegmentReqItem(
    val id: Long,
    val nameVersion: String?,
    val pr: String?,
    val version: String?
)
