/*
 * Paging, a name to search for and a type, over own stages.
 */
package com.oblebex.rider.repo.network.api.entity

data class SearchMyStagePageReq(
    val page: Int,
    val size: Int,
    val name: String,
    val type: Int
)
