/*
 * Route files as the stand-in bike computer keeps them (README: stubs/devices): the little-endian
 * layout the app reads back (header with distance, climb, source, KOM/QOM and the 400-byte send
 * name; 20-byte track points; for .crbr/.crbs the map block and its offsets; the grid sizes; the
 * climbs with their names and point ranges).
 */
package stub.devices

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

object RouteFile {
    /** A track point: position (degrees), altitude and distance from the start (m). */
    class Point(val lon: Double, val lat: Double, val altitude: Double, val distance: Double)

    /** A climb between two track points, its gradient in %. */
    class Climb(val name: String, val start: Int, val end: Int, val gradient: Double)

    const val NAME_SIZE = 400
    /** Where the send name starts, after the 48-byte header. */
    const val NAME_OFFSET = 48
    private const val MAP_BLOCK = 93312

    fun build(sendName: String, points: List<Point>, climbs: List<Climb>, climb: Int, source: Int, withMap: Boolean = true): ByteArray {
        val out = ByteArrayOutputStream()
        fun put(size: Int, fill: ByteBuffer.() -> Unit) =
            out.write(ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).apply(fill).array())
        fun name(text: String) = out.write(text.toByteArray().copyOf(NAME_SIZE))

        put(16 + 4 + 4 + 2 + 2 + 2 + 2 + 1 + 3 + 12) {
            position(16)
            putFloat(points.last().distance.toFloat()); putFloat(0f); putShort(0); putShort(0)
            putShort(points.size.toShort()); putShort((climb shl 1 or 1).toShort())
            put(source.toByte()); position(position() + 3)
            putInt(0); putInt(0); putInt(0)
        }
        name(sendName)
        points.forEach { p ->
            put(20) {
                putInt((p.lon * 1e6).toInt()); putInt((p.lat * 1e6).toInt()); putFloat(0f)
                putInt((p.altitude * 1e3).toInt()); putInt((p.distance * 1e3).toLong().toInt())
            }
        }
        if (withMap) {
            out.write(ByteArray(MAP_BLOCK))
            put(4 * points.size) { repeat(points.size) { putInt(0) } }
        }
        put(12) { }
        out.write(climbs.size)
        climbs.forEach { name(it.name) }
        climbs.forEach { put(6) { putShort(it.start.toShort()); putShort(it.end.toShort()); putShort((it.gradient * 10).toInt().toShort()) } }
        return out.toByteArray()
    }
}
