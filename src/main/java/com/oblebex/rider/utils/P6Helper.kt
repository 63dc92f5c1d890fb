/*
 * Speaks a framed command protocol with a bike computer over a BLE UART-style service. Outgoing
 * frames come from buildSendData and are written through BLERepo, and replies arrive as
 * notifications routed by onReceivedRep. Each frame is a 4-byte header, a length byte, a command
 * id, the payload and a 2-byte checksum. A request/reply pair stores a CompletableDeferred in a
 * shared field, sends the command, then awaits until the parser for the matching reply id
 * completes it. initP6 and readChargeStatus(device) each register notifications, run their
 * commands and unregister before resuming.
 */
package com.oblebex.rider.utils

import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.clj.fastble.callback.BleNotifyCallback as NotifyCallback
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.MyApplication
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.extensions.checkSum
import com.oblebex.rider.extensions.readInt
import com.oblebex.rider.extensions.resumeWhenActive
import com.oblebex.rider.extensions.runCatchingWithTimeout
import com.oblebex.rider.extensions.toByteArray
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.repo.BLERepo
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

object P6Helper {

    private const val TAG = "P6Helper"

    //读取剩余存储空间
    data class ExtraInfo(val fitCount: Int, val remainingBytes: Long)

    //4M
    const val TOTAL_STORAGE = 4 * 1024 * 1024L
    private val DATA_HEADER = byteArrayOf(0xfa.toByte(), 0xaf.toByte(), 0xff.toByte(), 0xAA.toByte())//4个字节
    fun getDATA_HEADER_SIZE(): Int = DATA_HEADER.size
    private val repo: BLERepo by lazy {
        RepositoryFactory.getRepository(BLERepo::class.java)
    }

    /**
     * Suspends until setup ends either way. After registerNotify's second callback it sends the
     * time, reads storage info, unregisters and resumes. On the third callback it only unregisters
     * and resumes, so callers get no error signal.
     */
    suspend fun initP6(device: BleDevice) {
        return suspendCancellableCoroutine { continuation ->
            mDevice = device
            mBleNotifyCallback = repo.registerNotify(
                "6E400003-B5A3-F393-E0A9-E50E24DCCA9E",
                "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
                device,
                {
                    // Notifications must stay registered until readExtraInfo returns, because its
                    // reply reaches the awaiting deferred only through this path.
                    onReceivedRep(it)
                },
                {
                    // 同步时间后读取存储信息
                    globalViewModel.viewModelScope.launch {
                        sendTime()
                        if (globalViewModel.isP2Type) {
                            // P2-type devices get 500 ms between the time command and the storage
                            // request.
                            delay(500)
                        }
                        readExtraInfo()
                        unregisterNotify()
                        continuation.resume(Unit)
                    }
                },
                {
                    unregisterNotify()
                    continuation.resumeWhenActive(Unit)
                }
            )
        }

    }

    /**
     * Only one registration is tracked: another register call overwrites both fields, and
     * unregisterNotify then releases only the latest.
     */
    private var mBleNotifyCallback: NotifyCallback? = null
    private lateinit var mDevice: BleDevice

    internal val globalViewModel: GlobalViewModel

    /**
     * The store owner is the application object, so every user of P6Helper gets the same
     * GlobalViewModel instance.
     */
    init {
        val application = ContextProvider.applicationContext as MyApplication
        globalViewModel =
            ViewModelProvider(application, ViewModelProvider.NewInstanceFactory()).get(
                GlobalViewModel::class.java
            )
    }

    internal suspend fun readChargeStatus() = runCatchingWithTimeout {
        // The deferred is set before the command is written, so an immediate reply still finds it;
        // parseM5ChargeInfo completes it. Any failure, including a failed write, yields 0.
        readChargeStatusDeferred = CompletableDeferred()
        sendData(36, byteArrayOf(0)).getOrThrow()
        readChargeStatusDeferred!!.await()
    }.getOrElse {
        LogHelper.loge(TAG, "readChargeStatus failed:${it.message}")
        0
    }.also {
        //be sure to null it
        readChargeStatusDeferred = null
    }

    /**
     * Registers notifications on the given device, runs the internal readChargeStatus, unregisters
     * and resumes with its value. A registration failure resumes with 0, like a failed read.
     */
    suspend fun readChargeStatus(bleDevice: BleDevice): Int {
        return suspendCancellableCoroutine { con ->
            mDevice = bleDevice
            mBleNotifyCallback = repo.registerNotify(
                "6E400003-B5A3-F393-E0A9-E50E24DCCA9E",
                "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
                mDevice,
                {
                    onReceivedRep(it)
                },
                {
                    globalViewModel.viewModelScope.launch {
                        val result = readChargeStatus()
                        unregisterNotify()
                        con.resumeWhenActive(result)
                    }

                },
                {
                    LogHelper.loge(TAG, "P6Helper registerNotify fail")
                    unregisterNotify()
                    con.resumeWhenActive(0)
                }
            )
        }
    }

    internal var readExtraInfoDeferred: CompletableDeferred<ExtraInfo>? = null

    /**
     * 配对成功, 设置P6时间
     */

    private suspend fun sendTime() = runCatchingWithTimeout {
        val timeZone = DateUtil.getTimeZone()
        //秒单位的当前时间
        val timeStamp = System.currentTimeMillis() / 1000 and 0xffffffff
        // The 6-byte payload is the seconds value, then the two time-zone fields, each cut to one
        // byte. It is sent as command 20.
        val sendByteArray = ByteBuffer.allocate(6)
            .put(timeStamp.toInt().toByteArray())
            .put(timeZone.first.toByte())
            .put(timeZone.second.toByte())
            .array()
        sendData(20, sendByteArray).getOrThrow()
        timeZone
    }.onFailure {
        LogHelper.loge(TAG, "sendTime failed:${Log.getStackTraceString(it)}")
    }


    //获取进度 空间

    private suspend fun readExtraInfo() = runCatchingWithTimeout {
        // The reply with id 4 goes to parseExtraInfo, which completes or fails this deferred.
        // Failures here are only logged.
        readExtraInfoDeferred = CompletableDeferred()
        sendData(4, byteArrayOf(0)).getOrThrow()
        readExtraInfoDeferred!!.await()
    }.onFailure {
        LogHelper.loge(TAG, "readExtraInfo failed:${it.message}")
    }

    internal var readChargeStatusDeferred: CompletableDeferred<Int>? = null


    /**
     * Writes to the bike computer held by the view model, not to mDevice. Callers unwrap the
     * result with getOrThrow, so write failures surface inside their runCatchingWithTimeout.
     */
    suspend fun sendData(action: Int, data: ByteArray) = globalViewModel
        .connectedBikeComputer
        .let { connectedBikeComputer ->
            val buildData = buildSendData(action, data)
            repo.writeDataSuspend(
                "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
                "6E400002-B5A3-F393-E0A9-E50E24DCCA9E",
                connectedBikeComputer,
                buildData
            )
        }


    internal fun unregisterNotify() {
        // Acts only while a callback is held and clears it, so repeat calls do nothing. mDevice is
        // assigned whenever the callback is, so the lateinit read is initialized.
        mBleNotifyCallback?.let {
            repo.unregisterNotify(
                "6E400003-B5A3-F393-E0A9-E50E24DCCA9E",
                mDevice,
                it
            )
            mBleNotifyCallback = null
        }
    }

    /**
     * 获取数据头是否有效,
     * @param byteArray 蓝牙返回的数据
     */
    private fun getP6headerValid(byteArray: ByteArray): Boolean {
        //先检查头是否匹配
        if (byteArray.size < DATA_HEADER.size) return false
        return (DATA_HEADER.indices).none {
            DATA_HEADER[it] != byteArray[it]
        }
    }

    /**
     * Compares a checksum over the range from the end of the header to the third-from-last index
     * with the last two bytes. A 9-byte frame sums indices 4 to 6 and reads its checksum from 7
     * and 8.
     */
    private fun getP6checkSumValid(byteArray: ByteArray): Boolean {
        //断言数据完整性, header + 2个字节
        val minValidSize = getDATA_HEADER_SIZE() + 2
        if (byteArray.size < minValidSize) {
            return false
        }
        val checkSumStart = getDATA_HEADER_SIZE()
        val checkSumEnd = byteArray.lastIndex - 2
        val checkSumStr = byteArray.checkSum(checkSumStart, checkSumEnd)
        val lastTwoBytes = byteArray.sliceArray(byteArray.lastIndex - 1..byteArray.lastIndex)
        val checkSumFromPack = ByteUtil.getUnsigned16BitBigEndian(lastTwoBytes)
        return checkSumStr == checkSumFromPack
    }

    /**
     * 获取数据包是否有效, 先判断头再判断校验和
     */
    val ByteArray.p6DataValid: Boolean
        get() = getP6headerValid(this)
                && getP6checkSumValid(this)


    /**
     * 通过返回的蓝牙数据判断id
     */
    val ByteArray.p6Id: Int
        get() = if (p6DataValid) {
            // Index 5 follows the 4 header bytes and the length byte. Validity guarantees at least
            // 6 bytes. Invalid frames give -1, which matches no case in onReceivedRep.
            ByteUtil.getToUInt8(this[5])//指令id偏移, index5上
        } else {
            -1
        }


    const val TRANSFER_DEVICE_UUID_SERVICE = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E"
    const val TRANSFER_DEVICE_UUID_WRITE_WITHOUT_RESPONSE = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E"

    /**
     * On the JVM these wrappers compile as p6IdOf and p6DataValidOf, which avoids a signature
     * clash with the getters of the extension properties.
     */
    @JvmName("p6IdOf")
    fun getP6Id(byteArray: ByteArray): Int = byteArray.p6Id

    @JvmName("p6DataValidOf")
    fun getP6DataValid(byteArray: ByteArray): Boolean = byteArray.p6DataValid

    /** Command 17: with confirm the device clears its ride files; it answers with its file count (report 4). */
    fun buildReadClearFitData(confirm: Boolean): ByteArray = buildSendData(17, byteArrayOf(if (confirm) 1 else 0))

    /**
     * Example with a 1-byte payload: length is 4 + 2 + 1 + 2 = 9 and the length byte is 3. The
     * checksum covers indices 4 to 6 (length byte, command id, payload) and goes high byte first
     * into 7 and 8.
     */
    fun buildSendData(cmdId: Int, data: ByteArray): ByteArray {
        //2是length的字节长度
        val length = getDATA_HEADER_SIZE() + 2 + data.size + 2//2是chechsum
        //去除2个CHECK SUM
        val validLengthForSum = length - 2
        //2 是 cmd 和 data 的长度
        val lengthSectionForSend = (data.size + 2).toByte()
        val byteBuffer = ByteBuffer.allocate(length)
            .put(DATA_HEADER)
            .put(lengthSectionForSend)//此处为 cmd+ data的长度
            .put(cmdId.toByte())
            .put(data)
        //计算校验和所用的数据
        val allValidDataBytes = byteBuffer.array()
        val checkSum = allValidDataBytes.checkSum(getDATA_HEADER_SIZE(), validLengthForSum - 1)
        //高字节写在前面
        byteBuffer.put((checkSum shr 8).toByte()).put((checkSum and 0xff).toByte())
        return byteBuffer.array()
    }

    internal fun onReceivedRep(byteArray: ByteArray) {
        LogHelper.logd(TAG, "uart notify:${ByteUtil.byteArrayToHexString(byteArray)}")
        // Only ids 4 and 36 are handled; other frames are just logged.
        when (byteArray.p6Id) {
            4 -> {
                parseExtraInfo(byteArray)
            }
            36 -> {
                parseM5ChargeInfo(byteArray)
            }
        }
    }

    /**
     * 解析充电状态
     * @param byteArray
     */
    private fun parseM5ChargeInfo(byteArray: ByteArray) {
        // Byte 6 is the first payload byte after the command id.
        val chargeState = byteArray[6].let {
            ByteUtil.getUnsigned8Bit(it)
        }
        // The deferred completes only when a read is pending, but every report updates the view
        // model, including unsolicited ones.
        readChargeStatusDeferred?.complete(chargeState)
        globalViewModel.setChargeState(chargeState)
    }

    /**
     * remainingBytes is the 4-byte little-endian int read after readInt(2), masked to stay
     * unsigned: FF FF FF FF gives 4294967295, not -1. A short frame fails inside runCatching, and
     * the pending deferred is then failed instead.
     */
    private fun parseExtraInfo(byteArray: ByteArray) = byteArray.readData {
        ExtraInfo(readInt(2), int.toLong() and 0xffffffffL)
    }.onSuccess {
        LogHelper.logd(TAG, "parseExtraInfo $it")
        readExtraInfoDeferred?.complete(it)
        // The total passed is 4 × 1024 × 1024 = 4194304 bytes.
        globalViewModel.setDeviceStorage(it.remainingBytes, TOTAL_STORAGE)
    }.onFailure {
        readExtraInfoDeferred?.completeExceptionally(it)
        LogHelper.loge(TAG, "parseExtraInfo failed ${Log.getStackTraceString(it)}")
    }

    /**
     * A public inline function cannot use private members, so the offset comes from
     * getDATA_HEADER_SIZE. The +2 skips the length byte and command id, so reading starts at the
     * payload.
     */
    inline fun <T> ByteArray.readData(block: ByteBuffer.() -> T) = runCatching {
        ByteBuffer.wrap(this)
            .order(ByteOrder.LITTLE_ENDIAN)
            .apply { position(P6Helper.getDATA_HEADER_SIZE() + 2) }
            .block()
    }

}
