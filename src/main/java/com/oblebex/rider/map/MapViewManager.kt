/*
 * createMapView builds the map view and keeps it, and every later call reads that kept view,
 * returning early or giving a zero default while it is null, so createMapView must run first.
 * Widths, stroke widths and paddings come in as dp and are turned into pixels through the view's
 * context. Region polygons are remembered so removeRegion can take them all down at once, and the
 * user marker is held on its own so it can be moved or replaced.
 */
package com.oblebex.rider.map

import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.oblebex.rider.entity.LatLong
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ScreenUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import stub.map.LatLng
import stub.map.MapView

/**
 * The map on the map view (stub.map.MapView), for both builds. Calls before createMapView do
 * nothing.
 */
class MapViewManager : BaseMapManager() {
    /**
     * Set only by createMapView; while it is null, every call returns early or gives its default.
     */
    private var mapView: MapView? = null
    private var userMarker: MapView.Marker? = null
    /**
     * Every polygon from addRegion, kept for removeRegion; polylines and plain markers are not
     * kept and so stay on the map.
     */
    private val regions = ArrayList<MapView.Polygon>()

    override fun createMapView(activity: AppCompatActivity): View =
        MapView(activity).also { mapView = it }

    override fun initMapView(
        withRescaleCompass: Boolean,
        overzoomEffect: Boolean,
        onMapReady: () -> Unit,
        onCameraMoveFinish: () -> Unit,
        onCameraMoving: (Boolean) -> Unit
    ) {
        // The map view draws no compass and has no tiles to over-zoom, so the two flags change
        // nothing here.
        val view = mapView ?: return
        view.setOnCameraChangeListener(object : MapView.OnCameraChangeListener {
            override fun onCameraMoveStarted(byGesture: Boolean) {
                // Only the rider's moves are reported as moving: the screens take them for a drag.
                if (byGesture) onCameraMoving(true)
            }

            override fun onCameraIdle(byGesture: Boolean) {
                if (byGesture) onCameraMoving(false)
                // Runs on every idle, gesture or not, so camera moves from initCamera or autoScale
                // also report a finish.
                onCameraMoveFinish()
            }
        })
        view.setOnMapReadyListener { onMapReady() }
    }

    override fun initCamera(center: LatLong, zoom: Double) {
        val view = mapView ?: return
        // A zoom of 0 or below keeps the current zoom, e.g. initCamera(c, 0.0) only recentres on
        // c.
        view.moveCamera(center.toLatLng(), if (zoom > 0.0) zoom else view.cameraZoom)
    }

    override fun autoScale(points: List<LatLong>, paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int) {
        val view = mapView ?: return
        // No points means no bounds to fit, so the camera stays where it is.
        if (points.isEmpty()) return
        view.fitBounds(
            points.map { it.toLatLng() },
            dp(paddingLeft.toDouble()).toInt(),
            dp(paddingTop.toDouble()).toInt(),
            dp(paddingRight.toDouble()).toInt(),
            dp(paddingBottom.toDouble()).toInt()
        )
    }

    override fun getScale(): Double = mapView?.cameraZoom ?: 0.0

    /**
     * Gives (0, 0) when there is no view or the camera has no centre yet.
     */
    override fun getCenterPointLatLong(): LatLong =
        mapView?.cameraCenter?.let { LatLong(it.latitude, it.longitude) } ?: LatLong(0.0, 0.0)

    override fun changeInteractive(enable: Boolean) {
        mapView?.isInteractive = enable
    }

    override fun addPolyline(points: List<LatLong>, width: Double, color: Int, borderWidth: Double, borderColor: Int) {
        val view = mapView ?: return
        view.addPolyline(points.map { it.toLatLng() }, dp(width), color, dp(borderWidth), borderColor)
    }

    override fun addRegion(list: List<LatLong>, fillColor: Int, strokeColor: Int, strokeWidth: Float) {
        val view = mapView ?: return
        regions.add(view.addPolygon(list.map { it.toLatLng() }, fillColor, strokeColor, dp(strokeWidth.toDouble())))
    }

    override fun removeRegion() {
        regions.forEach { it.remove() }
        regions.clear()
    }

    override fun createMarker(latLong: LatLong, drawableRes: Int, zIndex: Int?) {
        val view = mapView ?: return
        val icon = ContextCompat.getDrawable(view.context, drawableRes) ?: return
        // Anchored at the icon's bottom centre; an unloadable drawable adds nothing, and a null
        // zIndex becomes 0.
        view.addMarker(latLong.toLatLng(), icon, 0.5f, 1.0f, zIndex ?: 0)
    }

    override fun createUserMarker(latLong: LatLong, drawableRes: Int) {
        val view = mapView ?: return
        // Removing first keeps at most one user marker; the old one goes even when the new
        // drawable fails to load.
        removeUserMarker()
        val icon = ContextCompat.getDrawable(view.context, drawableRes) ?: return
        // Anchored at its centre and given the largest possible zIndex.
        userMarker = view.addMarker(latLong.toLatLng(), icon, 0.5f, 0.5f, Int.MAX_VALUE)
    }

    override fun updateUserMarker(latLong: LatLong) {
        // Does nothing until createUserMarker has added a marker.
        userMarker?.position = latLong.toLatLng()
    }

    override fun removeUserMarker() {
        userMarker?.remove()
        userMarker = null
    }

    /**
     * Reads the view on the main thread; null when there is no view or it has no size yet.
     */
    override suspend fun snapShot(): Bitmap? = withContext(Dispatchers.Main.immediate) {
        val bitmap = mapView?.snapShot()
        if (bitmap == null) LogHelper.logw(TAG, "snapShot before the map has a size")
        bitmap
    }

    /**
     * Without a view, values pass through unconverted, e.g. a 4 dp width stays 4.
     */
    private fun dp(value: Double): Float =
        mapView?.let { ScreenUtil.dp2FloatPx(it.context, value.toFloat()) } ?: value.toFloat()

    private fun LatLong.toLatLng() = LatLng(latitude, longitude)

    companion object {
        private const val TAG = "MapViewManager"
    }
}
