/*
 * Runs one sync handshake with a BLE device and reports it as a Flow of State values. invoke first
 * subscribes to notifications and waits until the subscription succeeds. It then writes a binary
 * info file and pushes it through FileTransferScheduler. Next it waits for device replies: an 0xB1
 * reply, then an 0xB2 reply. Replies arrive on the notify callback, which completes the two shared
 * CompletableDeferred fields that invoke awaits. Each invoke call overwrites these fields, so
 * concurrent collections of one instance share them.
 */
package com.oblebex.rider.usecase

import androidx.annotation.Keep
import androidx.core.util.Consumer
import com.clj.fastble.callback.BleNotifyCallback as NotifyCallback
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.data.default
import com.oblebex.rider.domain.FileTransferScheduler
import com.oblebex.rider.domain.submit
import com.oblebex.rider.entity.UserInfo
import com.oblebex.rider.ext.writeUtf8Le
import com.oblebex.rider.extensions.completeOnce
import com.oblebex.rider.extensions.deleteIfExists
import com.oblebex.rider.extensions.ensureParentDirs
import com.oblebex.rider.extensions.hexString
import com.oblebex.rider.extensions.resumeWhenActive
import com.oblebex.rider.extensions.resumeWithExceptionWhenActive
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.repo.BLERepo
import com.oblebex.rider.repo.BleConfig
import com.oblebex.rider.utils.ByteUtil
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.DateUtil
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ProtocolHelper
import com.oblebex.rider.utils.SpUtils
import com.google.gson.Gson
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import okio.BufferedSink
import okio.buffer
import okio.sink
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

class SyncUnifiedInfoUseCase(
    private val repo: BLERepo,
    private val device: BleDevice,
) {
    @Suppress("unused")
    @Keep
    enum class State {
        WAIT_CONFIRM,
        SYNC_DENY,
        WAIT_TIMEOUT,
        SYNC_CONFIRM,
    }

    /**
     * Holds the value that registerNotify returns; unregisterNotify needs it and does nothing
     * while it is null.
     */
    private var notifyCallback: NotifyCallback? = null
    private var showSyncDeferred: CompletableDeferred<Boolean>? = null
    private var syncActionResultDeferred: CompletableDeferred<Boolean>? = null

    private fun handleNotifyData(bytes: ByteArray) {
        // Picks the awaiting deferred by data id. The method returns quietly for unknown ids, or
        // when that deferred does not exist yet. Only a payload of exactly [0x01] or [0x00]
        // completes it; any other payload is ignored.
        ProtocolHelper.parseReceiveData(bytes).onSuccess { (dataId, data) ->
            val deferred = when (dataId) {
                DATA_ID_NEED_SYNC -> showSyncDeferred
                DATA_ID_NEED_SYNC_RESULT -> syncActionResultDeferred
                else -> null
            } ?: return
            if (data.contentEquals(DATA_ACK)) {
                deferred.completeOnce(true)
            } else if (data.contentEquals(DATA_NAK)) {
                deferred.completeOnce(false)
            }
        }.onFailure {
            LogHelper.loge(TAG, "parseReceiveData ${bytes.hexString} failed:${it.message}")
        }
    }

    /**
     * Suspends until one of the two status callbacks fires. On failure it resumes with an
     * IllegalStateException carrying the reason, which propagates out of invoke without emitting a
     * state.
     */
    private suspend fun registerNotify(device: BleDevice) = suspendCancellableCoroutine<Unit> { cont ->
        notifyCallback = repo.registerNotify(
            "6E400004-B5A3-F393-E0A9-E50E24DCCA9E",
            "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
            device,
            Consumer<ByteArray> { data ->
                LogHelper.logd(TAG, "onReceiveData ${data.hexString}")
                handleNotifyData(data)
            },
            Consumer<String> {
                // This deferred is created on subscribe success, before resuming. An 0xB1 reply
                // that arrives during the file transfer is therefore kept for the later await.
                showSyncDeferred = CompletableDeferred()
                cont.resumeWhenActive(Unit)
            },
            Consumer<String> { reason ->
                cont.resumeWithExceptionWhenActive(IllegalStateException(reason))
            }
        )
    }

    private suspend fun syncUnifiedInfoInternal(device: BleDevice) {
        // Any stale file from an earlier run is removed first, so the new data is not appended to
        // old content.
        val file = File(BleConfig.BASE_DIR_PATH, FILE_NAME).ensureParentDirs().deleteIfExists()
        try {
            file.sink().buffer().use { sink ->
                sink.write(
                    ByteUtil.longTo8ByteArrayLittleEndian(System.currentTimeMillis() / 1000)
                )
                // The fixed header is 26 bytes: 8 bytes of epoch seconds, then longitude and
                // latitude at 4 bytes each. After that come the 8-byte user id and a 2-byte
                // offset.
                GlobalValue.apply {
                    sink.writeLatOrLon(userLon)
                    sink.writeLatOrLon(userLat)
                }
                val userInfo = SpUtils.getDefaultPref(ContextProvider.applicationContext, Constant.USER_INFO, "")
                val info = Gson().fromJson(userInfo as String, UserInfo::class.java)
                sink.writeLongLe(info.userId)

                // For example, a zone at UTC+8 gives 28800 / 60 = 480, which writeShortLe stores
                // as 2 little-endian bytes.
                val offsetMinutes = DateUtil.getTimeZoneOffsetSeconds() / 60
                LogHelper.logd(TAG, "send offsetMinutes $offsetMinutes")
                sink.writeShortLe(offsetMinutes)

                sink.writeUtf8Le(info.nickName, 200)
                sink.writeUtf8Le(Constant.getBaseUrl(), 100)
            }
            FileTransferScheduler.default().submit(device, file.absolutePath)
                .collect { }
        } catch (e: Exception) {
            e.printStackTrace()
            LogHelper.loge(TAG, "syncUnifiedInfo failed ${e.message}")
        } finally {
            // Runs on success and failure alike, so the file never outlives one sync attempt.
            runCatching { file.delete() }
        }
    }

    private fun unregisterNotify(device: BleDevice) {
        LogHelper.logd(TAG, "unregisterNotify ${notifyCallback != null}")
        val callback = notifyCallback ?: return
        repo.unregisterNotify(
            "6E400004-B5A3-F393-E0A9-E50E24DCCA9E",
            device,
            callback
        )
    }

    // Writes 0xFF x4 when the coordinate is unset, otherwise a little-endian float
    @Throws(IOException::class)
    private fun BufferedSink.writeLatOrLon(value: Double) {
        if (value.compareTo(0F) == 0) {
            repeat(4) {
                writeByte(0xFF)
            }
        } else {
            // The double is narrowed to a 4-byte float, which keeps only about seven significant
            // digits of the coordinate.
            write(
                ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
                    .putFloat(value.toFloat()).array()
            )
        }
    }

    /**
     * Each collection performs a full handshake.
     */
    operator fun invoke(): Flow<State> = flow {
        var state: State? = null
        try {
            registerNotify(device)
            syncUnifiedInfoInternal(device)
            val isShowSync = withTimeout(2000L) {
                // The 2-second window starts only after the transfer finishes. The `!!` relies on
                // registerNotify having created the deferred.
                showSyncDeferred!!.await()
            }
            // A [0x00] reply to 0xB1 ends the flow with SYNC_CONFIRM, without showing
            // WAIT_CONFIRM.
            if (!isShowSync) {
                state = State.SYNC_CONFIRM
                return@flow
            }
            // Created before WAIT_CONFIRM is emitted, so a 0xB2 reply arriving while the
            // collector handles that state is kept.
            syncActionResultDeferred = CompletableDeferred()
            emit(State.WAIT_CONFIRM)
            // The user has 30 seconds to answer on the device. An expiry of this window or the
            // earlier one lands in WAIT_TIMEOUT.
            val isConfirmed = withTimeout(30000L) {
                syncActionResultDeferred!!.await()
            }
            state = if (isConfirmed) {
                State.SYNC_CONFIRM
            } else {
                State.SYNC_DENY
            }
        } catch (e: TimeoutCancellationException) {
            state = State.WAIT_TIMEOUT
        } finally {
            unregisterNotify(device)
            // The final state is emitted after the notify callback is removed. It stays null when
            // any other exception escapes, so nothing is emitted then.
            state?.let { emit(it) }
        }
    }.onEach {
        LogHelper.logi(TAG, "state changed: $it")
    }.onCompletion {
        LogHelper.logi(TAG, "onCompletion ${it?.message}")
    }

    companion object {
        private const val TAG = "SyncUnifiedInfoUseCase"
        private const val FILE_NAME = "unified_info.txt"

        private val DATA_ACK = byteArrayOf(0x01)
        private val DATA_NAK = byteArrayOf(0x00)

        /**
         * These ids select which deferred an incoming packet completes in handleNotifyData.
         */
        private const val DATA_ID_NEED_SYNC: Byte = 0xB1.toByte()
        private const val DATA_ID_NEED_SYNC_RESULT: Byte = 0xB2.toByte()
    }
}
