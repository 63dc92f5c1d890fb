package com.oblebex.rider.model

import android.bluetooth.BluetoothGatt
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.core.util.Consumer
import androidx.lifecycle.MutableLiveData
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.BaseViewModel
import com.oblebex.rider.base.livedata.UnPeekLiveData
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.FITRecord
import com.oblebex.rider.entity.SyncState
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.className
import com.oblebex.rider.extensions.safeToInt
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.devices.DownLoadFitFileResult
import com.oblebex.rider.model.devices.FIT_LIST_FILE_NAME
import com.oblebex.rider.model.devices.FileReceiveState
import com.oblebex.rider.repo.BLERepo
import com.oblebex.rider.repo.BleConfig
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.repo.network.api.entity.GetGNSSInfoResp
import com.oblebex.rider.utils.BleUtil
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil
import java.io.File

class GlobalViewModel : BaseViewModel() {
    internal val TAG = className(this)

    private val repo: BLERepo by lazy { BLERepo() }
    private val deviceRepo = DeviceRepo()

    /**
     * Base wait for one transfer step, 5 read intervals. STEP0 waits 3× this (15 intervals) and an
     * STX retry waits 2× (10 intervals).
     */
    private val BASE_OPT_TIME_OUT = 5L * BleConfig.BLE_CARD_READ_TIME_INTERVAL_MS
    private val RECONNECT_COUNT = 10

    private val switchDeviceDetailPage = UnPeekLiveData(0)


    private val mStopWatchDevice = UnPeekLiveData<Device?>(null)
    private val mRideStationDevice = UnPeekLiveData<Device?>(null)
    private val mHeartRateDevice = UnPeekLiveData<Device?>(null)

    private var saveFileThread: HandlerThread? = null
    private var saveFileThreadStarted = false

    private var mDownLoadQueue = arrayListOf<FITRecord>()

    val fitRecords = UnPeekLiveData<ArrayList<FITRecord>>()
    val downLoadFitFail = UnPeekLiveData<DownLoadFitFileResult>()
    val syncingFit = MutableLiveData<SyncState>()

    private var reconnectCount: Int = 0

    var hasDeleteStopWatchDevice = false


    private fun connectDeviceWrapper(device: Device, rescan: Boolean = false, forceUpdate: Boolean = false) {
        // With Bluetooth off, nothing changes, not even the CONNECTING state.
        if (!BleUtil.isBluetoothOn()) {
            return
        }
        hasDeleteStopWatchDevice = false
        // Each manual connect restores the full reconnect budget.
        reconnectCount = RECONNECT_COUNT
        LogHelper.logd(TAG, "---------------start connect device = ${device.deviceName}, address = ${device.deviceAddress}")
        updateDeviceConnectStatus(device, ConnectState.CONNECTING, forceUpdate)
        if (rescan) {
            var found = false
            repo.run {
                // Scans for up to 30 s. A device is accepted only by an exact address match.
                searchDevice(
                    arrayListOf(device.deviceType),
                    30000L,
                    { scannedDevice ->
                        if (device.deviceAddress == scannedDevice.deviceAddress) {
                            found = true
                            LogHelper.logd(TAG, "---------------rescan find target device")
                            // The stored Device takes the freshly scanned handle, gatt and signal
                            // before connecting.
                            device.device = scannedDevice.device
                            device.gatt = scannedDevice.gatt
                            device.signal = scannedDevice.signal
                            connectDeviceInternal(device, forceUpdate)
                            // Scanning stops after the first match so the device is not connected
                            // twice.
                            repo.stopSearch()
                        }
                    },
                    {
                        // The scan-finished callback reports failure only when no match was seen.
                        if (!found) {
                            LogHelper.logd(TAG, "---------------did not find target device")
                            updateDeviceConnectStatus(device, ConnectState.CONNECT_FAIL, forceUpdate)
                        }
                    }
                )
            }
        } else {
            connectDeviceInternal(device, forceUpdate)
        }
    }

    // Disconnect callback used when connecting a device.
    private fun onDisconnected(device: Device, forceUpdate: Boolean, bleDevice: BleDevice, gatt: BluetoothGatt, isActiveDisconnect: Boolean) {
        LogHelper.logd(TAG, "---------------disconnected = ${device.deviceName}")
        repo.stopSearch()
        // This check runs before exitFitSync, because that call clears the syncing state the toast
        // depends on.
        if (isSyncingFit()) {
            ToastUtil.showShortFail(ResUtil.getString(R.string.global_view_model_ble_disconnect))
        }
        exitFitSync(true, false)
        val heartRateDevice = mHeartRateDevice.value
        if (heartRateDevice != null && bleDevice.mac == heartRateDevice.deviceAddress) {
            updateDeviceConnectStatus(heartRateDevice, ConnectState.DISCONNECTED, forceUpdate)
        }
        val rideStationDevice = mRideStationDevice.value
        if (rideStationDevice != null && bleDevice.mac == rideStationDevice.deviceAddress) {
            updateDeviceConnectStatus(rideStationDevice, ConnectState.DISCONNECTED, forceUpdate)
        }
        if (mStopWatchDevice.value != null) {
            if (mStopWatchDevice.value!!.deviceAddress == bleDevice.mac) {
                // The stopwatch is not shown as disconnected while page 2 is selected or after it
                // was deleted.
                if (switchDeviceDetailPage.value != 2 && !hasDeleteStopWatchDevice) {
                    updateDeviceConnectStatus(device, ConnectState.DISCONNECTED, forceUpdate)
                }
            }
        }
    }

    /**
     * CRC-16 with the reflected polynomial 0xA001 and a starting value of 0, processed low bit
     * first. Empty data leaves the value at 0, so it then matches only a crc of 0.
     */
    private fun crcCheck(data: ByteArray, crc: Int): Boolean {
        var value = 0
        for (byte in data) {
            val rea = byte.safeToInt()
            value = value xor rea
            for (i in 0..7) {
                if ((value and 1) > 0) {
                    value = value shr 1
                    value = value xor 0xA001
                } else {
                    value = value shr 1
                }
            }
        }
        return value == crc
    }

    private var currentTransferDevice: BleDevice? = null
    private var currentTransferFileName: String = ""
    private var currentTransferState: FileReceiveState = FileReceiveState.STATE_INIT
    private var currentTransferFitRecord: FITRecord? = null
    private var receivedFileSizeByteCount: Int = 0
    private var totalByteCount = 0
    private var receivedByteCount = 0
    private var receivedPacketCount = 0
    private var dataPacketCounter = 0
    private var receivedFile: File? = null
    private var getSyncStatus = false
    private var prevSyncingStatus = false
    private var retryCount = 0
    private var mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Timeout watchdog for the file transfer, posted on the main looper. It does nothing until
     * startFitListTransfer has set receivedFile.
     */
    private val downloadFitErrorTimer = Runnable {
        val file = receivedFile ?: return@Runnable
        // A timeout while waiting for the device status does not use up retryCount. It sends stop,
        // waits 1 s, then restarts the same list or record download.
        if (currentTransferState == FileReceiveState.STEP0_GET_DEVICE_STATUS) {
            currentTransferDevice?.let { device ->
                sendStopCmd(device) {
                    mainHandler.postDelayed({
                        if (currentTransferFileName == FIT_LIST_FILE_NAME) {
                            fetchFitRecordsFromDevice(device)
                        } else {
                            currentTransferFitRecord?.let {
                                syncFitRecord(it)
                            }
                        }
                    }, 1000L)
                }
            }
            return@Runnable
        }

        // The other steps retry only while retryCount is above 0. Once it reaches 0 the download
        // is treated as failed.
        if (retryCount > 0 && (currentTransferState == FileReceiveState.STEP0_GET_DEVICE_STATUS || currentTransferState == FileReceiveState.STEP1_CHECK_FILE_EXIST || currentTransferState == FileReceiveState.STEP2_GET_FILE_SIZE || currentTransferState == FileReceiveState.STEP3_RECEIVE_STX_DATA)) {
            LogHelper.loge(
                TAG,
                "down load $currentTransferFileName time out, " + "state = ${currentTransferState.name}, left retry count = $retryCount"
            )
            downLoadFailRetry(currentTransferState)
        } else {
            LogHelper.loge(TAG, "down load file fail, path = : ${file.path}, state = ${currentTransferState.name}")
            if (currentTransferFileName == FIT_LIST_FILE_NAME) {
                exitFit()
            } else {
                // Only the record whose name matches the current file is marked failed. Other
                // records keep their state.
                fitRecords.value?.forEach {
                    if (it.name == currentTransferFileName) {
                        it.state = SyncState.SYNC_FAIL
                    }
                }
            }
            downLoadFitFail.postValue(DownLoadFitFileResult(currentTransferFileName, file.path, false))
            currentTransferFileName = ""
            currentTransferState = FileReceiveState.STATE_INIT

            // A failed record does not stop the batch. The next queued record starts, and only an
            // empty queue ends syncing.
            if (mDownLoadQueue.isNotEmpty()) {
                syncFitRecord(mDownLoadQueue.removeAt(0))
            } else {
                syncingFit.postValue(SyncState.NOT_SYNCED)
                LogHelper.logd(TAG, "keep sync, but no more fit file need download")
            }
        }
    }

    private fun downLoadFailRetry(state: FileReceiveState) {
        currentTransferDevice?.apply {
            when (state) {
                FileReceiveState.STEP0_GET_DEVICE_STATUS -> {
                    LogHelper.logi(TAG, "down load time out, do nothing, name = $currentTransferFileName, state = ${state.name}")
                }
                // STEP0 and STEP1 only log here. The timer is not re-armed from this branch.
                FileReceiveState.STEP1_CHECK_FILE_EXIST -> {
                    LogHelper.logi(TAG, "down load time out, do nothing, name = $currentTransferFileName, state = ${state.name}")
                }
                FileReceiveState.STEP2_GET_FILE_SIZE -> {
                    // Restarting at the size step first stops the current transfer, then requests
                    // the whole file again.
                    sendStopCmd(this) {
                        if (currentTransferFileName == FIT_LIST_FILE_NAME) {
                            LogHelper.logi(TAG, "down load time out, retry sync, name = filelist.txt, state = ${state.name}")
                            fetchFitRecordsFromDevice(this)
                        } else {
                            LogHelper.logi(TAG, "down load time out, retry sync, name = $currentTransferFileName, state = ${state.name}")
                            currentTransferFitRecord?.let {
                                syncFitRecord(it)
                            }
                        }
                    }
                }
                FileReceiveState.STEP3_RECEIVE_STX_DATA -> {
                    // A data timeout costs one retry. The NAK asks for the packet again, and the
                    // wait doubles: 2 × 5 = 10 read intervals.
                    retryCount--
                    sendNAK(this)
                    dataPacketCounter = 0
                    mainHandler.postDelayed(downloadFitErrorTimer, 2 * BASE_OPT_TIME_OUT)
                }
                else -> {
                }
            }
        }
    }

    // Resets the transfer state and requests the FIT file list from the device.
    private fun startFitListTransfer(device: BleDevice, result: String) {
        // The save thread is created once and reused by later transfers.
        if (!saveFileThreadStarted) {
            saveFileThreadStarted = true
            LogHelper.logd(TAG, "start file save thread")
            saveFileThread = HandlerThread("saveFileThread").apply { start() }
            initHandler()
        }
        prevSyncingStatus = false
        dataPacketCounter = 0
        receivedByteCount = 0
        totalByteCount = 0
        receivedPacketCount = 0
        receivedFileSizeByteCount = 0
        currentTransferDevice = device
        currentTransferFitRecord = null
        currentTransferState = FileReceiveState.STEP0_GET_DEVICE_STATUS
        LogHelper.logd(TAG, "STEP0_GET_DEVICE_STATUS")
        sendCommand(255, "", device)
        // Removing the pending timer first leaves at most one watchdog queued.
        mainHandler.removeCallbacks(downloadFitErrorTimer)
        mainHandler.postDelayed(downloadFitErrorTimer, BASE_OPT_TIME_OUT * 3)
        val dir = File(File(BleConfig.BASE_DIR_PATH), "fits/")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // The file is named by whatever currentTransferFileName holds at this point.
        val file = File(dir, currentTransferFileName)
        receivedFile = file
        // An older copy is deleted so received data starts in an empty file.
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
    }

    private fun exitFit() {
        syncingFit.postValue(SyncState.NOT_SYNCED)
        // Clearing the queue keeps the failure path from starting another record.
        mDownLoadQueue.clear()
        currentTransferState = FileReceiveState.STATE_INIT
        exitFitSync()
    }

    private fun getEphemerisType(): String {
        return when (mStopWatchDevice.value?.deviceType?.type) {
            // Only M1 and ROCK_M1 get "HD". Any other type, or no stopwatch, gets "DF".
            DeviceType.M1, DeviceType.ROCK_M1 -> "HD"
            else -> "DF"
        }
    }

    private fun getGNSSInfo(type: String, deviceName: String, succeed: Consumer<GetGNSSInfoResp>, fail: Consumer<String>) {
        deviceRepo.getGNSSInfo(type, deviceName, {
            succeed.accept(it.data!!)
        }, {
            LogHelper.loge(TAG, "getGNSSInfo fail ${it.errorMessage}")
            fail.accept(it.errorMessage)
        })
    }

    private fun getSyncRecordList(records: List<FITRecord>, files: String = "", names: List<String>? = null, ok: Consumer<String>, fail: Consumer<String>) {
        // Set before the request starts, so it is already true while the request is in flight.
        getSyncStatus = true
        deviceRepo.getSyncRecordList(
            null,
            files,
            names,
            {
                onSyncRecordList(this, ok, records, it)
            },
            {
                onSyncRecordFailed(fail, this, it)
            })
    }

    private fun onDownloadFileSucceed(succeed: Consumer<String>, path: String, file: File?) {
        LogHelper.logd(TAG, "download file succeed")
        succeed.accept(path)
    }

    private fun onDownloadFileFailed(url: String, filePath: String, fail: Consumer<String>, error: Throwable?) {
        LogHelper.loge(TAG, "download file fail, url = $url, filePath = $filePath")
        fail.accept("download file fail, url = $url")
    }

    private suspend fun downloadFiles(urls: List<String>, callback: (downloaded: Int, total: Int) -> Unit): List<String> { // local paths of the downloaded files
        // Files download one after another. Paths come back in URL order, and progress is 1-based:
        // with 3 URLs the callback gets (1,3), (2,3), (3,3).
        return urls.mapIndexed { index, url ->
            val localUrl = downloadFile(url)
            callback(index + 1, urls.size)
            localUrl
        }
    }
}
