/*
 * Paging plus a name to search the recommended road books for.
 */
package com.oblebex.rider.repo.network.api.entity

data class SearchRecommendRoadBookPageReq(
    val page: Int,
    val size: Int,
    val name: String
)
