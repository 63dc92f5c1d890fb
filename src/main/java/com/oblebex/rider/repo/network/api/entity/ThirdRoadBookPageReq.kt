/*
 * Paging plus an integer appId that selects which road books are paged.
 */
package com.oblebex.rider.repo.network.api.entity

data class ThirdRoadBookPageReq(
    val page: Int,
    val size: Int,
    val appId: Int
)
