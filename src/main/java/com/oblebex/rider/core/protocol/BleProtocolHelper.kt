/*
 * Wraps the callback-based BleManager read and write calls in suspending functions that return a
 * Result, so callers can await one characteristic operation in sequential code. Each helper
 * switches to the IO dispatcher, issues the request and suspends until a callback resumes the
 * continuation through resumeWhenActive. Subclasses supply getServiceUUID, but both helpers take
 * the service UUID as a parameter instead of calling it.
 */
package com.oblebex.rider.core.protocol

import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.oblebex.rider.extensions.getHexString
import com.oblebex.rider.extensions.resumeWhenActive
import com.oblebex.rider.utils.LogHelper
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleReadCallback
import com.clj.fastble.callback.BleWriteCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Subclasses must implement getServiceUUID; the read and write helpers are shared unchanged by
 * every subclass.
 */
abstract class BleProtocolHelper {

    companion object {
        private const val TAG = "BleProtocolHelper"
    }

    abstract fun getServiceUUID(): String

    suspend fun readCharacterData(
        device: BleDevice,
        serviceUuid: String,
        characterUuid: String
    ): Result<ByteArray> = withContext(Dispatchers.IO) {
        // The coroutine stays suspended until the read callback reports success or failure, and
        // the outcome becomes the returned Result.
        return@withContext suspendCancellableCoroutine { continuation ->
            BleManager.getInstance()
                .read(
                    device,
                    serviceUuid,
                    characterUuid,
                    object : BleReadCallback() {
                        override fun onReadSuccess(data: ByteArray?) {
                            LogHelper.logd(TAG, "onReadSuccess $characterUuid success:${data?.getHexString()}")
                            // A null payload becomes an empty array, so a successful result always
                            // holds a non-null array, and a null read looks the same as a
                            // zero-byte read.
                            continuation.resumeWhenActive(Result.success(data ?: byteArrayOf()))
                        }

                        override fun onReadFailure(exception: BleException?) {
                            LogHelper.loge(TAG, "onReadFailure $characterUuid ${exception?.description}")
                            // If the BLE exception is null, the IllegalStateException is built
                            // with a null message.
                            continuation.resumeWhenActive(Result.failure(IllegalStateException(exception?.description)))
                        }
                    })
        }
    }

    suspend fun writeCharacterData(
        device: BleDevice,
        serviceUuid: String,
        characterUuid: String,
        data: ByteArray
    ): Result<Unit> = withContext(Dispatchers.IO) {
        return@withContext suspendCancellableCoroutine { continuation ->
            BleManager.getInstance()
                .write(
                    device,
                    serviceUuid,
                    characterUuid,
                    data,
                    object : BleWriteCallback() {
                        // Resumes once current reaches total, and logs the full data rather
                        // than justWrite.
                        override fun onWriteSuccess(
                            current: Int,
                            total: Int,
                            justWrite: ByteArray?
                        ) {
                            LogHelper.logd(TAG, "onWriteSuccess $characterUuid ${data.getHexString()} success")
                            // Progress arrives as counters, for example current 1 of total 3 keeps
                            // waiting and only 3 of 3 completes the call.
                            if (current == total) {
                                continuation.resumeWhenActive(Result.success(Unit))
                            }
                        }

                        override fun onWriteFailure(exception: BleException?) {
                            LogHelper.loge(
                                TAG,
                                "onWriteFailure $characterUuid ${data.getHexString()} :${exception?.description}"
                            )
                            // A failure at any point ends the call, even if earlier progress
                            // callbacks already arrived.
                            continuation.resumeWhenActive(Result.failure(IllegalStateException(exception?.description)))
                        }
                    })
        }
    }
}
