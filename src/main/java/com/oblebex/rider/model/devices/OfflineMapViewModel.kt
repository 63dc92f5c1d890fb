package com.oblebex.rider.model.devices

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.MyApplication
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.extensions.ignoreCancellation
import com.oblebex.rider.extensions.resumeWhenActive
import com.oblebex.rider.extensions.runCatchingWithTimeout
import com.oblebex.rider.extensions.toByteArray
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.repo.BLERepo
import com.oblebex.rider.repo.BleConfig
import com.oblebex.rider.repo.MapRepo
import com.oblebex.rider.repo.network.api.entity.resp.MapByLongLatResp
import com.oblebex.rider.utils.ByteUtil
import com.oblebex.rider.utils.CommandTracker
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.P6Helper
import java.nio.ByteBuffer
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The M5's offline map (OfflineMapActivity): the place at a position and the map region that
 * holds it, from the app's server, and the region sent to the connected bike computer with its
 * offline map command (0xA4): tag 0 the map id, tag 1 the file size (each tag, length, value; the
 * numbers 4 bytes, high byte first). The unit answers with a 0xA4 report whose byte 6 is 0x06
 * when it takes the map and fetches it over its Wi-Fi, OP_NO_WIFI (0xEE) when it has no Wi-Fi.
 */
class OfflineMapViewModel : ViewModel() {
    companion object {
        private const val TAG = "OfflineMapViewModel"
    }

    private val repo: BLERepo by lazy { RepositoryFactory.getRepository(BLERepo::class.java) }
    private val mapRepo: MapRepo = RepositoryFactory.getRepository(MapRepo::class.java)

    private val mGlobalViewModel: GlobalViewModel =
        ViewModelProvider(
            ContextProvider.getApplicationContext() as MyApplication,
            ViewModelProvider.NewInstanceFactory()
        )[GlobalViewModel::class.java]

    private var mDevice: BleDevice? = null
    private var mBleNotifyCallback: BleNotifyCallback? = null
    private val sendMapTracker = CommandTracker<Int>()

    /**
     * Subscribes to the connected bike computer's reports, after pausing a running FIT sync (the
     * page resumes it when it closes). False without a connected bike computer or when the
     * subscription fails.
     */
    suspend fun initNotify(): Boolean = suspendCancellableCoroutine { continuation ->
        val device = mGlobalViewModel.connectedBikeComputer
        if (device == null) {
            continuation.resumeWhenActive(false)
            return@suspendCancellableCoroutine
        }
        mDevice = device
        mGlobalViewModel.runWithFitSyncHandling {
            mBleNotifyCallback = repo.registerNotify(
                BleConfig.UUID_CHARACTER_UART_NOTIFY, BleConfig.UUID_SERVICE_UART, device, ::onReceivedRep,
                { continuation.resumeWhenActive(true) },
                {
                    LogHelper.loge(TAG, "initNotify fail: $it")
                    continuation.resumeWhenActive(false)
                }
            )
        }
    }

    /** The place at the position (the server's reverse geocode), or null when it has none or fails. */
    suspend fun getLocationInfo(longitude: Double, latitude: Double): String? = runCatching {
        mapRepo.reverseGeocode(longitude, latitude).address
    }.ignoreCancellation().onFailure {
        LogHelper.loge(TAG, "getLocationInfo failed: ${Log.getStackTraceString(it)}")
    }.getOrNull()?.takeIf { it.isNotEmpty() }

    /** The offline map region holding the position, or null when there is none or the call fails. */
    suspend fun getMapByLongLat(longitude: Double, latitude: Double): MapByLongLatResp? = runCatching {
        mapRepo.getMapByLongLat(longitude, latitude)
    }.ignoreCancellation().onFailure {
        LogHelper.loge(TAG, "getMapByLongLat failed: ${Log.getStackTraceString(it)}")
    }.getOrNull()

    /** Tells the bike computer to fetch map [id] of [fileSize] bytes; true when it takes it. */
    suspend fun sendMapId(id: Int, fileSize: Long): Boolean = runCatchingWithTimeout {
        val mapId = id.toByteArray()
        val size = fileSize.toInt().toByteArray()
        val data = ByteBuffer.allocate(2 + mapId.size + 2 + size.size)
            .put(0x00).put(mapId.size.toByte()).put(mapId)
            .put(0x01).put(size.size.toByte()).put(size)
            .array()
        // Started before the write, so an answer that comes at once has a wait to complete.
        val answer = sendMapTracker.start()
        P6Helper.sendData(BleConfig.M5_ID_OFFLINE_MAP_COMMAND, data).getOrThrow()
        answer.await()
    }.ignoreCancellation().onFailure {
        LogHelper.loge(TAG, "sendMapId failed: ${Log.getStackTraceString(it)}")
    }.getOrNull().let {
        LogHelper.logd(TAG, "sendMapId id:$id fileSize:$fileSize status:$it")
        it == BleConfig.OP_CODE_ACK
    }

    fun resumeSyncFitFiles() {
        mGlobalViewModel.resumeSyncFitFiles()
    }

    private fun onReceivedRep(data: ByteArray) {
        LogHelper.logd(TAG, "uart notify:" + ByteUtil.byteArrayToHexString(data))
        if (data.size > 6 && P6Helper.getP6Id(data) == BleConfig.M5_ID_OFFLINE_MAP_COMMAND) {
            sendMapTracker.complete(ByteUtil.getUnsigned8Bit(data[6]))
        }
    }

    override fun onCleared() {
        super.onCleared()
        sendMapTracker.cancel()
        val device = mDevice ?: return
        mBleNotifyCallback?.let { repo.unregisterNotify(BleConfig.UUID_CHARACTER_UART_NOTIFY, device, it) }
        mBleNotifyCallback = null
    }
}
