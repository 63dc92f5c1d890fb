/*
 * Page number, page size and type for listing the user's stages.
 */
package com.oblebex.rider.repo.network.api.entity

data class MyStagePageReq(
    val page: Int,
    val size: Int,
    val type: Int
)
