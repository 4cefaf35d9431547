/*
 * Groups stateless location helpers around AMap: a one-shot device fix from MapLocationClient,
 * straight-line distance between two LatLon points, and reverse geocoding of a coordinate to a
 * place name. No state is shared between calls; each call builds and releases its own client,
 * geocoder or LatLng pair.
 */
package com.tmall.campus.map.wrapper

import android.content.Context
import android.location.Geocoder
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.LatLng
import com.tmall.campus.map.bean.LatLon
import com.tmall.campus.map.util.MapLocationClient
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @className: LocationService
 */
object LocationService {
    /**
     * The result reaches the caller only through listener, with null when the client reports no
     * location; the function itself returns Unit. With a null listener the fix is still requested
     * but discarded.
     */
    suspend fun getMyLocationByThirdParty(context: Context, listener: ((LatLon?) -> Unit)?) {
        withContext(Dispatchers.IO) {
            val mapLocationClient = MapLocationClient(context)
            mapLocationClient.startLocation {
                if (it != null) {
                    listener?.invoke(LatLon(it.latitude, it.longitude))
                } else {
                    listener?.invoke(null)
                }
                // The client is destroyed from inside its own callback, so it stays alive until a
                // result or null has been delivered.
                mapLocationClient.destroy()
            }
        }
    }

    /**
     * Returns AMapUtils' straight-line distance in metres between the two points, with each LatLon
     * converted to an AMap LatLng first.
     */
    fun calculateDistance(latLon1: LatLon, latLon2: LatLon): Float {
        return AMapUtils.calculateLineDistance(
            LatLng(
                latLon1.latitude, latLon1.longitude
            ),
            LatLng(
                latLon2.latitude, latLon2.longitude
            )
        )
    }

    fun getLocationByLatLon(context: Context, lat: Double, lon: Double): String? {
        return try {
            val geoCoder = Geocoder(context, Locale.getDefault())
            // Asks for at most one address. A null or empty list gives null, and any exception,
            // such as an IOException when no geocoding backend is reachable, is printed and also
            // gives null.
            val addresses = geoCoder.getFromLocation(lat, lon, 1)
            addresses?.let {
                return if (addresses.isNotEmpty()) {
                    return addresses[0].featureName
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @Suppress("unused")
    private fun convertLocation(context: Context, sourceLatLng: LatLng): LatLon {
        val converter = CoordinateConverter(context)
        converter.from(CoordinateConverter.CoordType.GPS)
        converter.coord(sourceLatLng)
        return LatLon(converter.convert().latitude, converter.convert().longitude)
    }
}
