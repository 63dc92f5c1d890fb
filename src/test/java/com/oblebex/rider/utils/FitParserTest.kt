/*
 * Encodes a three-record FIT activity with the Garmin FIT SDK and checks what FitParser reads from
 * it. Power is taken from the records, since the session carries none. An out-of-range heart rate
 * of 250 is stored as 0. Speed and altitude are reported absent because no message sets them.
 */
package com.oblebex.rider.utils

import com.garmin.fit.BufferEncoder
import com.garmin.fit.DateTime
import com.garmin.fit.FileIdMesg
import com.garmin.fit.Manufacturer
import com.garmin.fit.RecordMesg
import com.garmin.fit.SessionMesg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.util.Date

/**
 * FitParser on a FIT file written with the Garmin FIT SDK: a unit whose session leaves power out,
 * and a heart-rate strap that once reads past 220.
 */
class FitParserTest {

    @Test
    fun powerComesFromTheRecordsWhenTheSessionHasNoneAndHeartRatesPast220CountAsZero() {
        val start = DateTime(Date(1_765_000_000_000))
        // Pairs of (power, heart rate), one record per second.
        val samples = listOf(0 to 130, 100 to 250, 200 to 120)
        val fit = BufferEncoder().run {
            write(FileIdMesg().apply { type = com.garmin.fit.File.ACTIVITY; manufacturer = Manufacturer.DEVELOPMENT; timeCreated = start })
            samples.forEachIndexed { i, (power, heartRate) ->
                write(RecordMesg().apply {
                    // Copies start, so each record's time is start plus i seconds while start
                    // itself stays put.
                    timestamp = DateTime(start).apply { add(i.toLong()) }
                    this.power = power; this.heartRate = heartRate.toShort()
                })
            }
            write(SessionMesg().apply { startTime = start; maxHeartRate = 130; avgHeartRate = 125 })
            // close finishes the encoding and returns the bytes, which run yields as fit.
            close()
        }
        val file = File.createTempFile("ride", ".fit").apply { writeBytes(fit); deleteOnExit() }

        val info = FitParser.parseFitFile(file.absolutePath)

        with(info.fitPowerInfo) {
            assertTrue(containPower)
            assertEquals(listOf(0, 100, 200), powers)
            // The average is (0 + 100 + 200) / 3 = 100.
            assertEquals(listOf(0, 200, 100), listOf(minPower, maxPower, avgPower))
        }
        with(info.heartRateInfo) {
            assertEquals(listOf<Short>(130, 0, 120), heartRates)
            // The zeroed reading is left out of the minimum, which is 120 and not 0.
            assertEquals(120.toShort(), minHeartRate)
            assertEquals(130.toShort(), maxHeartRate)
        }
        assertFalse(info.speedInfo.containSpeed)
        assertFalse(info.altitudeInfo.containAltitude)
    }
}
