package com.mivaro.mobile.epa.device.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import java.util.Locale

/**
 * Where the device is, from the last location that the system's location providers know (read
 * only with the location permission), and the province and city of that place from the geocoder.
 */
object LocationUtil {
    private var lastLocation: Location? = null

    /** Reads the last known location of the network and GPS providers, the newest one winning. */
    @JvmStatic
    @SuppressLint("MissingPermission")
    fun start(context: Context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
        var best: Location? = null
        for (provider in listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)) {
            val location = try {
                manager.getLastKnownLocation(provider)
            } catch (e: Exception) {
                null
            }
            if (location != null && (best == null || location.time > best.time)) {
                best = location
            }
        }
        if (best != null) {
            lastLocation = best
        }
    }

    /** "longitude,latitude" of the last location, or "" when there is none. */
    @JvmStatic
    fun getLngAndLat(context: Context): String {
        if (lastLocation == null) {
            start(context)
        }
        val location = lastLocation ?: return ""
        return "${location.longitude},${location.latitude}"
    }

    @JvmStatic
    fun getProvince(context: Context): String = address(context)?.adminArea ?: ""

    @JvmStatic
    fun getCity(context: Context): String = address(context)?.locality ?: ""

    private fun address(context: Context): android.location.Address? {
        if (lastLocation == null) {
            start(context)
        }
        val location = lastLocation ?: return null
        if (!Geocoder.isPresent()) {
            return null
        }
        return try {
            Geocoder(context, Locale.getDefault()).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
        } catch (e: Exception) {
            null
        }
    }
}
