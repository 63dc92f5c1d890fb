package com.oblebex.rider.model

import androidx.core.util.Consumer
import androidx.lifecycle.ViewModel
import com.clj.fastble.callback.BleNotifyCallback as NotifyCallback
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.entity.WifiInfo
import com.oblebex.rider.repo.BLERepo
import com.oblebex.rider.repo.BleConfig
import com.oblebex.rider.utils.ByteUtil
import com.oblebex.rider.utils.CommandTracker
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.P6Helper
import kotlinx.coroutines.withTimeout

/**
 * The M5's Wi-Fi networks over its Wi-Fi command (0x21): type (1 connect, 3 delete), the SSID's
 * length and UTF-8 bytes, then the password's length and bytes (empty to use the saved one). The
 * unit answers on 6E400003 with a 0x21 report holding the type (byte 6) and ACK 0x06 (byte 7) when
 * it joined or deleted the network.
 */
class WifiListViewModel : ViewModel() {

    private val repo: BLERepo by lazy { RepositoryFactory.getRepository(BLERepo::class.java) }

    /** Set before mBleNotifyCallback, so unregisterNotify never reads it uninitialised. */
    private lateinit var mDevice: BleDevice
    private var mBleNotifyCallback: NotifyCallback? = null

    private val connectTracker = CommandTracker<Boolean>()
    private val deleteTracker = CommandTracker<Boolean>()
    private val disconnectTracker = CommandTracker<Boolean>()

    /** Subscribes to the unit's reports; [success] runs once the subscription holds. */
    fun registerNotify(device: BleDevice, success: Consumer<String>) {
        unregisterNotify()
        mDevice = device
        mBleNotifyCallback = repo.registerNotify(
            BleConfig.UUID_CHARACTER_UART_NOTIFY, BleConfig.UUID_SERVICE_UART, device, ::onReceivedRep,
            { success.accept("") },
            { LogHelper.loge(TAG, "registerNotify fail: $it") }
        )
    }

    fun unregisterNotify() {
        mBleNotifyCallback?.let {
            repo.unregisterNotify(BleConfig.UUID_CHARACTER_UART_NOTIFY, mDevice, it)
            // Cleared so that a second call is a no-op.
            mBleNotifyCallback = null
        }
    }

    /** Joins a saved network with the password the unit keeps. */
    suspend fun connectWifi(wifiInfo: WifiInfo): Boolean =
        sendWifiCommand(BleConfig.M5_TYPE_WIFI_CONNECT, wifiInfo.ssid, "", connectTracker, BleConfig.CONNECT_WIFI_TIMEOUT)

    /** Joins a network with [pwd]; the unit saves it when it got in. */
    suspend fun connectWifiWithPwd(ssid: String, pwd: String): Boolean =
        sendWifiCommand(BleConfig.M5_TYPE_WIFI_CONNECT, ssid, pwd, connectTracker, BleConfig.CONNECT_WIFI_TIMEOUT)

    /** Leaves the network [ssid] the unit is on (the device page's Wi-Fi disconnect dialog). */
    suspend fun disconnectWifi(ssid: String): Boolean =
        sendWifiCommand(BleConfig.M5_TYPE_WIFI_DISCONNECT, ssid, "", disconnectTracker, BleConfig.TIMEOUT)

    suspend fun deleteWifi(wifiInfo: WifiInfo): Boolean =
        sendWifiCommand(BleConfig.M5_TYPE_WIFI_DELETE, wifiInfo.ssid, "", deleteTracker, BleConfig.TIMEOUT)

    /** Throws when the write fails or the unit does not answer within [timeout]. */
    private suspend fun sendWifiCommand(
        type: Int,
        ssid: String,
        pwd: String,
        tracker: CommandTracker<Boolean>,
        timeout: Long
    ): Boolean {
        val ssidBytes = ssid.toByteArray()
        val pwdBytes = pwd.toByteArray()
        val data = byteArrayOf(type.toByte(), ssidBytes.size.toByte()) + ssidBytes +
            byteArrayOf(pwdBytes.size.toByte()) + pwdBytes
        // Started before the write, so an answer that comes at once has a wait to complete.
        val answer = tracker.start()
        P6Helper.sendData(BleConfig.M5_ID_WIFI_COMMAND, data).getOrThrow()
        return withTimeout(timeout) { answer.await() }
    }

    private fun onReceivedRep(data: ByteArray) {
        if (data.size < 8 || P6Helper.getP6Id(data) != BleConfig.M5_ID_WIFI_COMMAND) return
        LogHelper.logd(TAG, "wifi report:${ByteUtil.byteArrayToHexString(data)}")
        val success = ByteUtil.getUnsigned8Bit(data[7]) == BleConfig.OP_CODE_ACK
        when (ByteUtil.getUnsigned8Bit(data[6])) {
            BleConfig.M5_TYPE_WIFI_CONNECT -> connectTracker.complete(success)
            BleConfig.M5_TYPE_WIFI_DELETE -> deleteTracker.complete(success)
            BleConfig.M5_TYPE_WIFI_DISCONNECT -> disconnectTracker.complete(success)
        }
    }

    override fun onCleared() {
        super.onCleared()
        unregisterNotify()
        connectTracker.cancel()
        deleteTracker.cancel()
        disconnectTracker.cancel()
    }

    companion object {
        private const val TAG = "WifiListViewModel"
    }
}
