package com.oblebex.rider

import com.garmin.fit.ActivityMesg
import com.garmin.fit.BufferEncoder
import com.garmin.fit.DateTime
import com.garmin.fit.FileIdMesg
import com.garmin.fit.LapMesg
import com.garmin.fit.Manufacturer
import com.garmin.fit.RecordMesg
import com.garmin.fit.SessionMesg
import com.garmin.fit.Sport
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.entity.Record
import com.oblebex.rider.entity.RecordPageInfo
import com.oblebex.rider.entity.SyncState
import com.oblebex.rider.repo.DeviceRepo
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import stub.devices.StandInDevices

/** Ten minutes riding north-east from a point near Shenzhen, one (latitude, longitude) a second. */
fun straightTrack(seconds: Int = 600): List<Pair<Double, Double>> =
    (0 until seconds).map { 22.54 + it * 0.00005 to 114.05 + it * 0.00005 }

/**
 * A ride as a bike computer records it (from [start], by default today at 7:00, so that a file name holds one
 * ride all day: the server keeps a unit's rides by file name): a FIT activity file written with the Garmin FIT
 * SDK, one record a second along [track] with distance, speed, power, heart rate, cadence and altitude that rise and fall,
 * one lap, and a session that sums them up.
 */
fun rideFitFile(track: List<Pair<Double, Double>> = straightTrack(), start: Date = Date.from(LocalDate.now().atTime(7, 0).atZone(ZoneId.systemDefault()).toInstant())): ByteArray {
    fun semicircles(degrees: Double) = (degrees * (1L shl 31) / 180.0).roundToInt()
    fun wave(i: Int, low: Int, high: Int) = low + (high - low) * (1 + sin(i * 2 * PI / 120)) / 2
    val begin = DateTime(start)
    fun at(seconds: Int) = DateTime(begin).apply { add(seconds.toLong()) }
    val records = track.mapIndexed { i, (lat, lon) ->
        RecordMesg().apply {
            timestamp = at(i)
            positionLat = semicircles(lat); positionLong = semicircles(lon)
            speed = wave(i, 7, 9).toFloat()
            distance = 8f * i
            power = wave(i, 150, 250).roundToInt()
            heartRate = wave(i, 120, 160).roundToInt().toShort()
            cadence = wave(i, 80, 95).roundToInt().toShort()
            altitude = (100 + 60 * (1 - cos(i * 2 * PI / track.size)) / 2).toFloat()
        }
    }
    fun <T : com.garmin.fit.Mesg> T.summary(): T = apply {
        fun set(name: String, value: Any) = setFieldValue(name, value)
        set("start_time", begin.timestamp); set("timestamp", at(track.size).timestamp)
        set("total_elapsed_time", track.size.toFloat()); set("total_timer_time", track.size.toFloat())
        set("total_distance", records.last().distance); set("total_ascent", 60); set("total_descent", 60)
        set("avg_speed", records.map { it.speed }.average().toFloat()); set("max_speed", records.maxOf { it.speed })
        set("avg_power", records.map { it.power }.average().roundToInt()); set("max_power", records.maxOf { it.power })
        set("avg_heart_rate", records.map { it.heartRate.toInt() }.average().roundToInt()); set("max_heart_rate", records.maxOf { it.heartRate.toInt() })
        set("avg_cadence", records.map { it.cadence.toInt() }.average().roundToInt()); set("max_cadence", records.maxOf { it.cadence.toInt() })
        set("avg_altitude", records.map { it.altitude }.average().toFloat())
        set("max_altitude", records.maxOf { it.altitude }); set("min_altitude", records.minOf { it.altitude })
        set("sport", Sport.CYCLING.value)
    }
    return BufferEncoder().run {
        write(FileIdMesg().apply { type = com.garmin.fit.File.ACTIVITY; manufacturer = Manufacturer.DEVELOPMENT; timeCreated = begin })
        write(records)
        write(LapMesg().summary())
        write(SessionMesg().summary())
        write(ActivityMesg().apply { timestamp = at(track.size); numSessions = 1; totalTimerTime = track.size.toFloat() })
        close()
    }
}

/**
 * The app's own FIT path: the stand-in bike computer holds the ride [name], the app connects, lists and syncs
 * it, and uploads it to the server stand-in; returns the server's record of it, as the ride lists hand it on.
 */
fun rideSyncedFromTheBikeComputer(name: String = "20261210070000.fit", fit: ByteArray = rideFitFile()): Record {
    val rides = StandInDevices.bikeComputer.framed.fitFiles
    rides.clear()
    rides[name] = fit
    val device = connectThroughGlobalViewModel()
    // The app-wide list may still hold a ride of this name that an earlier test synced (to another rider).
    appGlobalViewModel.clearFitRecords()
    appGlobalViewModel.fetchFitRecordsFromDevice(device)
    loopUntil { appGlobalViewModel.fitRecords.value?.any { it.name == name && it.state == SyncState.SYNCED } == true }
    fun listed(page: Int) = await<RecordPageInfo> { ok, err -> RepositoryFactory.getRepository(DeviceRepo::class.java).getRecordList(null, page, ok, err) }
    // By its file, which keeps the unit's file name whatever the ride is renamed to; on the page its start puts it (newest first).
    return generateSequence(1) { it + 1 }.map { listed(it).getOrThrow().data.records.orEmpty() }.takeWhile { it.isNotEmpty() }.flatten()
        .first { it.fileUrl?.endsWith("/$name") == true }
}
