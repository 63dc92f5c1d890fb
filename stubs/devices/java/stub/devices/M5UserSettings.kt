/*
 * Part of the stand-in devices (README: stubs/devices): the M5 unit's own settings. The app reads
 * them as the file wifi/user_setting.txt (JSON) and writes each with the user-setting command 0xA1:
 * a sub-command, then its value little-endian (1 gender 0/1, 2 height cm float, 3 weight kg float,
 * 4 birth date year 16-bit, month, day, 5 FTP and 6 max heart rate 16-bit, 7 lap: switch, type
 * 0 distance / 1 time, km float, minutes float, 8 unit system 1 metric / 0 imperial, 9 auto
 * start/stop: switch, speed km/h float, 10 auto shutdown 0/1). A value out of the unit's range is
 * refused.
 */
package stub.devices

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.LocalDate

class M5UserSettings {
    @Volatile var sex = 0
    @Volatile var birth = "1990-05-01"
    @Volatile var height = 178f
    @Volatile var weight = 70.5f
    @Volatile var ftp = 220
    @Volatile var maxHeartRate = 185
    @Volatile var lapSwitch = 0
    @Volatile var lapType = 0
    @Volatile var lapDistance = 5f
    @Volatile var lapMinutes = 10f
    /** 1 metric, 0 imperial. */
    @Volatile var unitType = 1
    @Volatile var autoPause = 1
    @Volatile var autoPauseSpeed = 3f
    @Volatile var autoShutdown = 1

    /** Takes one 0xA1 write (sub-command, value); false when the unit refuses it. */
    fun take(data: ByteArray): Boolean {
        if (data.isEmpty()) return false
        val value = ByteBuffer.wrap(data, 1, data.size - 1).order(ByteOrder.LITTLE_ENDIAN)
        return runCatching {
            when (data[0].toInt()) {
                1 -> value.get().toInt().takeIf { it in 0..1 }?.also { sex = it }
                2 -> value.float.takeIf { it in 50f..250f }?.also { height = it }
                3 -> value.float.takeIf { it > 0 }?.also { weight = it }
                4 -> LocalDate.of(value.short.toInt(), value.get().toInt(), value.get().toInt())
                    .takeIf { !it.isAfter(LocalDate.now()) }?.also { birth = it.toString() }
                5 -> value.short.toInt().takeIf { it > 0 }?.also { ftp = it }
                6 -> value.short.toInt().takeIf { it > 0 }?.also { maxHeartRate = it }
                7 -> {
                    val switch = value.get().toInt()
                    val type = value.get().toInt()
                    val distance = value.float
                    val minutes = value.float
                    (switch in 0..1 && type in 0..1 && distance in 1f..999f && minutes in 1f..60f).takeIf { it }?.also {
                        lapSwitch = switch; lapType = type; lapDistance = distance; lapMinutes = minutes
                    }
                }
                8 -> value.get().toInt().takeIf { it in 0..1 }?.also { unitType = it }
                9 -> {
                    val switch = value.get().toInt()
                    val speed = value.float
                    (switch in 0..1 && speed in 0f..10.01f).takeIf { it }?.also { autoPause = switch; autoPauseSpeed = speed }
                }
                10 -> value.get().toInt().takeIf { it in 0..1 }?.also { autoShutdown = it }
                else -> null
            } != null
        }.getOrDefault(false)
    }

    /** wifi/user_setting.txt: the settings as the unit writes them. */
    fun file(): ByteArray =
        ("""{"user_sex":$sex,"user_birth":"$birth","user_height":$height,"user_weight":$weight,"ftp":$ftp,""" +
            """"max_heart_rate":$maxHeartRate,"spild_time_sw_flag":$lapSwitch,"time_or_distance_flag":$lapType,""" +
            """"distance_value":$lapDistance,"time_value":$lapMinutes,"unit_type":$unitType,""" +
            """"auto_pause_flag":$autoPause,"auto_pause_speed":$autoPauseSpeed,"auto_shutdown_flag":$autoShutdown}""").toByteArray()

    companion object {
        const val FILE = "wifi/user_setting.txt"
    }
}
