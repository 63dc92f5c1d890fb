package com.oblebex.rider.model

import android.os.Bundle
import android.os.Handler
import androidx.core.util.Consumer
import androidx.lifecycle.MutableLiveData
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.BaseViewModel
import com.oblebex.rider.base.livedata.UnPeekLiveData
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.FITRecord
import com.oblebex.rider.entity.FitSyncRecord
import com.oblebex.rider.entity.SyncState
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.className
import com.oblebex.rider.extensions.safeToInt
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.devices.DownLoadFitFileResult
import com.oblebex.rider.model.devices.FIT_LIST_FILE_NAME
import com.oblebex.rider.model.devices.FileReceiveState
import com.oblebex.rider.repo.network.BaseResponse
import com.oblebex.rider.repo.network.CustomException
import com.oblebex.rider.utils.ByteUtil
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.P6Helper
import com.oblebex.rider.utils.ToastUtil
import com.oblebex.rider.utils.toHexString
import java.util.Locale

// This file shows part of the class GlobalViewModel. This part handles the device status and
// file-transfer replies, the transfer steps, and the callbacks that mark fit records as synced.
// Members used here and declared in other parts of the class:
// private fun checkFileExist(bs: ByteArray): Boolean
// private fun parseExtraInfo(bs: ByteArray): Result<*>
// private fun parseM5ChargeInfo(bs: ByteArray)
// private fun parseM5WifiInfo(bs: ByteArray)
// private fun parseP2Info(bs: ByteArray)
// private fun parseP6Info(bs: ByteArray)
// fun sendACK(device: BleDevice, consumer: Consumer<String>?, s: String, s1: String) (s and s1 have default values)
// private fun sendCommand(i: Int, s: String, device: BleDevice)
// fun sendNAK(device: BleDevice, consumer: Consumer<String>?) (consumer has a default value)
// private fun sendTransferDataTrigger(s: String, device: BleDevice, consumer: Consumer<String>?) (consumer has a default value)
// private fun syncFitRecord(currentTransferFitRecord: FITRecord)
// fun exitFitSync(z: Boolean, z1: Boolean)
// fun fetchFitRecordsFromDevice(device: BleDevice)
// fun sendStopCmd(device: BleDevice, consumer: Consumer<String>?)
// The properties declared here without a value are initialized in the other parts.
class GlobalViewModel : BaseViewModel() {
    private val TAG = className(this)
    private val BASE_OPT_TIME_OUT: Long

    private val MESSAGE_DATA: Int
    private val MSG_NAK_SEQ: Int

    private var startSyncTime: Long = 0

    private val fitRecords = UnPeekLiveData<ArrayList<FITRecord>>()
    private val mStopWatchDevice = UnPeekLiveData<Device>()
    private var currentTransferState = FileReceiveState.STATE_INIT
    private var currentTransferDevice: BleDevice? = null
    private var currentTransferFitRecord: FITRecord? = null
    private var currentTransferFileName = ""
    private var receivedFileSizeByteData: ByteArray
    private var receivedFileSizeByteCount = 0
    private var totalByteCount = 0
    private var receivedPacketCount = 0
    private var receivedByteData: ByteArray
    private var saveFileHandler: Handler? = null
    private var getSyncStatus = false
    private var mainHandler: Handler
    private val downloadFitErrorTimer: Runnable
    private val downLoadFitFail = UnPeekLiveData<DownLoadFitFileResult>()
    private val syncingFit = MutableLiveData<SyncState>()

    // 根据服务端返回的同步记录更新每条fit的同步状态
    private fun onSyncRecordListLoaded(
        consumer: Consumer<String>,
        list: List<FITRecord>,
        response: BaseResponse<List<FitSyncRecord>>
    ) {
        response.data?.let { data ->
            for (record in data) {
                // Every record whose name matches is updated, duplicates included; records without
                // a server entry keep their state.
                for (fit in list) {
                    if (record.fileName == fit.name) {
                        // Only status 1 counts as synced; any other value, unknown ones included,
                        // is NOT_SYNCED.
                        fit.state = when (record.status) {
                            0 -> SyncState.NOT_SYNCED
                            1 -> SyncState.SYNCED
                            else -> SyncState.NOT_SYNCED
                        }
                        fit.appActivity = record.appActivity
                        // A deleted activity overrides the status with DELETED.
                        if (fit.appActivity != null && fit.appActivity!!.isDelete == 1) {
                            fit.state = SyncState.DELETED
                        }
                    }
                }
            }
            // The consumer is called only when data is present, but getSyncStatus is cleared
            // either way.
            consumer.accept("")
        }
        getSyncStatus = false
    }

    private fun onSyncRecordListFailed(consumer: Consumer<String>, e: CustomException) {
        ToastUtil.showShortFail(ResUtil.getString(R.string.global_viewmodel_get_fit_sync_status_fail))
        // The consumer is still called on failure so the caller can continue.
        consumer.accept("")
        getSyncStatus = false
    }

    private fun handleIdleStatus() {
        // The timer is cancelled first, so an empty file name returns with no timeout pending and
        // nothing sent.
        mainHandler.removeCallbacks(downloadFitErrorTimer)
        LogHelper.logd(TAG, "device idle, enter STEP1_CHECK_FILE_EXIST")
        currentTransferState = FileReceiveState.STEP1_CHECK_FILE_EXIST

        if (currentTransferFileName.isEmpty()) {
            currentTransferState = FileReceiveState.STATE_INIT
            LogHelper.logd(TAG, "transfer file name is error")
            return
        }


        currentTransferDevice?.let { device ->
            sendCommand(5, currentTransferFileName, device)
            mainHandler.removeCallbacks(downloadFitErrorTimer)
            // removeCallbacks before postDelayed keeps at most one pending timeout, which is three
            // base timeouts from the last step.
            mainHandler.postDelayed(downloadFitErrorTimer, BASE_OPT_TIME_OUT * 3)
        }


    }

    private fun handleOtherStatus(data: ByteArray) {
        LogHelper.loge(
            TAG,
            "device status is not idle, cannot begin sync file, state = 0X${data[0].toHexString().toUpperCase(Locale.ROOT)}"
        )

        // Without a stopwatch device nothing is stopped or retried.
        val device = mStopWatchDevice.value?.device ?: return

        sendStopCmd(device) {
            // One second after the stop command, retry: the list file re-fetches the record list,
            // anything else re-syncs the current record.
            mainHandler.postDelayed({
                if (currentTransferFileName == FIT_LIST_FILE_NAME) {
                    fetchFitRecordsFromDevice(device)
                } else {
                    currentTransferFitRecord?.let { fit ->
                        syncFitRecord(
                            fit
                        )
                    }
                }
            }, 1000)

        }
    }

    /**
     * The 0x4B status aborts the whole download: the queue is cleared and the current record
     * marked SYNC_FAIL.
     */
    private fun handleRideStatus() {
        LogHelper.logd(TAG, "receive 0x4B")
        mainHandler.removeCallbacks(downloadFitErrorTimer)
        syncingFit.postValue(SyncState.NOT_SYNCED)
        mDownLoadQueue.clear()
        currentTransferState = FileReceiveState.STATE_INIT
        currentTransferFitRecord?.state = SyncState.SYNC_FAIL
        // setValue must run on the main thread, unlike the postValue above.
        downLoadFitFail.value = DownLoadFitFileResult(currentTransferFileName, "", false)
        exitFitSync(false, false)
        ToastUtil.showShortFail(ResUtil.getString(R.string.transfer_fail_ride))
    }


    private fun handleP6Report(byteArray: ByteArray) {
        // Reports with other ids are ignored.
        when (P6Helper.getP6Id(byteArray)) {
            0x02 -> parseP6Info(byteArray)
            0x64 -> parseP2Info(byteArray)
        }
    }


    private fun handleP6Message(byteArray: ByteArray) {
        if (P6Helper.getP6Id(byteArray) == 0x04) {
            parseExtraInfo(byteArray)
        }
    }


    private fun handleM5Report(byteArray: ByteArray) {
        when (P6Helper.getP6Id(byteArray)) {
            0x22 -> parseM5WifiInfo(byteArray)
            0x23 -> parseM5ChargeInfo(byteArray)
        }
    }


    private fun handleStep0GetDeviceStatus(data: ByteArray) {
        // Only one-byte status replies are handled; anything else is ignored.
        if (data.size != 1) {
            return
        }

        when (safeToInt(data[0])) {
            0x04 -> handleIdleStatus()
            0x4B -> handleRideStatus()
            else -> handleOtherStatus(data)
        }
    }

    private fun handleStep1CheckFileExist(data: ByteArray) {
        // On a missing file the state stays STEP1 and the timeout armed when the device went idle
        // will fire.
        if (!checkFileExist(data)) {
            // 设备不存在该文件 直接返回
            return
        }

        LogHelper.logd(TAG, "file exists, enter STEP2_GET_FILE_SIZE")
        currentTransferState = FileReceiveState.STEP2_GET_FILE_SIZE
        currentTransferDevice?.let { device ->
            sendTransferDataTrigger("C", device)
            mainHandler.removeCallbacks(downloadFitErrorTimer)
            mainHandler.postDelayed(downloadFitErrorTimer, BASE_OPT_TIME_OUT * 3)
        }

    }

    /**
     * Returns true whenever it stays in STEP2 (file check failed, data incomplete or unparsable)
     * and false only after advancing to STEP3.
     */
    private fun handleStep2GetFileSize(data: ByteArray): Boolean {
        if (!checkFileExist(data)) {
            return true
        }

        if (receivedFileSizeByteCount != 0) {
            // 不是首次接收，直接接数据
            val targetSize = receivedFileSizeByteData.size - receivedFileSizeByteCount
            if (data.size <= targetSize) {
                System.arraycopy(
                    data, 0, receivedFileSizeByteData, receivedFileSizeByteCount,
                    data.size
                )
                receivedFileSizeByteCount += data.size
            } else {
                System.arraycopy(
                    data, 0, receivedFileSizeByteData, receivedFileSizeByteCount,
                    targetSize
                )
                receivedFileSizeByteCount += targetSize
            }

            if (receivedFileSizeByteCount < receivedFileSizeByteData.size) {
                return true
            }

            // 最后一包
            val temp = String(receivedFileSizeByteData).trim('\u0000')
            val message = temp.split(" ")
            if (message.size != 2) {
                onParseFileSizeFail(data)
                return true
            }

            val size = try {
                message[1].toInt()
            } catch (ex: Exception) {
                onParseFileSizeFail(data)
                return true
            }

            totalByteCount = size
            receivedFileSizeByteCount = 0
        } else {
            // 首次接收
            val fileSizeByteData = data.slice(IntRange(3, data.size - 3)).toByteArray()
            // A short first packet is stashed and the count becomes nonzero, so later packets take
            // the continuation branch above until the buffer is full.
            if (fileSizeByteData.size < 128) {
                System.arraycopy(
                    fileSizeByteData, 0, receivedFileSizeByteData, 0,
                    fileSizeByteData.size
                )
                receivedFileSizeByteCount += fileSizeByteData.size
                return true
            }

            // 够一包 直接解析
            val temp = String(fileSizeByteData).trim('\u0000')
            val message = temp.split(" ")
            if (message.size != 2) {
                onParseFileSizeFail(data)
                return true
            }

            val size = try {
                message[1].toInt()
            } catch (ex: Exception) {
                onParseFileSizeFail(data)
                return true
            }

            totalByteCount = size
            LogHelper.logd(TAG, "totalByteCount = $totalByteCount")
            receivedFileSizeByteCount = 0
        }

        LogHelper.logd(
            TAG,
            "receive file size = $totalByteCount, enter STEP3_RECEIVE_STX_DATA"
        )
        currentTransferState = FileReceiveState.STEP3_RECEIVE_STX_DATA
        // ACK the size first, then send "C"; the timeout is re-armed and startSyncTime set only
        // once that trigger has gone out.
        currentTransferDevice?.let { device ->
            sendACK(device, consumer = {
                sendTransferDataTrigger("C", device) {
                    mainHandler.removeCallbacks(downloadFitErrorTimer)
                    mainHandler.postDelayed(downloadFitErrorTimer, BASE_OPT_TIME_OUT * 3)

                    startSyncTime = System.currentTimeMillis()
                }
            })
        }
        return false
    }

    private fun onParseFileSizeFail(data: ByteArray) {
        totalByteCount = 0
        LogHelper.loge(
            TAG, "get file size fail, name = $currentTransferFileName, " +
                    "data = ${ByteUtil.byteArrayToHexString(data)}"
        )
    }

    private fun handleReceiveEOT(): Boolean {
        // While a NAK retry is pending, an EOT is ignored and the step reports that it was not
        // handled.
        if (mainHandler.hasMessages(MSG_NAK_SEQ)) {
            // 丢包重传中，忽略收到的0x04
            LogHelper.logd(TAG, "nak seq retry, receive 0x04 ignore")
            return true
        }

        LogHelper.logd(TAG, "receive eot, enter STEP5_EOT1")
        // Packets are 1024 bytes, rounded up: 2500 bytes gives 3 packets, 2048 gives 2.
        val totalPacketCount = totalByteCount / 1024 +
                (if (totalByteCount % 1024 == 0) 0 else 1)

        // A total of 0 skips the check. On a count mismatch the record is only flagged badFit; the
        // received data is still handed over for saving.
        if (totalPacketCount != 0 && receivedPacketCount != totalPacketCount) {
            LogHelper.loge(
                TAG, "receive eot, enter STEP5_EOT1: file transfer " +
                        "is going to end, received data packet" +
                        " count is error, receivedPacketCount = " +
                        "$receivedPacketCount, totalPacketCount = " +
                        "$totalPacketCount, totalByteCount = " +
                        "$totalByteCount"
            )
            fitRecords.value?.forEach {
                if (it.name == currentTransferFileName) {
                    it.badFit = true
                }
            }
        }

        currentTransferState = FileReceiveState.STEP5_EOT1
        val msg = saveFileHandler?.obtainMessage()
        msg?.run {
            what = MESSAGE_DATA
            val bundle = Bundle()
            // The handler gets a snapshot, so later writes to receivedByteData cannot change what
            // is saved.
            bundle.putByteArray("data", receivedByteData.copyOf())
            this.data = bundle
            saveFileHandler?.sendMessage(msg)
        }
        currentTransferDevice?.let {
            // The first EOT is answered with NAK rather than ACK, with the state left at
            // STEP5_EOT1.
            sendNAK(it)

            mainHandler.removeCallbacks(downloadFitErrorTimer)
            mainHandler.postDelayed(downloadFitErrorTimer, BASE_OPT_TIME_OUT * 3)
        }
        return false
    }

    private var mDownLoadQueue: ArrayList<FITRecord> = arrayListOf()
}
