package com.oblebex.rider.map

import android.graphics.Bitmap
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import com.oblebex.rider.entity.DirectionInfo
import com.oblebex.rider.entity.LatLong
import com.oblebex.rider.entity.LocationInfo
import com.oblebex.rider.entity.WayPointInfo

/**
 * One screen's map: the view it puts in its layout, the camera, what is drawn on it, and the
 * place, address and route lookups. Positions are drawn as given; callers convert them for the
 * China build's map first (LatLong.toNormalLatLong). Widths and paddings are in dp.
 */
interface IMapManager {

    /** Makes this manager's map view; the caller adds it to its layout, then calls initMapView. */
    fun createMapView(activity: AppCompatActivity): View

    /**
     * Sets the map up. onMapReady runs once, after the view is laid out; drawing and camera calls
     * may come before it. onCameraMoving(true) and (false) bracket a move the rider makes by
     * dragging or pinching; onCameraMoveFinish runs each time the camera settles, after any move.
     */
    fun initMapView(
        withRescaleCompass: Boolean,
        overzoomEffect: Boolean,
        onMapReady: () -> Unit,
        onCameraMoveFinish: () -> Unit,
        onCameraMoving: (Boolean) -> Unit
    )

    /** Centres the camera on center at zoom level zoom; a zoom of 0 or less keeps the current one. */
    fun initCamera(center: LatLong, zoom: Double)

    /** Zooms and centres the camera so that all points show inside the paddings (dp). */
    fun autoScale(points: List<LatLong>, paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int)

    /** The camera's zoom level, 0.0 before the map view exists. */
    fun getScale(): Double

    /** The position at the middle of the map. */
    fun getCenterPointLatLong(): LatLong

    /** Whether the rider can drag and pinch the map. */
    fun changeInteractive(enable: Boolean)

    /** Draws a line through points, width dp wide, with an outline borderWidth dp on each side. */
    fun addPolyline(points: List<LatLong>, width: Double, @ColorInt color: Int, borderWidth: Double, @ColorInt borderColor: Int)

    /** Draws a filled area bounded by list; a later removeRegion takes it off again. */
    fun addRegion(list: List<LatLong>, @ColorInt fillColor: Int, @ColorInt strokeColor: Int, strokeWidth: Float)

    /** Takes off every area addRegion drew. */
    fun removeRegion()

    /** Places the icon drawableRes with its bottom centre on latLong; a higher zIndex draws above. */
    fun createMarker(latLong: LatLong, @DrawableRes drawableRes: Int, zIndex: Int?)

    /**
     * Places the one user marker (a position being followed: the rider, a chart's selected point),
     * its icon centred on latLong, above the other markers; it replaces an earlier one.
     */
    fun createUserMarker(latLong: LatLong, @DrawableRes drawableRes: Int)

    /** Moves the user marker; does nothing without one. */
    fun updateUserMarker(latLong: LatLong)

    fun removeUserMarker()

    /** The map as drawn now, or null before the view has a size. */
    suspend fun snapShot(): Bitmap?

    /** Places matching query near userLocation, nearest first; null on failure or no match. */
    suspend fun searchLocation(query: String, userLocation: LatLong): List<LocationInfo>?

    /** The address at location, or null. */
    suspend fun getLocationInfo(location: LatLong): String?

    /** A route through wayPoints in order, or null. */
    suspend fun getDirectionInfo(wayPoints: List<WayPointInfo>): DirectionInfo?
}
