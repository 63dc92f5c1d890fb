/*
 * Plain paging request with only a page number and a page size.
 */
package com.oblebex.rider.repo.network.api.entity

data class PageReq(
    val page: Int,
    val size: Int
)
