/*
 * Converts coordinates between WGS-84 and GCJ-02 and encodes and decodes Google polyline strings.
 * For polylines, each point is scaled to an integer with five decimal places and stored as its
 * change from the previous point. Each change is written as sign-folded 5-bit groups by
 * encodeCoordinate, and decodePolylineJson adds the decoded changes back up. gcj02ToWgs84 inverts
 * wgs84ToGcj02 by calling it repeatedly, and the object holds no mutable state.
 */
package com.oblebex.rider.repo.network.google

import com.oblebex.rider.entity.LatLong

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object GoogleCoordinateConverter {
    // WGS-84 to GCJ-02 constants
    private const val semiMajorAxis = 6378245.0
    private const val eccentricitySquared = 0.00669342162296594323
    private const val PI = 3.14159265358979324
    
    /**
     * Encodes one value: shift -> 0x20 mask -> +63 -> char
     */
    private fun encodeCoordinate(num: Int): String {
        // Shifting left frees the low bit for the sign, and inverting a negative value sets that
        // bit, so -1 becomes 1 and 17 becomes 34.
        var v = if (num < 0) (num shl 1).inv() else (num shl 1)
        val result = StringBuilder()
        // Emits 5 bits per character, lowest group first, with 0x20 marking that more groups
        // follow: 34 gives 'a' (97), then v becomes 1 and the last character is '@' (64).
        while (v >= 0x20) {
            val nextValue = (0x20 or (v and 0x1f)) + 63
            result.append(nextValue.toChar())
            v = v ushr 5
        }
        result.append((v + 63).toChar())
        return result.toString()
    }

    /**
     * Decode Google polyline
     * Key points:
     * 1. Supports negative number decoding
     * 2. Parsing format: lat + lng per point
     */
    fun decodePolylineJson(encodedPath: String): List<LatLong> {
        // An empty string yields an empty list; a string that ends partway through a value makes
        // encodedPath[index++] throw StringIndexOutOfBoundsException.
        if (encodedPath.isEmpty()) {
            return mutableListOf()
        }

        val path: MutableList<LatLong> = mutableListOf()
        val len = encodedPath.length

        var index = 0
        var lat = 0
        var lng = 0

        while (index < len) {
            var result = 0
            var shift = 0
            var b: Int
            do {
                b = encodedPath[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)
            // An odd result marks a negative change: "a@" decodes to 34 and adds 17, while a
            // result of 1 adds inv(0) = -1. lat and lng are running sums because each point stores
            // only its change.
            lat += if ((result and 1) != 0) (result shr 1).inv() else (result shr 1)

            result = 0
            shift = 0
            do {
                b = encodedPath[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)
            lng += if ((result and 1) != 0) (result shr 1).inv() else (result shr 1)

            // The integer sum is an exact multiple of 1e-5, so 3812345 becomes 38.12345 and the
            // HALF_UP rounding never alters a digit.
            val latitude = BigDecimal(lat).divide(BigDecimal("100000"), 5, RoundingMode.HALF_UP).toDouble()
            val longitude = BigDecimal(lng).divide(BigDecimal("100000"), 5, RoundingMode.HALF_UP).toDouble()
            path.add(LatLong(latitude = latitude, longitude = longitude))
        }
        return path
    }

    /**
     * Encode polyline to Google standard string format
     * Each point: encoded lat delta + encoded lng delta
     */
    fun encodePolyline(points: List<LatLong>): String {
        val result = StringBuilder()
        var preLat = 0
        var preLng = 0

        for (point in points) {
            // Converting through toString keeps the double's short decimal form before rounding
            // half up to 5 places, so 38.123456 becomes 38.12346 and latInt becomes 3812346.
            val lat = BigDecimal(point.latitude.toString()).setScale(5, RoundingMode.HALF_UP)
            val lng = BigDecimal(point.longitude.toString()).setScale(5, RoundingMode.HALF_UP)

            val latInt = (lat * BigDecimal("100000")).toInt()
            val lngInt = (lng * BigDecimal("100000")).toInt()

            // The first point is encoded against 0 and later points against the previous rounded
            // point, so rounding error does not accumulate along the path.
            result.append(encodeCoordinate(latInt - preLat))
            result.append(encodeCoordinate(lngInt - preLng))

            preLat = latInt
            preLng = lngInt
        }
        return result.toString()
    }

    /*************************************************************
     * GCJ-02 <-> WGS84 coordinate conversion
     ************************************************************/
    /**
     * Transform from Mars coordinates (GCJ-02) to WGS84 coordinates (GPS raw coordinates)
     * @param gcjLat GCJ-02 latitude
     * @param gcjLon GCJ-02 longitude
     * @return WGS84 coordinate pair (latitude, longitude)
     */
    fun gcj02ToWgs84(gcjLat: Double, gcjLon: Double): Pair<Double, Double> {
        var lat = gcjLat
        var lon = gcjLon
        
        // Iterative approximation until the forward conversion matches the input
        while (true) {
            val wgsResult = wgs84ToGcj02(lat, lon)
            val deltaLat = wgsResult.first - gcjLat
            val deltaLon = wgsResult.second - gcjLon
            
            if (abs(deltaLat) < 1e-6 && abs(deltaLon) < 1e-6) {
                return Pair(lat, lon)
            }
            
            lat -= deltaLat
            lon -= deltaLon
        }
    }
    
    /**
     * WGS84 -> GCJ-02 (converting WGS84 raw coordinates to GCJ-02 digital coordinates)
     */
    fun wgs84ToGcj02(wgsLat: Double, wgsLon: Double): Pair<Double, Double> {
        val dLat = transformLat(wgsLon - 105.0, wgsLat - 35.0)
        val dLon = transformLon(wgsLon - 105.0, wgsLat - 35.0)
        // magic is 1 - e²·sin²(lat). The two divisors below are a/sqrt(magic)·cos(lat) and
        // a(1-e²)/magic^1.5, and they turn the offsets dLon and dLat into degrees.
        val radLat = wgsLat / 180.0 * PI
        var magic = sin(radLat)
        magic = 1 - eccentricitySquared * magic * magic
        val sqrtMagic = sqrt(magic)
        
        val gcjLon = wgsLon + (dLon * 180.0) / ((semiMajorAxis / sqrtMagic) * cos(radLat) * PI)
        val gcjLat = wgsLat + (dLat * 180.0) / (((semiMajorAxis * (1 - eccentricitySquared)) / 
                         (magic * sqrtMagic)) * PI)
        
        return Pair(gcjLat, gcjLon)
    }

    /**
     * Returns the latitude offset as polynomial plus sine terms of the shifted longitude x and
     * shifted latitude y; wgs84ToGcj02 scales it into degrees.
     */
    private fun transformLat(x: Double, y: Double): Double {
        var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0
        ret += (160.0 * sin(y / 12.0 * PI) + 320 * sin(y * PI / 30.0)) * 2.0 / 3.0
        return ret
    }

    /**
     * Has the same shape as transformLat, but its periodic terms are driven by x instead of y.
     */
    private fun transformLon(x: Double, y: Double): Double {
        var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0
        ret += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0
        return ret
    }
}
