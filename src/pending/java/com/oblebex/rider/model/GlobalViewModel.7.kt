package com.oblebex.rider.model

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.BaseViewModel
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.base.livedata.UnPeekLiveData
import com.oblebex.rider.data.default
import com.oblebex.rider.domain.FileTransferScheduler
import com.oblebex.rider.domain.getProgress
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.entity.CourseModel
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.FITRecord
import com.oblebex.rider.entity.SyncState
import com.oblebex.rider.extensions.className
import com.oblebex.rider.extensions.runCatchingWithTimeout
import com.oblebex.rider.model.devices.DownLoadFitFileResult
import com.oblebex.rider.model.devices.FIT_LIST_FILE_NAME
import com.oblebex.rider.ui.activity.AntDeviceListActivity
import com.oblebex.rider.ui.activity.DeviceSettingActivity
import com.oblebex.rider.utils.BleUtil
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.P6Helper
import com.oblebex.rider.utils.SpUtils
import ble.NotifyListener
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import manager.ActivityManager
import okio.BufferedSink
import kotlin.Pair

class GlobalViewModel : BaseViewModel() {
    internal val TAG = className()

    private var mUartNotify: NotifyListener? = null
    private var hasDeleteStopWatchDevice = false

    private var receivedFile: File? = null
    private var mReadWriteNotify: NotifyListener? = null

    private var readExtraInfoDeferred: CompletableDeferred<P6Helper.ExtraInfo>? = null

    private var getSyncStatus = false

    private var reconnectCount = 0

    // set when a fit sync was skipped because a device page was open
    private var prevSyncingStatus = false

    val switchDeviceDetailPage: UnPeekLiveData<Int> = UnPeekLiveData.Builder<Int>()
        .setAllowNullValue(false).create()

    val mStopWatchDevice: UnPeekLiveData<Device> = UnPeekLiveData.Builder<Device>()
        .setAllowNullValue(true).create()

    private val mRideStationDevice: UnPeekLiveData<Device> = UnPeekLiveData.Builder<Device>()
        .setAllowNullValue(true).create()

    private val mHeartRateDevice: UnPeekLiveData<Device> = UnPeekLiveData.Builder<Device>()
        .setAllowNullValue(true).create()

    private val _bikeComputerState = MutableStateFlow(false)
    val bikeComputerState = _bikeComputerState.asStateFlow()

    private val mCourseModel: UnPeekLiveData<CourseModel> = UnPeekLiveData.Builder<CourseModel>()
        .setAllowNullValue(false).create()

    private var mDownLoadQueue: ArrayList<FITRecord> = arrayListOf()

    fun appendFitRecord(fitRecord: FITRecord) {
        LogHelper.logd(TAG, "appendFitRecord by manual: ${fitRecord.name}")
        // A record that is already transferring or already queued is not added again.
        if (currentTransferFileName == fitRecord.name) {
            LogHelper.logd(TAG, "appendFitRecord by manual, this record is syncing now")
            return
        }
        mDownLoadQueue.firstOrNull { it.name == fitRecord.name }?.let {
            LogHelper.logd(TAG, "appendFitRecord by manual, record has also in download queue")
            return
        }
        // Nothing is queued until a record list exists, and in that case manualSync is left
        // unchanged.
        val fitList = fitRecords.value ?: return
        fitRecord.manualSync = true
        // If any listed record already has a state, only this record is submitted. Otherwise the
        // whole list is submitted, with this record passed alongside.
        if (fitList.any { it.state != null }) {
            syncFitFiles(arrayListOf(fitRecord), false, true)
        } else {
            syncFitFiles(fitList, true, true, fitRecord)
        }
    }

    private val fitRecords: UnPeekLiveData<ArrayList<FITRecord>> =
        UnPeekLiveData.Builder<ArrayList<FITRecord>>().setAllowNullValue(true).create()

    val downLoadFitFail: UnPeekLiveData<DownLoadFitFileResult> =
        UnPeekLiveData.Builder<DownLoadFitFileResult>()
            .setAllowNullValue(true)
            .create()

    private var saveFileThreadStarted = false
    private var saveFileThread: HandlerThread? = null
    private var saveFileHandler: Handler? = null

    val syncingFit: MutableLiveData<SyncState> = MutableLiveData(SyncState.NOT_SYNCED)

    private var currentTransferFileName = ""
    private var currentTransferFitRecord: FITRecord? = null

    val chargeStatue: StateFlow<Int> = MutableStateFlow(0)

    val deviceTimeState: StateFlow<Long> = MutableStateFlow(0L)

    val deviceStorageState: StateFlow<Pair<Long, Long>> = MutableStateFlow(Pair(0L, 0L))

    private var mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Writes exactly size bytes: the string's bytes are cut to size, or padded with zero bytes up
     * to it. For example, "abc" with size 5 writes 61 62 63 00 00.
     */
    internal fun writeUtf8Le(sink: BufferedSink, str: String, size: Int) {
        val bytes = str.toByteArray()
        val trimmed = bytes.copyOfRange(0, bytes.size.coerceAtMost(size))
        LogHelper.logd(TAG, "writeUtf8 $str ${trimmed.size}/$size")
        sink.write(trimmed)
        (size - trimmed.size).takeIf { it > 0 }?.let {
            sink.write(ByteArray(it))
        }
    }

    /**
     * Posted on mainHandler. It ends the sync but keeps the notify listeners registered.
     */
    private val downloadFitErrorTimer: Runnable = Runnable {
        exitFitSync(false)
    }

    suspend fun clearAllFits(device: BleDevice): Boolean {
        return runCatchingWithTimeout {
            val data = P6Helper.buildSendData(17, byteArrayOf(1))
            // The deferred is created before the write, so the reply to this command completes
            // this instance. The call returns true only if the await finishes within the timeout
            // without throwing.
            readExtraInfoDeferred = CompletableDeferred()
            getRepo().writeCharacterData(
                "6E400002-B5A3-F393-E0A9-E50E24DCCA9E",
                "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
                device,
                data
            )
            readExtraInfoDeferred!!.await()
        }.onFailure {
            LogHelper.loge(TAG, "clearAllFits failed:${it.message}")
        }.isSuccess
    }

    fun clearFitRecords() {
        // The current list is emptied in place first, then null is posted so observers see no
        // list.
        fitRecords.value?.clear()
        fitRecords.postValue(null)
    }

    fun closeBluetooth() {
        _bikeComputerState.value = false
    }

    fun connectDevice(device: Device, disconnectLastDevice: Boolean, deleteDevice: Boolean) {

        // When Bluetooth is off, it is switched on and the connection is retried once, 2000 ms
        // later, on the main looper.
        if (!BleUtil.isBluetoothOn()) {
            openBluetooth()
            mainHandler.postDelayed(
                {
                    connectDeviceWrapper(
                        device,
                        disconnectLastDevice,
                        deleteDevice
                    )
                }, 2000
            )
            return
        }

        connectDeviceWrapper(device, disconnectLastDevice, deleteDevice)
    }

    fun deleteStopWatchDevice() {

        LogHelper.logd(TAG, "deleteStopWatchDevice----------")
        getRepo().stopSearch()

        // The flag and the preference removal happen before the disconnect, and observers are then
        // sent a null device and page 2.
        hasDeleteStopWatchDevice = true
        SpUtils.removeDefaultPref(ContextProvider.getApplicationContext(), Constant.CONNECTED_DEVICE)

        mStopWatchDevice.value?.let {
            disconnectDevice(it)
        }

        mStopWatchDevice.postValue(null)

        switchDeviceDetailPage.postValue(2)
    }

    fun disconnectAllDevice() {

        getRepo().stopSearch()

        // Resets the retry counter before any device is dropped.
        reconnectCount = 0

        mStopWatchDevice.value?.let {
            // Only devices in CONNECTED state are disconnected and marked DISCONNECTED. Others are
            // left as they are.
            if (it.status == ConnectState.CONNECTED) {
                it.device?.let { device -> getRepo().disconnectDevice(device) }
                updateDeviceConnectStatus(it, ConnectState.DISCONNECTED)
            }
        }

        mHeartRateDevice.value?.let {
            if (it.status == ConnectState.CONNECTED) {
                it.device?.let { device -> getRepo().disconnectDevice(device) }
                updateDeviceConnectStatus(it, ConnectState.DISCONNECTED)
            }
        }

        mRideStationDevice.value?.let {
            if (it.status == ConnectState.CONNECTED) {
                it.device?.let { device -> getRepo().disconnectDevice(device) }
                updateDeviceConnectStatus(it, ConnectState.DISCONNECTED)
            }
        }
    }

    fun disconnectDevice(device: Device) {
        reconnectCount = 0

        device.device?.let {
            getRepo().disconnectDevice(it)
        }
    }

    fun downloadAndSend(url: String, listener: DownloadAndSendListener) = viewModelScope.launch {
        val filePath = try {
            downloadFile(url)
        } catch (e: Exception) {
            LogHelper.loge(TAG, "downloadAndSend download failed ${e.message}")
            listener.onFailed(DownloadAndSendListener.DownloadFailed)
            return@launch
        }
        // Progress is reported as 10 after the download, then the send progress, then 100.
        // onComplete fires only after the send flow finishes.
        listener.onProgressUpdate(10)

        try {
            // A missing device is thrown here so it is reported as SendFailed rather than
            // DownloadFailed.
            val device = mStopWatchDevice.value?.device ?: throw RuntimeException("device is null")
            getProgress(
                FileTransferScheduler.default().submit(
                    FileTransferScheduler.SendTask(device, filePath)
                )
            ).collect { progress ->
                listener.onProgressUpdate(progress)
            }
        } catch (e: Exception) {
            LogHelper.loge(TAG, "downloadAndSend send failed ${e.message}")
            listener.onFailed(DownloadAndSendListener.SendFailed)
            return@launch
        }

        listener.onProgressUpdate(100)
        listener.onComplete()
    }

    fun exitFitSync(
        unregisterNotify: Boolean,
        exitSyncAndReset: Boolean = false
    ) {
        LogHelper.logd(TAG, "exitFitSync.")
        // The stop command is sent only while the stopwatch is connected.
        mStopWatchDevice.value?.device?.let { device ->
            if (stopWatchConnected()) {
                sendStopCmd(device)
            }
        }
        receivedFile = null
        currentTransferFitRecord = null
        currentTransferFileName = ""

        if (exitSyncAndReset) {
            clearFitRecords()
        }
        syncingFit.postValue(SyncState.NOT_SYNCED)
        // Posts an empty result with the failure flag false.
        downLoadFitFail.postValue(DownLoadFitFileResult("", "", false))
        mDownLoadQueue.clear()
        getSyncStatus = false

        // The thread is quit and its fields cleared only if it is still alive. Otherwise the
        // fields keep their values.
        if (saveFileThreadStarted) {
            if (saveFileThread?.isAlive == true) {
                LogHelper.logd(TAG, "exitFitSync： exit save file thread")
                saveFileThread?.quitSafely()
                saveFileHandler = null
                saveFileThreadStarted = false
                saveFileThread = null
            }
        }

        // Listeners are unregistered only on request. Both references are nulled even when no
        // device is available.
        if (unregisterNotify) {
            mStopWatchDevice.value?.device?.let { device ->
                mReadWriteNotify?.let {
                    LogHelper.logd(TAG, "GlobalViewModel unregister readWriteNotify")
                    getRepo().unregisterNotify("6E400004-B5A3-F393-E0A9-E50E24DCCA9E",
                        device,
                        it)
                }
                mUartNotify?.let {
                    LogHelper.logd(TAG, "GlobalViewModel unregister xingzheNotify")
                    getRepo().unregisterNotify("6E400003-B5A3-F393-E0A9-E50E24DCCA9E",
                        device,
                        it)
                }
            }
            mUartNotify = null
            mReadWriteNotify = null
        }

        // Cancels any pending error timer so it cannot run exitFitSync again after this exit.
        mainHandler.removeCallbacks(downloadFitErrorTimer)
    }

    fun fetchFitRecordsFromDevice(device: BleDevice) {
        // While a device list or settings page is on top, the sync is skipped and
        // prevSyncingStatus records that it was skipped.
        if (ActivityManager.getInstance().topActivity != null && (ActivityManager.getInstance().topActivity is AntDeviceListActivity || ActivityManager.getInstance().topActivity is DeviceSettingActivity)) {
            LogHelper.logd(
                TAG,
                "User has paged in AntDeviceListActivity or DeviceSettingActivity, pause sync fit file"
            )
            prevSyncingStatus = true
            return
        }

        if (isSyncingFit()) {
            LogHelper.logd(
                TAG,
                "fetchFitRecordsFromDevice, syncing, fileName = $currentTransferFileName"
            )
            return
        }

        // The list file is marked as the current transfer before notifications are registered.
        currentTransferFileName = FIT_LIST_FILE_NAME
        registerNotify(device, {
            LogHelper.logd(TAG, "fetchFitRecordsFromDevice, notify registered: $it")
        })
    }

    /**
     * Returns null unless the stopwatch is connected.
     */
    fun getConnectedBikeComputer(): BleDevice? =
        if (stopWatchConnected()) mStopWatchDevice.value?.device
        else null

    fun getCourse(): CourseModel? = mCourseModel.value
}
