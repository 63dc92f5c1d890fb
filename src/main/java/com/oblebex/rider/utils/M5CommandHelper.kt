/*
 * Runs a Wi-Fi upgrade command on a BLE device and returns the status byte that the device sends
 * back. The public startWifiUpgrade checks its arguments, stores the device and subscribes to the
 * UART notify characteristic. When the subscription succeeds, it launches the private overload in
 * the global view model's scope. That overload sends a tag-length-value payload with id 0xa5 and
 * waits on wifiTracker, which the 0xa5 branch of onReceivedRep completes. The subscription is
 * dropped after the send finishes or when registration fails.
 */
package com.oblebex.rider.utils

import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.MyApplication
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.extensions.resumeWhenActive
import com.oblebex.rider.extensions.resumeWithExceptionWhenActive
import com.oblebex.rider.extensions.runCatchingWithTimeout
import com.oblebex.rider.extensions.toByteArray
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.repo.BLERepo
import com.clj.fastble.callback.BleNotifyCallback
import java.nio.ByteBuffer
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

object M5CommandHelper {
    private const val TAG = "M5CommandHelper"
    private lateinit var mDevice: BleDevice
    private var mBleNotifyCallback : BleNotifyCallback? = null
    /**
     * Taken from the application's ViewModelStore, so coroutines launched in its viewModelScope
     * are not children of the suspended caller's coroutine.
     */
    internal val globalViewModel : GlobalViewModel = (ContextProvider.getApplicationContext() as MyApplication).run app@{
        ViewModelProvider.NewInstanceFactory().run {
            ViewModelProvider(this@app, this)[GlobalViewModel::class.java]
        }
    }

    private val repo by lazy { RepositoryFactory.getRepository(BLERepo::class.java) }
    /**
     * Shared between handleWifiUpgrade, which completes it, and the private startWifiUpgrade,
     * which awaits it.
     */
    internal val wifiTracker = CommandTracker<Int>()

    private fun handleWifiUpgrade(bytes: ByteArray) {
        // Reads the seventh byte as unsigned, so a status of 0xFF yields 255 rather than -1.
        wifiTracker.complete(ByteUtil.getUnsigned8Bit(bytes[6]))
    }

    internal fun onReceivedRep(value: ByteArray) {
        LogHelper.logd(TAG, "uart notify:${ByteUtil.byteArrayToHexString(value)}")
        // Only id 0xa5 is routed; notifications with any other id are logged and otherwise
        // ignored.
        when(P6Helper.getP6Id(value)) {
            0xa5 -> handleWifiUpgrade(value)
        }
    }

    internal fun unregisterNotify() {
        LogHelper.logd(TAG, "")
        // mDevice is always assigned before a callback is stored, so it is set whenever this
        // branch runs; clearing the field makes a repeated call do nothing.
        mBleNotifyCallback?.let {
            repo.unregisterNotify("6E400003-B5A3-F393-E0A9-E50E24DCCA9E", mDevice, it)
            mBleNotifyCallback = null
        }
    }

    private suspend fun startWifiUpgrade(versionNum: String,
                                         fileUrl: String,
                                         fileSize: Int,
                                         continuation: CancellableContinuation<Int>): Result<Unit> {
        return runCatchingWithTimeout {
            val version = versionNum.toByteArray()
            val fileSize = fileSize.toByteArray()
            val fileUrl = fileUrl.toByteArray()
            // Payload: tag, length and value for version (0), file size (1) and file URL (2)
            val bb = ByteBuffer.allocate(2 + version.size + 2 + fileSize.size + 2 + fileUrl.size)
                .put(0x00)
                .put(version.size.toByte())
                .put(version)
                .put(0x01)
                .put(fileSize.size.toByte())
                .put(fileSize)
                .put(0x02)
                .put(fileUrl.size.toByte())
                .put(fileUrl)
            // With a 3-byte version, 4-byte size and 20-byte URL, the buffer holds 2+3+2+4+2+20 =
            // 33 bytes; the tracker job is requested before the send and its result resumes the
            // caller.
            val job = wifiTracker.start()
            // getOrThrow turns a failed send into an exception, so onFailure below resumes the
            // caller with it.
            P6Helper.sendData(0xa5, bb.array()).getOrThrow()
            continuation.resumeWhenActive(job.await())
        }.onFailure {
            LogHelper.loge(TAG, "sendUserSetting failed: ${Log.getStackTraceString(it)}")
            continuation.resumeWithExceptionWhenActive(it)
        }
    }

    suspend fun startWifiUpgrade(
        versionNum: String,
        fileUrl: String,
        fileSize: Int,
        device: BleDevice
    ): Int = suspendCancellableCoroutine { continuation ->
        when {
            // Each invalid argument fails the caller at once, before the device is stored or any
            // subscription is made.
            versionNum.isEmpty() ->
                continuation.resumeWithExceptionWhenActive(Exception("versionNum is empty"))
            fileUrl.isEmpty() ->
                continuation.resumeWithExceptionWhenActive(Exception("fileUrl is empty"))
            fileSize <= 0 ->
                continuation.resumeWithExceptionWhenActive(Exception("fileSize is empty"))
            else -> {
                LogHelper.logd(TAG, "versionNum:$versionNum fileUrl:$fileUrl fileSize:$fileSize")
                // Stored before registering so that unregisterNotify can use it from either
                // callback.
                mDevice = device
                mBleNotifyCallback = repo.registerNotify(
                    "6E400003-B5A3-F393-E0A9-E50E24DCCA9E",
                    "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
                    mDevice,
                    {
                        // Called for each notification on the subscribed characteristic.
                        onReceivedRep(it)
                    },
                    {
                        globalViewModel.viewModelScope.launch {
                            // The Result is not used, because the continuation is resumed inside
                            // on success and on failure; unregisterNotify then runs in both cases.
                            startWifiUpgrade(versionNum, fileUrl, fileSize, continuation)
                            unregisterNotify()
                        }
                    },
                    {
                        LogHelper.loge(TAG, "M5CommandHelper registerNotify fail")
                        unregisterNotify()
                        // A registration failure resumes the caller with the callback's argument
                        // wrapped in an Exception, after the subscription is released.
                        continuation.resumeWithExceptionWhenActive(Exception(it))
                    })
            }
        }
    }
}
