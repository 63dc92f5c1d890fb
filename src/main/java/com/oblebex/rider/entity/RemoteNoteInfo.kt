/*
 * Carries one route as held remotely: start and end coordinates, links to its GPX and other files,
 * distance, climb, slope data, pass points, author, and flags for ownership and collection.
 */
package com.oblebex.rider.entity

import com.oblebex.rider.entity.resp.RemoteSlopData

/**
 * Only pr, kom and qom may be null, and no field has a default, so every other value must be given
 * on construction.
 */
data class RemoteNoteInfo(

    val id: Long,
    val name: String,
    val startLongitude: Double,
    val startLatitude: Double,
    val endLongitude: Double,
    val endLatitude: Double,
    val gpxUrl: String,
    val crbUrl: String,
    val mergeUrl: String,
    val createTime: String,
    val updateTime: String,
    val location: String,
    val distance: Double,
    val climb: Int,
    val userId: Long,
    val apart: Double,
    val authorName: String,
    val polylinesJson: String,
    val isOwn: Boolean,
    val isCollect: Boolean,
    val passPoints: List<PassPoint>,
    val source: Int,
    val avgSlope: Double,
    val pr: String?,
    val kom: String?,
    val qom: String?,
    val appSlopes: List<RemoteSlopData>,
    val showElevation: Boolean,
    val crbVersion: String,
)
