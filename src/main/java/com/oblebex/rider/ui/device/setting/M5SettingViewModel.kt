package com.oblebex.rider.ui.device.setting

import androidx.lifecycle.ViewModel
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.data.BleDevice
import com.google.gson.Gson
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.data.default
import com.oblebex.rider.data.model.Gender
import com.oblebex.rider.data.model.SpeedUnit
import com.oblebex.rider.data.model.UnitSystem
import com.oblebex.rider.data.model.YearMonthDay
import com.oblebex.rider.domain.FileTransferScheduler
import com.oblebex.rider.extensions.ignoreCancellation
import com.oblebex.rider.model.SegCircleModel
import com.oblebex.rider.model.SettingModel
import com.oblebex.rider.model.StartStopModel
import com.oblebex.rider.repo.BLERepo
import com.oblebex.rider.repo.BleConfig
import com.oblebex.rider.utils.ByteUtil
import com.oblebex.rider.utils.CommandTracker
import com.oblebex.rider.utils.FileReadHelper
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.P6Helper
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withTimeout

/**
 * The M5's own settings (M5SettingFragment). They are read off the unit as its settings file
 * (wifi/user_setting.txt, the JSON SettingModel names) and written with the user-setting command
 * 0xA1, one frame per setting: the sub-command, then its value little-endian (1 gender, 2 height
 * in cm as a float, 3 weight in kg as a float, 4 birth date: year 16-bit, month, day, 5 FTP and
 * 6 max heart rate 16-bit, 7 lap: switch, 0 distance / 1 time, km and minutes as floats, 8 unit
 * system: 1 metric / 0 imperial, 9 auto start/stop: switch and speed in km/h as a float, 10 auto
 * shutdown: switch), as UpdateDeviceProfileUseCase writes 3, 5 and 6. The unit answers each with a
 * 0xA1 report holding the sub-command (byte 6) and ACK 0x06 (byte 7) when it took the value; the
 * settings are then read again, so [dataFlow] shows what the unit holds.
 */
class M5SettingViewModel : ViewModel() {

    private val repo get() = RepositoryFactory.getRepository(BLERepo::class.java)
    private val trackers = (GENDER..AUTO_SHUTDOWN).associateWith { CommandTracker<Boolean>() }
    private var notifyDevice: BleDevice? = null
    private var notifyCallback: BleNotifyCallback? = null

    private val _dataFlow = MutableStateFlow<SettingModel?>(null)
    val dataFlow: StateFlow<SettingModel?> = _dataFlow

    /** Subscribes to the unit's reports, which answer the setters. */
    fun registerNotify(device: BleDevice) {
        unregisterNotify()
        notifyDevice = device
        notifyCallback = repo.registerNotify(
            BleConfig.UUID_CHARACTER_UART_NOTIFY, BleConfig.UUID_SERVICE_UART, device, ::onReport
        )
    }

    private fun unregisterNotify() {
        val device = notifyDevice ?: return
        notifyCallback?.let { repo.unregisterNotify(BleConfig.UUID_CHARACTER_UART_NOTIFY, device, it) }
        notifyDevice = null
        notifyCallback = null
    }

    /** Reads the unit's settings file into [dataFlow] (FileReadHelper takes its turn with the app's transfers). */
    suspend fun fetchSettings(device: BleDevice): Result<SettingModel> = runCatching {
        readSettings(device)
    }.ignoreCancellation().onFailure {
        LogHelper.loge(TAG, "fetchSettings failed:${it.message}")
    }

    private suspend fun readSettings(device: BleDevice): SettingModel {
        val (fileName, empty) = FileReadHelper.readFile(BleConfig.WIFI_DIR, SETTING_FILE, device)
        require(!empty) { "$SETTING_FILE is empty" }
        return Gson().fromJson(File(fileName).readText(), SettingModel::class.java)!!.also { _dataFlow.value = it }
    }

    /** Fails with no gender picked. */
    suspend fun setGender(device: BleDevice, gender: Gender?) =
        write(device, GENDER) { byteArrayOf(requireNotNull(gender) { "no gender" }.ordinal.toByte()) }

    /** [height] in cm. */
    suspend fun setHeight(device: BleDevice, height: Float) =
        write(device, HEIGHT) { ByteUtil.floatTo4ByteArrayLittleEndian(height) }

    /** [weight] in kg. */
    suspend fun setWeight(device: BleDevice, weight: Float) =
        write(device, WEIGHT) { ByteUtil.floatTo4ByteArrayLittleEndian(weight) }

    suspend fun setBirthDate(device: BleDevice, birthDate: YearMonthDay) = write(device, BIRTH_DATE) {
        ByteUtil.intTo2ByteArrayLittleEndian(birthDate.year) + byteArrayOf(birthDate.month.toByte(), birthDate.day.toByte())
    }

    suspend fun setFtp(device: BleDevice, ftp: Int) =
        write(device, FTP) { ByteUtil.intTo2ByteArrayLittleEndian(ftp) }

    suspend fun setMaxHeartRate(device: BleDevice, bpm: Int) =
        write(device, MAX_HEART_RATE) { ByteUtil.intTo2ByteArrayLittleEndian(bpm) }

    /** The lap distance goes in km whatever the unit system shows (SegCircleModel.metricDistance). */
    suspend fun setSegCircleSetting(device: BleDevice, model: SegCircleModel) = write(device, LAP) {
        byteArrayOf(model.switch.toByte(), model.type.toByte()) +
            ByteUtil.floatTo4ByteArrayLittleEndian(model.metricDistance) +
            ByteUtil.floatTo4ByteArrayLittleEndian(model.timeMinutes)
    }

    suspend fun setUnitSystem(device: BleDevice, unitSystem: UnitSystem) = write(device, UNIT_SYSTEM) {
        byteArrayOf(if (unitSystem == UnitSystem.METRIC) 1 else 0)
    }

    /** The speed goes in km/h: an mph speed is converted back (SettingModel shows km/h × 0.621371 as mph). */
    suspend fun setStartStopSetting(device: BleDevice, model: StartStopModel) = write(device, AUTO_START_STOP) {
        val speed = model.speed ?: 0f
        val kilometersPerHour = when (model.unit) {
            SpeedUnit.KILOMETER_PER_HOURS -> speed
            SpeedUnit.MILE_PER_HOURS -> speed / 0.621371f
        }
        byteArrayOf(if (model.switchOn) 1 else 0) + ByteUtil.floatTo4ByteArrayLittleEndian(kilometersPerHour)
    }

    suspend fun setAutoShutdown(device: BleDevice, autoShutdown: Boolean) =
        write(device, AUTO_SHUTDOWN) { byteArrayOf(if (autoShutdown) 1 else 0) }

    /**
     * Sends one setting, waits for the unit to take it, then reads the settings again, all in its
     * turn with the app's transfers (a background send of the satellite data stops first).
     */
    private suspend fun write(device: BleDevice, subCommand: Int, value: () -> ByteArray): Result<Unit> = runCatching {
        val data = byteArrayOf(subCommand.toByte()) + value()
        FileTransferScheduler.default().runInTurn {
            val answer = trackers.getValue(subCommand).start()
            // Service first, then characteristic, as UpdateDeviceProfileUseCase passes them.
            repo.writeDataSuspend(
                BleConfig.UUID_SERVICE_UART, BleConfig.UUID_CHARACTER_UART_WRITE, device,
                P6Helper.buildSendData(BleConfig.M5_ID_OTHER_SETTING_COMMAND, data)
            ).getOrThrow()
            check(withTimeout(BleConfig.TIMEOUT) { answer.await() }) { "device refused setting $subCommand" }
            readSettings(device)
        }
        Unit
    }.ignoreCancellation().onFailure {
        LogHelper.loge(TAG, "setting $subCommand failed:${it.message}")
    }

    private fun onReport(data: ByteArray) {
        if (data.size < 8 || !P6Helper.getP6DataValid(data) || P6Helper.getP6Id(data) != BleConfig.M5_ID_OTHER_SETTING_COMMAND) return
        trackers[ByteUtil.getUnsigned8Bit(data[6])]?.complete(ByteUtil.getUnsigned8Bit(data[7]) == BleConfig.OP_CODE_ACK)
    }

    override fun onCleared() {
        unregisterNotify()
        super.onCleared()
    }

    private companion object {
        const val TAG = "M5SettingViewModel"
        const val SETTING_FILE = "user_setting.txt"
        const val GENDER = 1
        const val HEIGHT = 2
        const val WEIGHT = 3
        const val BIRTH_DATE = 4
        const val FTP = 5
        const val MAX_HEART_RATE = 6
        const val LAP = 7
        const val UNIT_SYSTEM = 8
        const val AUTO_START_STOP = 9
        const val AUTO_SHUTDOWN = 10
    }
}
