package com.oblebex.rider.repo.network.api.entity.resp

/**
 * The offline map region that holds a position (v2/app/map/byLongLat): the map's id and its file
 * size in bytes, which the bike computer is told to fetch, and its bounds in degrees (north and
 * south latitudes, east and west longitudes).
 */
data class MapByLongLatResp(
    val id: Int,
    val fileSize: Long,
    val north: Double,
    val south: Double,
    val east: Double,
    val west: Double
)
