package com.oblebex.rider.usecase

import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.extensions.resumeWhenActive
import com.oblebex.rider.extensions.resumeWithExceptionWhenActive
import com.oblebex.rider.model.SyncInfo
import com.oblebex.rider.repo.BLERepo
import com.oblebex.rider.repo.BleConfig
import com.oblebex.rider.utils.ByteUtil
import com.oblebex.rider.utils.CommandTracker
import com.oblebex.rider.utils.P6Helper
import java.io.IOException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * Writes profile values onto the bike computer with its user-setting command (0xA1), one frame
 * per value: sub-command 3 weight (float), 5 FTP and 6 max heart rate (16-bit), little-endian.
 * The unit answers each with a 0xA1 report holding the sub-command (byte 6) and ACK 0x06 (byte 7)
 * when it took the value. Gender, height and birth date (sub-commands 1, 2 and 4) are not sent
 * from here: the profile only takes them from the device (CompareUserProfileUseCase).
 */
class UpdateDeviceProfileUseCase(private val repo: BLERepo, private val device: BleDevice) {

    private val trackers = mapOf(WEIGHT to CommandTracker<Boolean>(), FTP to CommandTracker(), MHR to CommandTracker())
    private var notifyCallback: BleNotifyCallback? = null

    /** Subscribes to the unit's reports; the values can be sent once this returns. */
    suspend fun init() = suspendCancellableCoroutine<Unit> { continuation ->
        notifyCallback = repo.registerNotify(
            BleConfig.UUID_CHARACTER_UART_NOTIFY, BleConfig.UUID_SERVICE_UART, device, ::onReport,
            { continuation.resumeWhenActive(Unit) },
            { continuation.resumeWithExceptionWhenActive(IOException("notify failed: $it")) }
        )
    }

    /** Sends each value that [info] holds and throws when the unit refuses one or does not answer. */
    suspend fun syncInfo(device: BleDevice, info: SyncInfo) {
        info.weight?.let { send(device, WEIGHT, ByteUtil.floatTo4ByteArrayLittleEndian(it)) }
        info.ftp?.let { send(device, FTP, ByteUtil.intTo2ByteArrayLittleEndian(it)) }
        info.mhr?.let { send(device, MHR, ByteUtil.intTo2ByteArrayLittleEndian(it)) }
    }

    fun unregisterNotify() {
        notifyCallback?.let { repo.unregisterNotify(BleConfig.UUID_CHARACTER_UART_NOTIFY, device, it) }
        notifyCallback = null
    }

    private suspend fun send(device: BleDevice, subCommand: Int, value: ByteArray) {
        val answer = trackers.getValue(subCommand).start()
        // Service first, then characteristic, as P6Helper.sendData passes them.
        repo.writeDataSuspend(
            BleConfig.UUID_SERVICE_UART, BleConfig.UUID_CHARACTER_UART_WRITE, device,
            P6Helper.buildSendData(BleConfig.M5_ID_OTHER_SETTING_COMMAND, byteArrayOf(subCommand.toByte()) + value)
        ).getOrThrow()
        check(withTimeout(BleConfig.TIMEOUT) { answer.await() }) { "device refused setting $subCommand" }
    }

    private fun onReport(data: ByteArray) {
        if (data.size < 8 || !P6Helper.getP6DataValid(data) || P6Helper.getP6Id(data) != BleConfig.M5_ID_OTHER_SETTING_COMMAND) return
        trackers[ByteUtil.getUnsigned8Bit(data[6])]?.complete(ByteUtil.getUnsigned8Bit(data[7]) == BleConfig.OP_CODE_ACK)
    }

    private companion object {
        const val WEIGHT = 3
        const val FTP = 5
        const val MHR = 6
    }
}
