package com.oblebex.rider.repo.network.api.entity

/**
 * Read-only view of one route segment entry; every String property is non-null.
 */
interface RouteSegmentRspItem {
    val crbVersion: String

    val id: Long

    val mergeUrl: String

    val name: String

    val sendName: String

    val isNameUpdate: Boolean

    val isUpdate: Boolean
}
