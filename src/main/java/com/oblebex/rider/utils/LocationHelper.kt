package com.oblebex.rider.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.oblebex.rider.base.BaseBindingActivity
import io.reactivex.functions.Consumer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

object LocationHelper {

    private val LOCATION_PERMISSIONS = listOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * Asks for the location permission when it is missing, then gives the phone's last known
     * location; throws when the permission is refused or no location is known.
     */
    @SuppressLint("MissingPermission")
    suspend fun checkLocationPermission(activity: BaseBindingActivity<*>): Location {
        suspendCancellableCoroutine { continuation ->
            activity.checkSelfPermission(
                LOCATION_PERMISSIONS,
                Consumer { continuation.resume(Unit) },
                Consumer { continuation.resumeWithException(SecurityException("location permission denied: $it")) }
            )
        }
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.getProviders(true).firstNotNullOfOrNull { manager.getLastKnownLocation(it) }
            ?: throw IllegalStateException("no known location")
    }
}
