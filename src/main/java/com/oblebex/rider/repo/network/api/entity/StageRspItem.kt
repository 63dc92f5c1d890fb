package com.oblebex.rider.repo.network.api.entity

/**
 * 地图资源信息
 */
data class StageRspItem(
    override val id: Long,
    override val name: String,
    override val sendName: String,
    override val isNameUpdate: Boolean,
    val isPrUpdate: Boolean,
    override val isUpdate: Boolean,

    override val mergeUrl: String,
    val crbUrl: String,
    override val crbVersion: String
): RouteSegmentRspItem
