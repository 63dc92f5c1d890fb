package com.oblebex.rider.entity

import com.oblebex.rider.repo.network.google.GoogleCoordinateConverter
import com.oblebex.rider.utils.Constant
import java.io.Serializable

data class LatLong(
    val latitude: Double,
    val longitude: Double
) : Serializable {

    /**
     * The point as the map shows it: routes, tracks and GPX files carry WGS-84, which the global
     * build's map shows as it is, while the China build's map is drawn in GCJ-02.
     */
    fun toNormalLatLong(): LatLong {
        if (Constant.isGlobal) return this
        val (lat, lon) = GoogleCoordinateConverter.wgs84ToGcj02(latitude, longitude)
        return LatLong(lat, lon)
    }
}
