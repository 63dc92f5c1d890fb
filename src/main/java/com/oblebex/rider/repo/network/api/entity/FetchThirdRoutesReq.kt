/*
 * Paged request for third-party routes with page number, page size and an integer source.
 */
package com.oblebex.rider.repo.network.api.entity

import androidx.annotation.Keep

@Keep
data class FetchThirdRoutesReq(
    val pageNo: Int,
    val pageSize: Int,
    val source: Int,
)
