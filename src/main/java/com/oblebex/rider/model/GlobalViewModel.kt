package com.oblebex.rider.model

import android.app.Application
import android.bluetooth.BluetoothGatt
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log

import androidx.core.util.Consumer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.BaseViewModel
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.base.livedata.UnPeekLiveData
import com.oblebex.rider.data.default
import com.oblebex.rider.domain.FileTransferScheduler
import com.oblebex.rider.domain.getProgress
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.entity.CourseModel
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.FITRecord
import com.oblebex.rider.entity.FitSyncRecord
import com.oblebex.rider.entity.Record
import com.oblebex.rider.entity.SyncState
import com.oblebex.rider.entity.event.UploadFitEvent
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.className
import com.oblebex.rider.extensions.readInt
import com.oblebex.rider.extensions.runCatchingWithTimeout
import com.oblebex.rider.extensions.safeToInt
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.manager.ActivityManager
import com.oblebex.rider.model.devices.DownLoadFitFileResult
import com.oblebex.rider.model.devices.FIT_LIST_FILE_NAME
import com.oblebex.rider.model.devices.FileReceiveState
import com.oblebex.rider.model.devices.SyncFitFileProgress
import com.oblebex.rider.repo.BLERepo
import com.oblebex.rider.repo.BleConfig
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.repo.local.db.ObleBexDatabase
import com.oblebex.rider.repo.network.BaseResponse
import com.oblebex.rider.repo.network.CustomException
import com.oblebex.rider.repo.network.api.entity.GetGNSSInfoResp
import com.oblebex.rider.ui.activity.AntDeviceListActivity
import com.oblebex.rider.ui.activity.DeviceSettingActivity
import com.oblebex.rider.ui.activity.SplashActivity
import com.oblebex.rider.utils.BleUtil
import com.oblebex.rider.utils.ByteUtil
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.DeviceTypeHelper
import com.oblebex.rider.utils.EventReportHelper
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.P6Helper
import com.oblebex.rider.utils.P6Helper.ExtraInfo
import com.oblebex.rider.utils.SpUtils
import com.oblebex.rider.utils.ToastUtil
import com.oblebex.rider.utils.toHexString
import com.tlz.andbase.post

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Formatter
import java.util.Locale

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.experimental.xor
import kotlin.math.roundToInt

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onEach

import okio.BufferedSink

/**
 * Transfer state lives in plain fields that the BLE callbacks, mainHandler and the save thread all
 * read and write. A new transfer must reset them together, as syncFitRecord and
 * startFitListTransfer do, before its first command is sent.
 */
class GlobalViewModel : BaseViewModel() {
    /**
     * Log tag built from the class name; the save-thread handler reads it as well.
     */
    internal val TAG = className()

    /**
     * Looked up on first use; getRepo() returns this same instance, so both names reach one
     * repository.
     */
    private val repo: BLERepo by lazy { RepositoryFactory.getRepository(BLERepo::class.java) }
    private val deviceRepo: DeviceRepo = RepositoryFactory.getRepository(DeviceRepo::class.java)

    /**
     * What code of the main-thread message that marks a pending sequence NAK. While it is queued,
     * out-of-order blocks and EOT bytes are ignored; when it fires, the error timer runs.
     */
    private val MSG_NAK_SEQ = 1
    /**
     * What codes for saveFileHandler: MESSAGE_DATA carries one block to append, and
     * MESSAGE_COMPLETE ends the current file.
     */
    private val MESSAGE_DATA = 111
    private val MESSAGE_COMPLETE = 222

    /**
     * Base unit of every transfer timeout, five BLE read intervals. Command steps wait three units
     * and block reception waits two.
     */
    private val BASE_OPT_TIME_OUT = 5L * BleConfig.BLE_CARD_READ_TIME_INTERVAL_MS
    private val RECONNECT_COUNT = 10                //重连次数
    /**
     * Set to RECONNECT_COUNT when a connection attempt starts, and to 0 by disconnectDevice and
     * disconnectAllDevice.
     */
    private var reconnectCount: Int = 0

    /**
     * Timeouts in STEP1 and STEP3 each cost one retry. The count returns to this value after every
     * good block and whenever syncFitRecord starts a file.
     */
    private var DEFAULT_RETRY_COUNT = 5
    /**
     * Retries left for the current file. Once it reaches 0, downloadFitErrorTimer fails the file;
     * for example, five silent STEP3 periods with no good block between them.
     */
    private var retryCount = DEFAULT_RETRY_COUNT

    /**
     * True while the server is being asked for sync states. It is part of isSyncingFit, so a list
     * fetch is refused during the query.
     */
    private var getSyncStatus = false

    // 标记同步中断前的同步状态
    // set when a fit sync was skipped because a device page was open
    private var prevSyncingStatus = false

    /**
     * 码表是否已被删除
     */
    private var hasDeleteStopWatchDevice = false

    /**
     * 蓝牙的连接状态
     */
    val mBLEStatus = UnPeekLiveData<BLEStatus>()

    /**
     * 跳转到设备详情页
     */
    val switchDeviceDetailPage = UnPeekLiveData<Int>()

    /**
     * 当前连接的码表
     */
    val mStopWatchDevice: UnPeekLiveData<Device> = UnPeekLiveData.Builder<Device>()
        .setAllowNullValue(true).create()

    /**
     * 当前连接的骑行台
     */
    val mRideStationDevice: UnPeekLiveData<Device> = UnPeekLiveData.Builder<Device>()
        .setAllowNullValue(true).create()

    /**
     * 当前连接的心率设备
     */
    val mHeartRateDevice: UnPeekLiveData<Device> = UnPeekLiveData.Builder<Device>()
        .setAllowNullValue(true).create()

    /**
     * Built with null values disallowed; read and written through course and currentCourse.
     */
    private val mCourseModel: UnPeekLiveData<CourseModel> = UnPeekLiveData.Builder<CourseModel>()
        .setAllowNullValue(false).create()

    /**
     * SSID last reported by an M5-series device (P6 id 0x22); empty when the reported length is 0.
     */
    private val _wifiNameState = MutableStateFlow<String>("")
    val wifiNameState = _wifiNameState.asStateFlow()

    fun setWifiNameState(wifiName: String) {
        _wifiNameState.value = wifiName
    }

    /**
     * Charge status byte from the M5 report with P6 id 0x23; 0 until the first report.
     */
    private val _chargeStatue: MutableStateFlow<Int> = MutableStateFlow(0)
    val chargeStatue = _chargeStatue.asStateFlow()
    fun setChargeState(chargeState: Int) {
        _chargeStatue.value = chargeState
    }

    /**
     * Device clock in milliseconds, taken from P6 (id 0x02) and P2 (id 0x64) reports; null until
     * one arrives.
     */
    private val _deviceTimeState = MutableStateFlow<Long?>(null)
    val deviceTimeState = _deviceTimeState.asStateFlow()

    //码表存储信息
    private val _deviceStorageState = MutableStateFlow<Pair<Long, Long>?>(null)
    /**
     * Pair of sizes in the order given to setDeviceStorage. parseExtraInfo passes the remaining
     * bytes first and 4194304 second.
     */
    val deviceStorageState = _deviceStorageState.asStateFlow()

    fun setDeviceStorage(usedSize: Long, totalSize: Long) {
        _deviceStorageState.value = Pair(usedSize, totalSize)
    }

    /**
     * 重置存储容量状态为null
     */
    fun resetDeviceStorageState() {
        _deviceStorageState.value = null
    }

    /**
     * 码表连接状态
     */
    private val _bikeComputerState = MutableStateFlow<Boolean>(false)
    /**
     * True only while the bike computer's last published status is CONNECTED. resumeSyncFitFiles
     * checks it, and closeBluetooth forces it to false.
     */
    val bikeComputerState = _bikeComputerState.asStateFlow()

    // 骑行文件列表更新
    val fitRecords = UnPeekLiveData.Builder<ArrayList<FITRecord>?>().setAllowNullValue(true).create()

    /**
     * Per-file percent: 0 to 100 while downloading, then 75 to 100 during upload.
     */
    val syncFitProgress = UnPeekLiveData<SyncFitFileProgress>()      // 同步fit文件进度
    /**
     * Posted from the save thread, with the local path, when a non-empty FIT file completes.
     */
    val downLoadFitSuccess = UnPeekLiveData<DownLoadFitFileResult>()
    /**
     * Allows null; exitFitSync posts a result with an empty name and path on every call.
     */
    val downLoadFitFail: UnPeekLiveData<DownLoadFitFileResult> =
        UnPeekLiveData.Builder<DownLoadFitFileResult>()
            .setAllowNullValue(true)
            .create()

    /**
     * 正在同步fit文件
     */
    val syncingFit = MutableLiveData(SyncState.NONE)

    // ---- data
    //transfer fit file name.
    private var currentTransferFileName = ""  // 当前同步fit文件
    /**
     * Step of the receive state machine, and onReceivedData routes each notification by it. In
     * STATE_INIT the notify filters also drop frames that start with AA BB or BB AA.
     */
    private var currentTransferState = FileReceiveState.STATE_INIT
    /**
     * File size parsed in STEP2. The save thread writes at most this many bytes, so 0 means
     * nothing gets written.
     */
    private var totalByteCount: Int = 0
    /**
     * Destination file under fits/. The error timer does nothing while this is null, so clearing
     * it silences a timeout that is already pending.
     */
    private var receivedFile: File? = null
    /**
     * Blocks that passed CRC in this file. In fast mode the next expected sequence number is this
     * plus one, and at EOT it is compared with ceil(totalByteCount / 1024).
     */
    private var receivedPacketCount: Int = 0
    /**
     * One 1024-byte block. Each block's first packet fills it from offset 0, and it is copied
     * before dispatch because the next block reuses it.
     */
    private var receivedByteData: ByteArray = ByteArray(1024)

    /**
     * Bytes of the size header gathered so far when it spans several notifications; 0 means the
     * next STEP2 packet is treated as the first.
     */
    private var receivedFileSizeByteCount: Int = 0
    /**
     * Holds the 128-byte, NUL-padded "name size" header text.
     */
    private var receivedFileSizeByteData: ByteArray = ByteArray(128)
    /**
     * Payload bytes held in receivedByteData for the current block, from 0 to 1024. A value of
     * 1024 marks a verified block that has not been written yet.
     */
    private var dataPacketCounter: Int = 0
    /**
     * Set when STEP3 starts and used only to log the download speed.
     */
    private var startSyncTime: Long = 0L
    /**
     * Bytes the save thread has written to receivedFile. With totalByteCount it trims the last
     * block and gives the progress percent.
     */
    private var receivedByteCount: Int = 0
    /**
     * Completed by parseExtraInfo. readP6ExtraInfo, clearFitInfo and clearAllFits each replace it
     * before writing, so only the latest request gets the reply.
     */
    private var readExtraInfoDeferred: CompletableDeferred<P6Helper.ExtraInfo>? = null
    /**
     * Records waiting to download; the head is taken after each file ends. Entries are unique by
     * name wherever this code adds them.
     */
    private var mDownLoadQueue: ArrayList<FITRecord> = ArrayList<FITRecord>()
    /**
     * Link used for every reply of the running transfer (ACK, NAK, triggers, retries).
     */
    private var currentTransferDevice: BleDevice? = null
    /**
     * Record being downloaded; null during a list fetch. Retries restart it through syncFitRecord.
     */
    private var currentTransferFitRecord: FITRecord? = null
    private var currentTransferFile: String? = null
    private var mSplitFileCount: Int = 0 // Track split files for current transfer
    private var fitSyncCache = FITSyncCache.NONE
    private var checkFileListDelay = 500L

    /**
     * Fit sync state of the P6-standard path; readP6ExtraInfo sets STOP when it fails.
     */
    private var syncState: SyncState = SyncState.NONE

    // ---- handler
    private var mainHandler: Handler = object : Handler(Looper.getMainLooper()) {
        // Runs on the main looper, which also executes the runnables the transfer code posts here.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // A MSG_NAK_SEQ that fires means the requested block did not come back in time, so it
            // is handled like any other timeout.
            if (msg.what == MSG_NAK_SEQ) {
                downloadFitErrorTimer.run()
            }
        }
    }

    /**
     * Posted on mainHandler and re-armed at each transfer step. It restarts a stuck STEP0, retries
     * STEP1 to STEP3 through downLoadFailRetry while retries remain, and otherwise fails the file
     * and moves the queue on.
     */
    private val downloadFitErrorTimer = Runnable {
        // No target file means no transfer is active, for example after exitFitSync, so a stale
        // timeout does nothing.
        val file = receivedFile ?: return@Runnable
        // A device that never answered the status query is stopped and asked again from the start
        // one second later. No retry is used up.
        if (currentTransferState == FileReceiveState.STEP0_GET_DEVICE_STATUS) {
            currentTransferDevice?.let { device ->
                sendStopCmd(device) {
                    mainHandler.postDelayed({
                        if (currentTransferFileName == FIT_LIST_FILE_NAME) {
                            fetchFitListAgain(device)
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

        // STEP0 returned above, so in practice this covers STEP1 to STEP3. STEP5, STEP6 and any
        // step with 0 retries go to the failure branch.
        if (retryCount > 0 && (currentTransferState == FileReceiveState.STEP0_GET_DEVICE_STATUS || currentTransferState == FileReceiveState.STEP1_CHECK_FILE_EXIST || currentTransferState == FileReceiveState.STEP2_GET_FILE_SIZE || currentTransferState == FileReceiveState.STEP3_RECEIVE_STX_DATA)) {
            LogHelper.loge(
                TAG,
                "down load $currentTransferFileName time out, " + "state = ${currentTransferState.name}, left retry count = $retryCount"
            )
            downLoadFailRetry(currentTransferState)
        } else {
            LogHelper.loge(TAG, "down load file fail, path = : ${file.path}, state = ${currentTransferState.name}")
            // A failed list fetch ends the whole sync; a failed FIT file only marks its record and
            // lets the queue continue.
            if (currentTransferFileName == FIT_LIST_FILE_NAME) {
                exitFit()
            } else {
                fitRecords.value?.forEach {
                    if (it.name == currentTransferFileName) {
                        it.state = SyncState.SYNC_FAIL
                    }
                }
            }
            // Observers get the failed name together with the path of the partly written file.
            downLoadFitFail.postValue(DownLoadFitFileResult(currentTransferFileName, file.path, false))
            currentTransferFileName = ""
            currentTransferState = FileReceiveState.STATE_INIT

            // The next queued record starts at once, so one bad file does not stall the others.
            if (mDownLoadQueue.isNotEmpty()) {
                syncFitRecord(mDownLoadQueue.removeAt(0))
            } else {
                syncingFit.postValue(SyncState.NOT_SYNCED)
                LogHelper.logd(TAG, "keep sync, but no more fit file need download")
            }
        }
    }

    /**
     * Handler on saveFileThread that does all file writes and list parsing. It is null before the
     * first transfer and after exitFitSync.
     */
    private var saveFileHandler: Handler? = null
    private var saveFileThread: HandlerThread? = null
    /**
     * Prevents a second save thread from starting; exitFitSync clears it after quitting the
     * thread.
     */
    private var saveFileThreadStarted = false
    /**
     * Listener on the UART notify characteristic; registerNotify treats a non-null value as
     * already registered.
     */
    private var mUartNotify: BleNotifyCallback? = null
    /**
     * Second listener, on 0004, used only for devices that are not P6-standard. Both listeners
     * must be set before registerNotify skips registration.
     */
    private var mReadWriteNotify: BleNotifyCallback? = null

    /**
     * Saves to BASE_DIR_PATH plus the URL's last path segment; for example .../x/y.bin becomes
     * <base>/y.bin. It reports that path, or on failure shows a toast and reports the URL.
     */
    fun downloadFile(url: String
                     , succeed: Consumer<String?>, fail: Consumer<String?>
    ) {
        val fileNameArray = url.split("/")
        val fileName = if (fileNameArray.isEmpty()) "" else fileNameArray.last()
        val path: String = BleConfig.BASE_DIR_PATH + "/" + fileName
        deviceRepo.downloadFitFile(null, url, path, {
            succeed.accept(path)
        }) {
            ToastUtil.showLongFail(ResUtil.getString(R.string.download_fit_file_fail))
            LogHelper.loge("download", "下载星历文件失败, url=${url}, ${path}")
            fail.accept(url)
        }
    }

    /**
     * Asks the server for ephemeris data for the stored bike computer's name, with HD or DF taken
     * from ephemerisType.
     */
    fun saveGNSSInfo(succeed: Consumer<GetGNSSInfoResp>
                     , fail: Consumer<String?>
    ) {
        deviceRepo.saveGNSSInfo(null, ephemerisType, stopWatchDeviceName, {
            succeed.accept(it.data)
        }) {
            ToastUtil.showLongFail(ResUtil.getString(R.string.download_ephemeris_fail))
            fail.accept("")
        }
    }

    /**
     * Coroutine form: resumes with the response data, or throws a RuntimeException with an empty
     * message.
     */
    suspend fun saveGNSSInfo() = suspendCancellableCoroutine<GetGNSSInfoResp> { cont ->
        saveGNSSInfo({
            cont.resume(it)
        }, {
            cont.resumeWithException(RuntimeException(it))
        })
    }

    /**
     * Starts the callback download on the IO dispatcher and suspends until it ends; the result is
     * the local path.
     */
    suspend fun downloadFile(url: String) = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine<String> { cont ->
            downloadFile(url, {
                cont.resume(it!!)
            }, {
                cont.resumeWithException(RuntimeException(it))
            })
        }
    }

    // A single EOT byte ends the transfer
    private fun checkEOT(data: ByteArray): Boolean {
        return data.size == 1 && data[0].safeToInt() == 4
    }

    // A single 0x12 byte means the device does not have the requested file
    private fun checkFileExist(data: ByteArray): Boolean {
        if (data.size == 1 && data[0].safeToInt() == 18) {
            LogHelper.logd(TAG, "device has no target file: $currentTransferFileName")
            currentTransferState = FileReceiveState.STATE_INIT
            // Completing an empty file sends a FIT record through the save thread's empty-file
            // path (SYNC_FAIL, then the next queued record). For the list file it yields an empty
            // list. The timer is cancelled only when a save handler exists.
            val message: Message? = saveFileHandler?.obtainMessage()
            if (message != null) {
                message.what = MESSAGE_COMPLETE
                saveFileHandler?.sendMessage(message)
                mainHandler.removeCallbacks(downloadFitErrorTimer)
            }
            return false
        }
        return true
    }

    /**
     * Logout cleanup in order: forget and disconnect the bike computer, disconnect the other
     * devices, reset the login globals, remove stored preferences, then clear three database
     * tables.
     */
    private fun clearUserInfo() {
        deleteStopWatchDevice()
        disconnectAllDevice()
        GlobalValue.isLogin = false
        GlobalValue.userToken = "token"
        GlobalValue.userWeight = 0.0f
        GlobalValue.unitType = 0
        val applicationContext = ContextProvider.applicationContext
        SpUtils.removeDefaultPref(applicationContext, Constant.AUTO_SYNC_FIT_FILE)
        SpUtils.removeDefaultPref(applicationContext, Constant.USE_SYSTEM_DEFAULT_TIMEZONE)
        SpUtils.removeDefaultPref(applicationContext, Constant.TOKEN)
        SpUtils.removeDefaultPref(applicationContext, Constant.UNIT_TYPE)
        SpUtils.removeDefaultPref(applicationContext, Constant.CONNECTED_DEVICE)
        SpUtils.removeDefaultPref(applicationContext, Constant.USER_INFO)
        SpUtils.removeDefaultPref(applicationContext, Constant.FTP)
        SpUtils.removeDefaultPref(applicationContext, Constant.MHR)
        // The three DAO clears run on the IO scheduler; only the result is handled on the main
        // thread.
        Observable.just("")
            .map {
                ObleBexDatabase.getInstance().monthInfoDao().clearData()
                ObleBexDatabase.getInstance().dayInfoDao().clearData()
                ObleBexDatabase.getInstance().recordInfoDao().clearData()
                it
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                LogHelper.logd(this.className(), "clear database success")
            }, {
                it.printStackTrace()
            })
    }

    /**
     * Connects through the repository with three callbacks: success, failure and disconnect.
     * isReconnect is forwarded to updateDeviceConnectStatus and onDisconnected.
     */
    private fun connectDeviceInternal(device: Device, isReconnect: Boolean) {
        repo.connectDevice(device, { bleDevice, gatt ->
            LogHelper.logd(TAG, "---------------connect success = " + device.deviceName)
            device.device = bleDevice
            val scannedName: CharSequence? = bleDevice.name
            // A non-empty scanned name wins; otherwise the stored name is kept, or unknown_device
            // if that is empty too.
            device.deviceName = if (scannedName != null && scannedName.length != 0) {
                bleDevice.name
            } else {
                device.deviceName.ifEmpty { "unknown_device" }
            }
            device.gatt = gatt
            updateDeviceConnectStatus(device, ConnectState.CONNECTED, isReconnect)
            if (!isM5Series) {
                ToastUtil.showShortSucceed(ResUtil.getString(R.string.common_connect_succeed))
            }
        }, {
            LogHelper.logd(TAG, "---------------connect fail = " + device.deviceName)
            // A failure of the stored bike computer is published unless the user deleted it, and
            // handling stops there.
            if (mStopWatchDevice.value != null) {
                if (mStopWatchDevice.value!!.deviceAddress == it.mac && !hasDeleteStopWatchDevice) {
                    updateDeviceConnectStatus(device, ConnectState.CONNECT_FAIL, isReconnect)
                    return@connectDevice
                }
            }
            // Other failures are published only on a reconnect or for non-bike-computer types. A
            // first attempt at any other bike computer therefore stays in CONNECTING.
            if (isReconnect || (device.deviceType.type != DeviceType.M1
                && device.deviceType.type != DeviceType.ROCK_M1
                && device.deviceType.type != DeviceType.M2
                && device.deviceType.type != DeviceType.M3
                && device.deviceType.type != DeviceType.M1PRO
                && device.deviceType.type != DeviceType.M5
                && device.deviceType.type != DeviceType.M6
                && device.deviceType.type != DeviceType.M50
                && device.deviceType.type != DeviceType.M7
                && device.deviceType.type != DeviceType.P6
                && device.deviceType.type != DeviceType.P2)
            ) {
                updateDeviceConnectStatus(device, ConnectState.CONNECT_FAIL, isReconnect)
            }
        }, { bleDevice, gatt, isActiveDisconnect ->
            LogHelper.logd(TAG, "---------------disconnect = " + device.deviceName)
            onDisconnected(device, isReconnect, bleDevice, gatt, isActiveDisconnect)
        })
    }

    /**
     * Entry for user-started connects. It does nothing while Bluetooth is off; otherwise it clears
     * the deleted flag, publishes CONNECTING, and either connects directly or rescans first.
     */
    private fun connectDeviceWrapper(device: Device, rescan: Boolean = false, forceUpdate: Boolean = false) {
        if (!BleUtil.isBluetoothOn()) {
            return
        }
        // Clearing the flag lets bike computer status updates be published again after a delete.
        hasDeleteStopWatchDevice = false
        reconnectCount = RECONNECT_COUNT
        LogHelper.logd(TAG, "---------------start connect device = ${device.deviceName}, address = ${device.deviceAddress}")
        updateDeviceConnectStatus(device, ConnectState.CONNECTING, forceUpdate)
        // With rescan, a 30-second search for the device's type must see the same address before
        // connecting. The search's finish callback reports CONNECT_FAIL if it never does.
        if (rescan) {
            var found = false
            repo.run {
                searchDevice(
                    arrayListOf(device.deviceType),
                    30000L,
                    { scannedDevice ->
                        if (device.deviceAddress == scannedDevice.deviceAddress) {
                            // Marks the hit so the finish callback does not report a failure.
                            found = true
                            LogHelper.logd(TAG, "---------------rescan find target device")
                            device.device = scannedDevice.device
                            device.gatt = scannedDevice.gatt
                            device.signal = scannedDevice.signal
                            connectDeviceInternal(device, forceUpdate)
                            // The search is stopped once the matching device has been handed to
                            // the connect.
                            repo.stopSearch()
                        }
                    },
                    {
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
        // A disconnect stops any scan and ends a running FIT sync, removing both notify listeners
        // so the next sync registers them again.
        repo.stopSearch()
        if (isSyncingFit) {
            ToastUtil.showShortFail(ResUtil.getString(R.string.global_view_model_ble_disconnect))
        }
        exitFitSync(true, false)
        val heartRateDevice = mHeartRateDevice.value
        // Heart-rate and ride-station entries are matched by MAC, because this callback can belong
        // to any device.
        if (heartRateDevice != null && bleDevice.mac == heartRateDevice.deviceAddress) {
            updateDeviceConnectStatus(heartRateDevice, ConnectState.DISCONNECTED, forceUpdate)
        }
        val rideStationDevice = mRideStationDevice.value
        if (rideStationDevice != null && bleDevice.mac == rideStationDevice.deviceAddress) {
            updateDeviceConnectStatus(rideStationDevice, ConnectState.DISCONNECTED, forceUpdate)
        }
        if (mStopWatchDevice.value != null) {
            if (mStopWatchDevice.value!!.deviceAddress == bleDevice.mac) {
                // DISCONNECTED is not published for the bike computer after deleteStopWatchDevice,
                // which sets the deleted flag and posts page 2. The status written goes to the
                // device this connect was started with.
                if (switchDeviceDetailPage.value != 2 && !hasDeleteStopWatchDevice) {
                    updateDeviceConnectStatus(device, ConnectState.DISCONNECTED, forceUpdate)
                }
            }
        }
    }

    /**
     * Bitwise reflected CRC-16 with polynomial 0xA001 and a start value of 0. It runs over the
     * whole 1024-byte block, and the result is compared with the two bytes sent after the block.
     */
    private fun crcCheck(data: ByteArray, crc: Int): Boolean {
        var value = 0
        for (byte in data) {
            val rea = byte.safeToInt()
            value = value xor rea
            // Eight shifts per byte; when the low bit was set, the polynomial is XORed in after
            // the shift.
            for (i in 0..7) {
                if ((value and 1) > 0) {
                    value = value shr 1
                    value = value xor 0xA001
                } else {
                    value = value shr 1
                }
            }
        }
        // Empty data leaves value at 0, so it matches only a crc of 0.
        return value == crc
    }

    /**
     * Retry action for a step that timed out; the timer calls it only while retryCount is above 0,
     * and it needs a transfer device.
     */
    private fun downLoadFailRetry(state: FileReceiveState) {
        currentTransferDevice?.apply {
            when (state) {
                FileReceiveState.STEP0_GET_DEVICE_STATUS -> {
                    LogHelper.logi(TAG, "down load time out, do nothing, name = $currentTransferFileName, state = ${state.name}")
                }
                // STEP0 only logs here. STEP1 costs one retry, asks again and re-arms the timer.
                FileReceiveState.STEP1_CHECK_FILE_EXIST -> {
                    LogHelper.logi(TAG, "down load time out, retry check, name = $currentTransferFileName, state = ${state.name}")
                    retryCount--
                    sendCommand(5, currentTransferFileName, this)
                    mainHandler.postDelayed(downloadFitErrorTimer, BASE_OPT_TIME_OUT * 3)
                }
                // A stalled size step is not retried in place. The device is stopped and the list
                // fetch or the record starts over, which resets the counters.
                FileReceiveState.STEP2_GET_FILE_SIZE -> {
                    sendStopCmd(this) {
                        if (currentTransferFileName == FIT_LIST_FILE_NAME) {
                            LogHelper.logi(TAG, "down load time out, retry sync, name = filelist.txt, state = ${state.name}")
                            fetchFitListAgain(this)
                        } else {
                            LogHelper.logi(TAG, "down load time out, retry sync, name = $currentTransferFileName, state = ${state.name}")
                            currentTransferFitRecord?.let {
                                syncFitRecord(it)
                            }
                        }
                    }
                }
                // A stalled block costs one retry: a NAK asks the device to resend it, and the
                // partly filled block is dropped.
                FileReceiveState.STEP3_RECEIVE_STX_DATA -> {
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
        // Same reset as syncFitRecord, but for the file list. Counters are zeroed, no record is
        // current, the status query is sent and a three-unit timeout is armed; retryCount is not
        // reset here. The caller has already set currentTransferFileName to the list name.
        if (!saveFileThreadStarted) {
            saveFileThreadStarted = true
            LogHelper.logd(TAG, "start file save thread")
            saveFileThread = HandlerThread("saveFileThread").apply { start() }
            initHandler()
        }
        // A fetch that is now running clears the paused marker, so resumeSyncFitFilesDelayed does
        // not start another.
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
        // sendCommand frames this as FF 00 FF.
        sendCommand(255, "", device)
        mainHandler.removeCallbacks(downloadFitErrorTimer)
        mainHandler.postDelayed(downloadFitErrorTimer, BASE_OPT_TIME_OUT * 3)
        val dir = File(File(BleConfig.BASE_DIR_PATH), "fits/")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // The list file is recreated empty because the save thread only appends to it.
        val file = File(dir, currentTransferFileName)
        receivedFile = file
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
    }

    /**
     * Ends a sync but keeps the notify listeners. It sets STATE_INIT itself because exitFitSync
     * leaves currentTransferState unchanged.
     */
    private fun exitFit() {
        syncingFit.postValue(SyncState.NOT_SYNCED)
        mDownLoadQueue.clear()
        currentTransferState = FileReceiveState.STATE_INIT
        exitFitSync(false)
    }

    /**
     * M1 and ROCK_M1 ask for HD ephemeris; any other type, or none, asks for DF.
     */
    private val ephemerisType: String
        get() {
            return when (mStopWatchDevice.value?.deviceType?.type) {
                DeviceType.M1, DeviceType.ROCK_M1 -> "HD"
                else -> "DF"
            }
        }

    /**
     * Sends the device name (files) and the FIT names to the server. The reply reaches
     * onSyncRecordList or onSyncRecordFailed, and both clear getSyncStatus.
     */
    private fun getSyncRecordList(records: List<FITRecord>, files: String = "", names: List<String>? = null, ok: Consumer<String>, fail: Consumer<String>) {
        getSyncStatus = true
        deviceRepo.getSyncRecordList(
            null,
            files,
            names.orEmpty(),
            {
                onSyncRecordList(ok, records, it)
            },
            {
                onSyncRecordFailed(fail, it)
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

    /**
     * Downloads the URLs one after another in list order and reports (done, total) after each,
     * e.g. (1, 3), (2, 3), (3, 3). The first failure throws and skips the rest.
     */
    private suspend fun downloadFiles(urls: List<String>, callback: (downloaded: Int, total: Int) -> Unit): List<String> { // local paths of the downloaded files
        return urls.mapIndexed { index, url ->
            val localUrl = downloadFile(url)
            callback(index + 1, urls.size)
            localUrl
        }
    }

    // ---- device status and file-transfer replies, the transfer steps, and the callbacks that
    // mark fit records as synced

    // 根据服务端返回的同步记录更新每条fit的同步状态
    private fun onSyncRecordList(
        consumer: Consumer<String>,
        list: List<FITRecord>,
        response: BaseResponse<List<FitSyncRecord>>
    ) {
        // Matches server entries to local records by file name. Status 1 gives SYNCED and any
        // other value NOT_SYNCED; a linked activity with isDelete 1 overrides both with DELETED.
        // Records with no entry keep their state.
        response.data?.let { data ->
            for (record in data) {
                for (fit in list) {
                    if (record.fileName == fit.name) {
                        fit.state = when (record.status) {
                            0 -> SyncState.NOT_SYNCED
                            1 -> SyncState.SYNCED
                            else -> SyncState.NOT_SYNCED
                        }
                        fit.appActivity = record.appActivity
                        if (fit.appActivity != null && fit.appActivity!!.isDelete == 1) {
                            fit.state = SyncState.DELETED
                        }
                    }
                }
            }
            // The continuation runs only when the response has data, but getSyncStatus is cleared
            // either way.
            consumer.accept("")
        }
        getSyncStatus = false
    }

    /**
     * Shows a toast and calls the fail continuation. From syncFitFiles that continuation only
     * logs, so no download starts.
     */
    private fun onSyncRecordFailed(consumer: Consumer<String>, e: CustomException) {
        ToastUtil.showShortFail(ResUtil.getString(R.string.global_viewmodel_get_fit_sync_status_fail))
        consumer.accept("")
        getSyncStatus = false
    }

    /**
     * The device answered idle to the status query. The state moves to STEP1, and command 5 with
     * the file name asks whether the file exists.
     */
    private fun handleIdleStatus() {
        mainHandler.removeCallbacks(downloadFitErrorTimer)
        LogHelper.logd(TAG, "device idle, enter STEP1_CHECK_FILE_EXIST")
        currentTransferState = FileReceiveState.STEP1_CHECK_FILE_EXIST

        // With no file name there is nothing to ask for; the state returns to STATE_INIT and the
        // timer is already cancelled.
        if (currentTransferFileName.isEmpty()) {
            currentTransferState = FileReceiveState.STATE_INIT
            LogHelper.logd(TAG, "transfer file name is error")
            return
        }


        currentTransferDevice?.let { device ->
            sendCommand(5, currentTransferFileName, device)
            mainHandler.removeCallbacks(downloadFitErrorTimer)
            mainHandler.postDelayed(downloadFitErrorTimer, BASE_OPT_TIME_OUT * 3)
        }


    }

    /**
     * Any status other than idle or riding: the device is stopped, and the same list fetch or
     * record restarts one second later. The stored bike computer is used here, not
     * currentTransferDevice.
     */
    private fun handleOtherStatus(data: ByteArray) {
        LogHelper.loge(
            TAG,
            "device status is not idle, cannot begin sync file, state = 0X${data[0].toHexString().uppercase(Locale.ROOT)}"
        )

        val device = mStopWatchDevice.value?.device ?: return

        sendStopCmd(device) {
            mainHandler.postDelayed({
                if (currentTransferFileName == FIT_LIST_FILE_NAME) {
                    fetchFitListAgain(device)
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
     * The device reported riding (0x4B) to the status query. The whole sync is dropped with a
     * toast, and the notify listeners are kept.
     */
    private fun handleRideStatus() {
        LogHelper.logd(TAG, "receive 0x4B")
        mainHandler.removeCallbacks(downloadFitErrorTimer)
        syncingFit.postValue(SyncState.NOT_SYNCED)
        mDownLoadQueue.clear()
        currentTransferState = FileReceiveState.STATE_INIT
        currentTransferFitRecord?.state = SyncState.SYNC_FAIL
        downLoadFitFail.value = DownLoadFitFileResult(currentTransferFileName, "", false)
        exitFitSync(false, false)
        ToastUtil.showShortFail(ResUtil.getString(R.string.transfer_fail_ride))
    }


    /**
     * Power-meter reports from the 04 characteristic: id 0x02 carries the P6 clock and 0x64 the P2
     * clock; other ids are ignored.
     */
    private fun handleP6Report(byteArray: ByteArray) {
        when (P6Helper.getP6Id(byteArray)) {
            0x02 -> parseP6Info(byteArray)
            0x64 -> parseP2Info(byteArray)
        }
    }


    /**
     * From UART frames only P6 id 0x04 (extra info) is used; other valid P6 frames are dropped.
     */
    private fun handleP6Message(byteArray: ByteArray) {
        if (P6Helper.getP6Id(byteArray) == 0x04) {
            parseExtraInfo(byteArray)
        }
    }


    /**
     * M5-series reports: 0x22 gives the Wi-Fi name and 0x23 the charge status.
     */
    private fun handleM5Report(byteArray: ByteArray) {
        when (P6Helper.getP6Id(byteArray)) {
            0x22 -> parseM5WifiInfo(byteArray)
            0x23 -> parseM5ChargeInfo(byteArray)
        }
    }


    private fun handleStep0GetDeviceStatus(data: ByteArray) {
        // Status replies are a single byte. Longer notifications in STEP0 are ignored and left to
        // the timer.
        if (data.size != 1) {
            return
        }

        when (data[0].safeToInt()) {
            0x04 -> handleIdleStatus()
            0x4B -> handleRideStatus()
            else -> handleOtherStatus(data)
        }
    }

    private fun handleStep1CheckFileExist(data: ByteArray) {
        if (!checkFileExist(data)) {
            // 设备不存在该文件 直接返回
            return
        }

        LogHelper.logd(TAG, "file exists, enter STEP2_GET_FILE_SIZE")
        // Anything other than the single "no file" byte counts as the file being present; STEP2
        // starts by sending the trigger "C".
        currentTransferState = FileReceiveState.STEP2_GET_FILE_SIZE
        currentTransferDevice?.let { device ->
            sendTransferDataTrigger("C", device)
            mainHandler.removeCallbacks(downloadFitErrorTimer)
            mainHandler.postDelayed(downloadFitErrorTimer, BASE_OPT_TIME_OUT * 3)
        }

    }

    /**
     * Collects the size header, a 128-byte NUL-padded "name size" text that may span
     * notifications. It returns false only when the size was parsed and STEP3 started; true means
     * still waiting or failed. On a parse failure totalByteCount is 0 and the state stays STEP2
     * until the timer acts.
     */
    private fun handleStep2GetFileSize(data: ByteArray): Boolean {
        if (!checkFileExist(data)) {
            return true
        }

        // A header already started: copy only what still fits in the 128-byte buffer and drop any
        // excess.
        if (receivedFileSizeByteCount != 0) {
            // 不是首次接收，直接接数据
            val targetSize = receivedFileSizeByteData.size - receivedFileSizeByteCount
            // E.g. with 100 bytes stored and a 40-byte packet, 28 bytes are copied and the header
            // is complete.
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

            // Header still incomplete: wait for the next notification.
            if (receivedFileSizeByteCount < receivedFileSizeByteData.size) {
                return true
            }

            // 最后一包
            val temp = String(receivedFileSizeByteData).trim('\u0000')
            // The text must split into exactly two space-separated parts, the second an integer;
            // "A.fit 5000" gives 5000.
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
            // The first packet's payload is bytes 3 through size-3, dropping three leading and two
            // trailing bytes. A 133-byte packet gives exactly 128 and is parsed at once; a 60-byte
            // one gives 55 and waits for more.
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
        // After the header is ACKed, the trigger "C" asks for data. The timer and the start time
        // are set only once that write reports back.
        currentTransferState = FileReceiveState.STEP3_RECEIVE_STX_DATA
        currentTransferDevice?.let { device ->
            sendACK(device, callback = {
                sendTransferDataTrigger("C", device) {
                    mainHandler.removeCallbacks(downloadFitErrorTimer)
                    mainHandler.postDelayed(downloadFitErrorTimer, BASE_OPT_TIME_OUT * 3)

                    startSyncTime = System.currentTimeMillis()
                }
            })
        }
        return false
    }

    /**
     * Only logs and zeroes the size; the step is not changed.
     */
    private fun onParseFileSizeFail(data: ByteArray) {
        totalByteCount = 0
        LogHelper.loge(
            TAG, "get file size fail, name = $currentTransferFileName, " +
                    "data = ${ByteUtil.byteArrayToHexString(data)}"
        )
    }

    /**
     * First EOT after the data. It checks the block count, flushes the last block to the save
     * thread, sends a NAK and enters STEP5 to wait for a second EOT. It returns true when the EOT
     * is ignored during a sequence NAK.
     */
    private fun handleReceiveEOT(): Boolean {
        if (mainHandler.hasMessages(MSG_NAK_SEQ)) {
            // 丢包重传中，忽略收到的0x04
            LogHelper.logd(TAG, "nak seq retry, receive 0x04 ignore")
            return true
        }

        LogHelper.logd(TAG, "receive eot, enter STEP5_EOT1")
        // Ceiling division: 2500 bytes need 3 blocks and 2048 bytes need 2.
        val totalPacketCount = totalByteCount / 1024 +
                (if (totalByteCount % 1024 == 0) 0 else 1)

        // A mismatch does not stop the transfer. The record is flagged badFit and later goes to
        // uploadErrorFitFile instead of uploadRecordFile. A size of 0 skips the check.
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
            // The last verified block is flushed here, because a block is otherwise written only
            // when the next one begins. The save thread trims it to totalByteCount.
            bundle.putByteArray("data", receivedByteData.copyOf())
            this.data = bundle
            saveFileHandler?.sendMessage(msg)
        }
        // The NAK answers the first EOT; the device is expected to send EOT again, which STEP5
        // handles.
        currentTransferDevice?.let {
            sendNAK(it)

            mainHandler.removeCallbacks(downloadFitErrorTimer)
            mainHandler.postDelayed(downloadFitErrorTimer, BASE_OPT_TIME_OUT * 3)
        }
        return false
    }

    // ---- receiving FIT files from the stopwatch device: link callbacks fill 1024-byte blocks,
    // and a background handler thread writes them to disk and parses the record list

    private fun handleStep3ReceiveStxData(bs: ByteArray) {
        // A lone 0x4B during data means a ride started. The bike computer is disconnected, and
        // onDisconnected then ends the sync.
        if(bs.size==1&&bs[0].safeToInt() == 75){
            LogHelper.loge(TAG,"fit transfer,but start ride, disconnect device")
            mStopWatchDevice.value?.let { disconnectDevice(it) }
            return
        }
        if (checkEOT(bs)) {
            handleReceiveEOT()
            return
        } else {
            // A full counter means the previous block passed CRC. It is copied to the save thread
            // now, and this notification begins the next block.
            if (dataPacketCounter == 1024) {
                dataPacketCounter = 0

                val msg = saveFileHandler?.obtainMessage()
                msg?.run {
                    this.what = MESSAGE_DATA
                    val bundle = Bundle()
                    bundle.putByteArray("data", receivedByteData.copyOf())
                    this.data = bundle
                    saveFileHandler?.sendMessage(this)
                }

            }
            // The first notification of a block has a header and the rest is payload. In fast mode
            // the header is 5 bytes (0x55 0xAA and a 3-byte little-endian sequence); otherwise it
            // is 3 bytes.
            if (dataPacketCounter == 0) {
                val pkgData = if (isFastFitSyncMode()) {
                    // Fewer than 5 bytes cannot hold the fast-mode header; the packet is dropped
                    // and the timer keeps running.
                    if (bs.size < 5) {
                        LogHelper.loge(TAG, "received pkg too short, size = ${bs.size}")
                        return
                    }
                    val pkgHeader = bs.slice(0..1).toByteArray()
                    val pkgSeq = ByteUtil.getUnsignedThreeByteIntLittleEndian(
                        bs.slice(2..4).toByteArray()
                    )
                    // Only the next block in order is accepted; after 7 good blocks, only sequence
                    // 8. A match also cancels a pending sequence NAK.
                    if (pkgHeader.contentEquals(byteArrayOf(0x55, 0xAA.toByte()))
                        && pkgSeq == receivedPacketCount + 1
                    ) {
                        mainHandler.removeMessages(MSG_NAK_SEQ)
                        LogHelper.logd(TAG, "received expected pkg header, pkgSeq = $pkgSeq, expected pkgSeq = ${receivedPacketCount + 1}")
                        bs.slice(5 until bs.size).toByteArray()
                    } else {
                        // While a NAK for the expected block is pending, more out-of-order packets
                        // are dropped without sending another NAK.
                        if (mainHandler.hasMessages(MSG_NAK_SEQ)) {
                            LogHelper.logd(TAG, "nak retry, ignore")
                        } else {
                            LogHelper.loge(TAG, "received unexpected pkg header, pkgHeader = ${ByteUtil.byteArrayToHexString(pkgHeader)}, pkgSeq = $pkgSeq, expected pkgSeq = ${receivedPacketCount + 1}")
                            // Asks for the missing block by number. Without a transfer device, the
                            // timeout path runs at once instead.
                            currentTransferDevice?.run {
                                sendNAKWithSeqWithTimeOut(this, receivedPacketCount + 1)
                            } ?: run {
                                mainHandler.removeMessages(MSG_NAK_SEQ)
                                mainHandler.sendEmptyMessage(MSG_NAK_SEQ)
                            }
                        }
                        return
                    }
                } else {
                    bs.slice(3 until bs.size).toByteArray()
                }
                // A payload longer than one block would overflow receivedByteData, so it is
                // dropped.
                if (pkgData.size > receivedByteData.size) {
                    LogHelper.loge(TAG, "received pkg too long, size = ${pkgData.size}")
                    return
                }
                java.lang.System.arraycopy(pkgData, 0, receivedByteData, 0, pkgData.size)
                dataPacketCounter += pkgData.size

                LogHelper.logd(TAG, "received byte count: $dataPacketCounter， inc size 1 = ${pkgData.size}")
            } else if ((bs.size + dataPacketCounter) < 1024) {
                // Middle packets are appended while the block stays under 1024 bytes.
                java.lang.System.arraycopy(bs, 0, receivedByteData, dataPacketCounter, bs.size)
                dataPacketCounter += bs.size
                LogHelper.logd(TAG, "received byte count: $dataPacketCounter， inc size 2 = ${bs.size}")
            } else if ((bs.size + dataPacketCounter) >= 1024) {
                // 最后一个包

                val sl = 1024 - dataPacketCounter
                // The packet that completes the block: sl bytes fill it, and the two bytes after
                // them are the CRC. With 1000 bytes held and a 26-byte packet, sl is 24 and the
                // CRC is at indices 24 and 25.
                val lastPkgData = bs.slice(0 until sl).toByteArray()

                java.lang.System.arraycopy(lastPkgData, 0, receivedByteData, dataPacketCounter, sl)
                dataPacketCounter += lastPkgData.size
                LogHelper.logd(TAG, "received byte count: $dataPacketCounter， inc size 3 = ${lastPkgData.size}")
                // the two bytes after the block payload hold its CRC, high byte first
                val crcValid = bs.size >= sl + 2 &&
                        crcCheck(receivedByteData, (bs[sl].safeToInt().shl(8) + bs[sl + 1].safeToInt()))

                // A missing or wrong CRC drops the whole block. Fast mode asks for it again by
                // sequence number; the other mode sends a plain NAK.
                if (!crcValid) {
                    LogHelper.loge(TAG, "CRC check fail, file = $currentTransferFileName, state = ${currentTransferState.name}")
                    currentTransferDevice?.run {
                        if (isFastFitSyncMode()) {
                            sendNAKWithSeqWithTimeOut(this, receivedPacketCount + 1)
                        } else {
                            sendNAK(this)
                        }
                    }

                    // reset counter
                    dataPacketCounter = 0
                    mainHandler.removeCallbacks(downloadFitErrorTimer)
                    mainHandler.postDelayed(downloadFitErrorTimer, BASE_OPT_TIME_OUT * 2)
                    return
                } else {
                    // Counting the block here makes the fast-mode sequence check expect the
                    // following number.
                    receivedPacketCount += 1
                    LogHelper.logd(TAG, "CRC check success, Send ACK --------------------------------------------------")
                    currentTransferDevice?.run {
                        // Fast mode streams without per-block ACKs, while the other mode ACKs each
                        // block. A good block refills retryCount.
                        if (!isFastFitSyncMode()) {
                            sendACK(this)
                        }
                        retryCount = DEFAULT_RETRY_COUNT
                        mainHandler.removeCallbacks(downloadFitErrorTimer)
                        mainHandler.postDelayed(downloadFitErrorTimer, BASE_OPT_TIME_OUT * 2)
                        return
                    }
                }
            }
        }
        // Reached by header and middle packets: each arrival refills retries and pushes the
        // timeout two units ahead.
        retryCount = DEFAULT_RETRY_COUNT
        mainHandler.removeCallbacks(downloadFitErrorTimer)
        mainHandler.postDelayed(downloadFitErrorTimer, BASE_OPT_TIME_OUT * 2)

    }

    /**
     * The second EOT confirms the end, so it is ACKed and STEP6 waits for the closing reply. Other
     * bytes are ignored until the timer fires; that fails the file, because STEP5 is never
     * retried.
     */
    private fun handleStep5Eot1(bs: ByteArray) {
        if (checkEOT(bs)) {
            LogHelper.logd(TAG, "receive eot1, enter STEP6_EOT2")
            currentTransferState = FileReceiveState.STEP6_EOT2
            currentTransferDevice?.run {
                sendACK(this)
                mainHandler.removeCallbacks(downloadFitErrorTimer)
                mainHandler.postDelayed(downloadFitErrorTimer, BASE_OPT_TIME_OUT * 3)
            }

        }
    }

    /**
     * Finishes the file only when the hex text of the reply equals the fixed string. The state
     * returns to STATE_INIT, the save thread gets MESSAGE_COMPLETE and the timer stops; a timeout
     * in this step fails the file.
     */
    private fun handleStep6Eot2(bs: ByteArray) {
        val hex = ByteUtil.byteArrayToHexString(bs)
        if (hex == "0x040004") {
            LogHelper.logd(TAG, "receive eot2, receive succeed STEP6_EOT2")
            currentTransferState = FileReceiveState.STATE_INIT
            val msg = saveFileHandler?.obtainMessage()
            msg?.let {
                it.what = MESSAGE_COMPLETE
                saveFileHandler?.sendMessage(it)
            }
            mainHandler.removeCallbacks(downloadFitErrorTimer)
        }
    }

    /**
     * Creates saveFileHandler on saveFileThread's looper. Messages are handled in order, so every
     * block is appended before MESSAGE_COMPLETE reads or uploads the file.
     */
    private fun initHandler() {
        saveFileThread?.let {
            val globalViewModel = this
            saveFileHandler = Handler(it.looper) { msg ->
                val totalByteCount = globalViewModel.totalByteCount
                when {
                    msg.what == globalViewModel.MESSAGE_DATA -> {
                        val data = msg.data.getByteArray("data")
                        data?.run {

                            var fileOutputStream: FileOutputStream? = null
                            try {
                                globalViewModel.receivedFile?.run {
                                    fileOutputStream =
                                        FileOutputStream(this, true)
                                    // Bytes still owed to the file, so padding past totalByteCount
                                    // is never written. With a total of 2500 and 2048 already
                                    // written, 452 of the 1024 bytes are kept.
                                    val f = totalByteCount - globalViewModel.receivedByteCount
                                    // Nothing is written once the file is complete or when the
                                    // size is 0.
                                    if (f > 0) {
                                        if (data.size <= f) {
                                            globalViewModel.receivedByteCount += data.size.toInt()
                                            fileOutputStream?.write(data)
                                        } else {
                                            globalViewModel.receivedByteCount += f
                                            fileOutputStream?.write(data.slice(0 until f).toByteArray())
                                        }

                                        // Percent of the file written, rounded; 2048 of 2500 is
                                        // 81.92, which gives 82.
                                        val p =
                                            ((globalViewModel.receivedByteCount.toFloat() / totalByteCount.toFloat() * 100).roundToInt() * 1.0f).roundToInt()

                                        globalViewModel.fitRecords.value?.forEach { record ->
                                            if (record.name == globalViewModel.currentTransferFileName) {
                                                record.uploadProgress = p
                                            }
                                        }

                                        LogHelper.logd(
                                            globalViewModel.TAG,
                                            "download fit file: ${globalViewModel.currentTransferFileName}, progress = $p"
                                        )
                                        globalViewModel.syncFitProgress.postValue(
                                            SyncFitFileProgress(
                                                p,
                                                globalViewModel.currentTransferFileName
                                            )
                                        )
                                    }
                                }
                                LogHelper.loge(
                                    globalViewModel.TAG,
                                    "save data to file, file = ${globalViewModel.currentTransferFileName}, state = ${globalViewModel.currentTransferState.name}"
                                )

                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                fileOutputStream?.close()
                            }
                        }
                    }
                    // For the list file, parse it and start the sync. For a FIT file, report
                    // failure if the file is empty; otherwise record the path, upload it and start
                    // the next queued record.
                    msg.what == globalViewModel.MESSAGE_COMPLETE -> {
                        globalViewModel.receivedFile?.run {
                            if (globalViewModel.currentTransferFileName == FIT_LIST_FILE_NAME) {
                                try {

                                    // Cleared first, so isSyncingFit stops reporting the list
                                    // fetch while the files sync.
                                    globalViewModel.currentTransferFileName = ""
                                    val text = readText(Charsets.UTF_8)
                                    val readText = text.trim { c -> c == '\u0000' }
                                    LogHelper.logd(globalViewModel.TAG, "fit record list:\n$readText")
                                    // Lines split on CRLF and words on single spaces. Only lines
                                    // with exactly a name and a size count, and the list file's
                                    // own entry is skipped.
                                    val fitList = readText.split("\r\n")
                                    val recordList = ArrayList<FITRecord>()
                                    fitList.forEach {
                                        val f = it.split(" ")
                                        if (f.size == 2 && f[0] != com.oblebex.rider.model.devices.FIT_LIST_FILE_NAME) {
                                            // Shown in KB with one decimal; 5120 bytes gives
                                            // "5.0". A size that is not a number throws, and the
                                            // whole list is dropped after the stack trace.
                                            val size =
                                                Formatter().format("%.1f", f[1].toFloat() / 1024)
                                                    .toString()
                                            recordList.add(FITRecord(f[0], size, f[1].toInt()))
                                        }
                                    }

                                    // Records with 18-character names come first, with the larger
                                    // name first.
                                    val list = sortFitRecordList(recordList)
                                    recordList.clear()
                                    recordList.addAll(list)
                                    globalViewModel.fitRecords.postValue(recordList)

                                    LogHelper.loge(
                                        globalViewModel.TAG,
                                        "*** down load fit list success, begin to sync fit ***"
                                    )
                                    // Runs on the save thread and starts the incremental server
                                    // check for every listed file.
                                    syncFitFiles(recordList)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                // An empty file counts as a failed download. The queue then moves
                                // on from the main thread.
                                if (globalViewModel.receivedFile?.length() == 0L) {
                                    // An empty file, for example when the device had no such file,
                                    // fails the record.
                                    globalViewModel.fitRecords.value?.forEach { record ->
                                        if (record.name == globalViewModel.currentTransferFileName) {
                                            record.state = SyncState.SYNC_FAIL
                                        }
                                    }
                                    globalViewModel.downLoadFitFail.postValue(
                                        DownLoadFitFileResult(
                                            globalViewModel.currentTransferFileName,
                                            path,
                                            false
                                        )
                                    )
                                    // Queue work is posted to the main thread, where the other
                                    // transfer steps run.
                                    globalViewModel.mainHandler.post {
                                        globalViewModel.currentTransferFileName = ""
                                        globalViewModel.currentTransferState = FileReceiveState.STATE_INIT
                                        if (!globalViewModel.mDownLoadQueue.isEmpty()) {
                                            val syncFitRecord = globalViewModel.mDownLoadQueue.removeAt(0)
                                            globalViewModel.syncFitRecord(syncFitRecord)
                                        } else {
                                            globalViewModel.syncingFit.postValue(SyncState.NOT_SYNCED)
                                            LogHelper.logd(
                                                globalViewModel.TAG,
                                                "${globalViewModel.receivedFile?.name} not exist, keep sync, but no more fit file need download"
                                            )
                                        }
                                    }
                                } else {
                                    // Any non-empty file counts as downloaded, even one flagged
                                    // badFit; success is posted before the record lookup.
                                    globalViewModel.downLoadFitSuccess.postValue(
                                        DownLoadFitFileResult(
                                            globalViewModel.currentTransferFileName,
                                            path,
                                            true
                                        )
                                    )
                                    // The matching record gets the path, and the transfer fields
                                    // are cleared so the next file can start. The upload and the
                                    // next download are both posted to the main thread and run in
                                    // that order.
                                    globalViewModel.fitRecords.value?.forEach { record ->
                                        if (record.name == globalViewModel.currentTransferFileName) {
                                            record.fitFilePath = this.path
                                            globalViewModel.currentTransferFileName = ""
                                            globalViewModel.currentTransferFitRecord = null
                                            globalViewModel.receivedFile = null

                                            val spendTime =
                                                System.currentTimeMillis() - globalViewModel.startSyncTime

                                            LogHelper.logd(
                                                globalViewModel.TAG,
                                                "success download fit file: ${record.name}， name = ${globalViewModel.mStopWatchDevice.value?.deviceName}, spendTime:$spendTime, speed= ${(globalViewModel.totalByteCount.toFloat() / 1024) / (spendTime / 1000f)}KB/s"
                                            )

                                            /**
                                             * Upload happens only when the stored bike computer
                                             * has a name; that name is passed as the first
                                             * argument to both upload methods.
                                             */
                                            globalViewModel.mStopWatchDevice.value?.deviceName?.run {
                                                globalViewModel.mainHandler.post {
                                                    // Records flagged badFit go to the error upload
                                                    // path, and nothing is kept from its result.
                                                    if(record.badFit){
                                                        globalViewModel.uploadErrorFitFile(this,record.fitFilePath!!){

                                                        }
                                                    }else{
                                                        globalViewModel.uploadRecordFile(
                                                            this,
                                                            record.fitFilePath!!
                                                        ) { appRide ->
                                                            record.appActivity = appRide
                                                        }
                                                    }

                                                }
                                            }

                                            /**
                                             * The next download starts without waiting for the
                                             * upload to finish.
                                             */
                                            globalViewModel.mainHandler.post {
                                                if (!globalViewModel.mDownLoadQueue.isEmpty()) {
                                                    val syncFitRecord =
                                                        globalViewModel.mDownLoadQueue.removeAt(0)
                                                    globalViewModel.syncFitRecord(syncFitRecord)
                                                } else {
                                                    globalViewModel.syncingFit.postValue(SyncState.NOT_SYNCED)
                                                    LogHelper.logd(
                                                        globalViewModel.TAG,
                                                        "keep sync, but no more fit file need download"
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }

                // Returning true marks every message as handled.
                true
            }
        }

    }

    /**
     * Fast mode: blocks carry a 5-byte sequence header, are not ACKed one by one, and lost blocks
     * are asked for by sequence number.
     */
    private fun isFastFitSyncMode(): Boolean {
        return isM3OrM1PROType() || isM5Series || isPowerMeter
    }

    private fun isM3OrM1PROType(): Boolean {
        return mStopWatchDevice.value?.deviceType?.type == DeviceType.M3 ||
            mStopWatchDevice.value?.deviceType?.type == DeviceType.M1PRO
    }

    /**
     * Registers the 04 report notify within 2048 ms, then sends P6 command 4 and waits for
     * parseExtraInfo. onSuccess runs only when the device reports zero FIT files. A failed or
     * timed-out registration, or an exceptional completion, sets syncState to STOP instead.
     */
    private fun readP6ExtraInfo(device: BleDevice, onSuccess: (ExtraInfo) -> Unit) {
        viewModelScope.launch {
            val registered = try {
                // withTimeoutOrNull turns a slow registration into null, which is handled apart
                // from a thrown failure.
                withTimeoutOrNull(2048) { register04Report(device) }
            } catch (throwable: Exception) {
                LogHelper.loge(TAG, "empty flow failed: $throwable")
                syncState = SyncState.STOP
                LogHelper.loge(TAG, "exitFitMode failed.", throwable)
                return@launch
            }
            if (registered == null) {
                syncState = SyncState.STOP
                LogHelper.logw(TAG, "exitFitMode timeout, error: no 04 notify after 2048 ms")
                return@launch
            }

            try {
                // The reply (P6 id 0x04) reaches parseExtraInfo through the UART notify and
                // handleP6Message; parseExtraInfo completes the deferred normally only when
                // fitCount is 0.
                readExtraInfoDeferred = CompletableDeferred()
                repo.writeCharacterData(
                    "6E400002-B5A3-F393-E0A9-E50E24DCCA9E",
                    "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
                    device,
                    P6Helper.buildSendData(4, byteArrayOf(0))
                )
                // The await has no limit of its own; only parseExtraInfo completing the deferred,
                // or cancellation of viewModelScope, ends it.
                onSuccess(readExtraInfoDeferred!!.await())
            } catch (throwable: Exception) {
                syncState = SyncState.STOP
                LogHelper.loge(TAG, "readP6ExtraInfo failed.", throwable)
                ToastUtil.showShortFail("readP6ExtraInfo failed 0x02")
            }
        }
    }

    private fun isS1Type(): Boolean {
        return mStopWatchDevice.value?.deviceType?.type?.value == "S1"
    }

    /**
     * Power meters and M5-series devices need only the UART listener, and take commands on the
     * 0002 characteristic instead of 0004.
     */
    private fun isP6Standard(): Boolean {
        return isPowerMeter || isM5Series
    }

    /**
     * Concatenates cache-directory files in the given order into <first name>.tmp in the same
     * directory, overwriting it, and returns its absolute path. An empty list throws from first().
     */
    private suspend fun mergeFiles(fileNames: List<String>): String = withContext(Dispatchers.IO) {
        val outputFileName = "${fileNames.first()}.tmp"
        val outputFile = File(getApplication<Application>().cacheDir, outputFileName)
        val outputStream: OutputStream = FileOutputStream(outputFile) // Overwrite if exists

        val context = getApplication<Application>()

        for (name in fileNames) {
            val fileToMerge = File(context.cacheDir, name)
            fileToMerge.inputStream().use { inputStream ->
                inputStream.copyTo(outputStream)
            }
        }
        outputStream.close()
        outputFile.absolutePath
    }

    /**
     * Bytes 22 to 25 hold an unsigned 32-bit count of seconds, which is stored as milliseconds.
     */
    private fun parseP2Info(buffer: ByteArray) {
        _deviceTimeState.value = ByteUtil.getUnsigned32Bit(buffer.sliceArray(22..25)) * 1000
    }

    /**
     * Same conversion, from bytes 12 to 15 of a P6 info report.
     */
    private fun parseP6Info(buffer: ByteArray) {
        _deviceTimeState.value = ByteUtil.getUnsigned32Bit(buffer.sliceArray(12..15)) * 1000
    }

    private fun parseM5WifiInfo(buffer: ByteArray) {
        val len = ByteUtil.getUnsigned8Bit(buffer[6])
        // Length byte at index 6, SSID bytes from index 7 on; a length of 4 takes indices 7 to 10.
        val ssid = if (len <= 0) "" else {
            val ssid = buffer.slice(7..len + 6).toByteArray()
            ssid.toString(Charsets.UTF_8)
        }
        _wifiNameState.value = ssid
    }

    private fun parseM5ChargeInfo(buffer: ByteArray) {
        val chargeStatue = ByteUtil.getUnsigned8Bit(buffer[6])
        _chargeStatue.value = chargeStatue
    }

    /**
     * Sends each transfer notification to the handler for the current step; in STATE_INIT, with no
     * transfer running, data is ignored.
     */
    private fun onReceivedData(value: ByteArray) {
        when (currentTransferState) {
            FileReceiveState.STEP0_GET_DEVICE_STATUS -> handleStep0GetDeviceStatus(value)
            FileReceiveState.STEP1_CHECK_FILE_EXIST -> handleStep1CheckFileExist(value)
            FileReceiveState.STEP2_GET_FILE_SIZE -> handleStep2GetFileSize(value)
            FileReceiveState.STEP3_RECEIVE_STX_DATA -> handleStep3ReceiveStxData(value)
            FileReceiveState.STEP5_EOT1 -> handleStep5Eot1(value)
            FileReceiveState.STEP6_EOT2 -> handleStep6Eot2(value)
            else -> {}
        }
    }

    /**
     * Registers the listeners a transfer needs, once per link, and calls callback when they are
     * ready, or at once if they already are. P6-standard devices need only the UART listener; the
     * others also get the 0004 listener, registered after the first one succeeds.
     */
    private fun registerNotify(device: BleDevice, callback: Consumer<String>) {
        if (isP6Standard()) {
            if (mUartNotify != null) {
                LogHelper.logd(TAG, "GlobalViewModel stop watch notify has registered: ${device.key}")
                callback.accept("")
                return
            }
        } else {
            if (mReadWriteNotify != null && mUartNotify != null) {
                LogHelper.logd(TAG, "GlobalViewModel stop watch notify has registered: ${device.key}")
                callback.accept("")
                return
            }
        }

        LogHelper.logd(TAG, "GlobalViewModel register stop watch notify: ${device.key}")
        mUartNotify = repo.registerNotify(
            "6E400003-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", device, { data ->
                if (data.size >= 2 && data[0].toHexString().uppercase() == "AA" && data[1].toHexString().uppercase() == "BB" && currentTransferState == FileReceiveState.STATE_INIT) {
                    // AA BB xx xx 00 00 6A 18 c4 7c 18 aa 85 fe, discard unknown data before  ACK
                } else if (data.size >= 2 && data[0].toHexString().uppercase() == "BB" && data[1].toHexString().uppercase() == "AA" && currentTransferState == FileReceiveState.STATE_INIT) {
                    // BB AA 2d bb 00 01 02 2d,  discard unknown data before ACK
                } else {
                    // Valid P6 frames go to handleP6Message; everything else is raw transfer data
                    // for the state machine.
                    if (P6Helper.getP6DataValid(data)) {
                        handleP6Message(data)
                    } else {
                        LogHelper.logd(TAG, "notify data = ${ByteUtil.byteArrayToString(data)}")
                        onReceivedData(data)
                    }
                }
            }, {
                if (!isP6Standard()) {
                    mReadWriteNotify = repo.registerNotify(
                        "6E400004-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", device, { data ->
                            if (data.size >= 2 && data[0].toHexString().uppercase() == "AA" && data[1].toHexString().uppercase() == "BB" && currentTransferState == FileReceiveState.STATE_INIT) {
                                // AA BB xx xx 00 00 6A 18 c4 7c 18 aa 85 fe, discard unknown data before  ACK
                            } else if (data.size >= 2 && data[0].toHexString().uppercase() == "BB" && data[1].toHexString().uppercase() == "AA" && currentTransferState == FileReceiveState.STATE_INIT) {
                                // BB AA 2d bb 00 01 02 2d,  discard unknown data before ACK
                            } else {
                                LogHelper.logd(TAG, "read write data = ${ByteUtil.byteArrayToString(data)}")
                                onReceivedData(data)
                            }
                        }, {
                            LogHelper.logd(TAG, "GlobalViewModel register stop watch notify success: ${device.key}")
                            callback.accept("")
                        }
                    )
                } else {
                    LogHelper.logd(TAG, "GlobalViewModel register stop watch notify success: ${device.key}")
                    callback.accept("")
                }
            })
    }

    /**
     * Suspends until the 04 notify is enabled and resumes once. The report callback stays active
     * afterwards and routes data by device family, checking power meters first.
     */
    private suspend fun register04Report(device: BleDevice) = suspendCancellableCoroutine<Unit> { cont ->
        repo.registerNotify(
            "6E400004-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
            device, {
                if (isPowerMeter) {
                    handleP6Report(it)
                } else if (isM5Series) {
                    handleM5Report(it)
                }
            }, {
                LogHelper.logd(TAG, "registerReport notify success")
                // isActive prevents a second resume and a resume after cancellation.
                if (cont.isActive) {
                    cont.resume(Unit)
                }
            },
            {
                if (cont.isActive) {
                    cont.resumeWithException(RuntimeException("Failed to enable 04 notify: $it"))
                }
            }
        )
    }

    /**
     * Decodes P6 extra info: after the header and two more bytes comes a 2-byte FIT count, then a
     * 4-byte unsigned remaining size, little-endian. A count of 0 publishes storage, ends the sync
     * and completes the deferred; any other count, or a parse error, completes it exceptionally.
     */
    private fun parseExtraInfo(data: ByteArray) = kotlin.runCatching {
        val offset = P6Helper.getDATA_HEADER_SIZE() + 2
        val buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).apply { position(offset) }
        ExtraInfo(
            fitCount = buffer.readInt(2),
            remainingBytes = buffer.int.toLong() and 0xffffffffL
        )
    }.onSuccess {
        LogHelper.logd(TAG, "parseExtraInfo $it")
        // E.g. fitCount 0 with 1048576 remaining publishes the pair (1048576, 4194304).
        if (it.fitCount == 0) {
            setDeviceStorage(it.remainingBytes, 4194304L)
            exitFit()
            readExtraInfoDeferred?.complete(it)
        } else {
            readExtraInfoDeferred?.completeExceptionally(RuntimeException("clear fit fail, fitCount:${it.fitCount}"))
        }
    }.onFailure {
        readExtraInfoDeferred?.completeExceptionally(it)
        LogHelper.loge(TAG, "parseExtraInfo failed ${Log.getStackTraceString(it)}")
    }

    /**
     * Sends one 0x15 byte. A failed write is retried once, with no further retry.
     */
    private fun sendNAK(device: BleDevice, callback: Consumer<String>? = null) {
        val value = byteArrayOf(0x15)
        repo.writeCharacterData(
            "6E400002-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", device, value, callback,
            { data ->
                repo.writeCharacterData(
                    "6E400002-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", device, value, callback, null
                )
            }
        )
    }

    /**
     * Sends one 0x06 byte, retried once on failure. The characteristics default to UART write 0002
     * in service 0001.
     */
    private fun sendACK(
        device: BleDevice, callback: Consumer<String>? = null, characteristicUUIDWrite: String = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E", characteristicUUIDRead: String = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E"
    ) {
        val value = byteArrayOf(0x06)
        repo.writeCharacterData(
            characteristicUUIDWrite, characteristicUUIDRead, device, value, callback,
            {
                repo.writeCharacterData(characteristicUUIDWrite, characteristicUUIDRead, device, value, callback)
            }
        )
    }

    /**
     * Frames a command as command byte, then the query bytes or a single 0x00, then the XOR of all
     * earlier bytes. Command 5 with "ab" gives 05 61 62 06, and 0xFF with no query gives FF 00 FF.
     */
    private fun sendCommand(command: Int, query: String, device: BleDevice) {
        val queryByteArrayLength = if (query.isEmpty()) 1 else query.toByteArray().size
        val value = ByteArray(queryByteArrayLength + 2)
        var index = 0
        value[index++] = command.toByte()

        if (query.isEmpty()) {
            value[index] = 0x0
        } else {
            query.toByteArray().forEach { byte ->
                value[index++] = byte
            }
        }

        var dataBCC = value[0]
        for (i in 1..queryByteArrayLength) {
            dataBCC = dataBCC xor value[i]
        }
        value[queryByteArrayLength + 1] = dataBCC
        // P6-standard devices take commands on 0002 and the others on 0004; each write is retried
        // once.
        if (isP6Standard()) {
            repo.writeCharacterData(
                "6E400002-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", device, value, null,
                {
                    repo.writeCharacterData("6E400002-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", device, value, null)
                }
            )
        } else {
            repo.writeCharacterData(
                "6E400004-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", device, value, null,
                {
                    repo.writeCharacterData("6E400004-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", device, value, null)
                }
            )
        }
    }

    /**
     * Asks the device to clear its FIT history. A P6-standard device must be given and connected;
     * it gets buildReadClearFitData(confirm = false), and the reply completes
     * readExtraInfoDeferred through parseExtraInfo. Other devices get command 0xCC, framed CC 00
     * CC.
     */
    fun clearFitInfo(device: BleDevice? = null) {
        LogHelper.logd(TAG, "clear fit info call")

        if (isP6Standard()) {
            val serviceUUID = P6Helper.TRANSFER_DEVICE_UUID_SERVICE
            val writeWithoutResponseCharacterUUID = P6Helper.TRANSFER_DEVICE_UUID_WRITE_WITHOUT_RESPONSE
            if (device != null && checkConnect(device)) {
                readExtraInfoDeferred = CompletableDeferred()
                repo.writeCharacterData(
                    writeWithoutResponseCharacterUUID,
                    serviceUUID,
                    device,
                    P6Helper.buildReadClearFitData(confirm = false),
                    { },
                    fail = {
                        LogHelper.loge(TAG, "sending buildReadClearFitData(confirm = false) failed, data: ${ByteUtil.byteArrayToHexString(it)}")
                    }
                )
            } else {
                LogHelper.loge(TAG, "clearFitInfo: device not connected")
            }
        } else {
            // Send command to I5 device to delete historical FIT data
            mStopWatchDevice.value?.device?.let {
                sendCommand(0xcc, "", it)
            }
        }
    }

    /**
     * Calls clearFitInfo() with no device, so a P6-standard device only logs that none is
     * connected.
     */
    fun clearFitInfo(block: () -> Unit) {
        clearFitInfo()
    }

    fun refreshStopWatchData() {
        LogHelper.logd(TAG, "refreshStopWatchData...")
        mStopWatchDevice.value?.device ?: return
    }

    private fun sendNakCallback(model: GlobalViewModel, bleDevice: BleDevice, data: ByteArray, sta: Consumer<String>?, access: ByteArray) {
        model.repo.writeCharacterData("6E400002-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", bleDevice, data, sta)
    }

    /**
     * Fast-mode NAK: 0x15 followed by the wanted sequence as 3 little-endian bytes; sequence 5
     * gives 15 05 00 00. Instead of a write retry, MSG_NAK_SEQ is armed for three units, replacing
     * any earlier one.
     */
    private fun sendNAKWithSeqWithTimeOut(bleDevice: BleDevice, seq: Int) {
        val seqLoBytes = ByteUtil.intToUnsignedLittleEndian3Bytes(seq)
        val sendData = byteArrayOf(0x15.toByte(), seqLoBytes[0], seqLoBytes[1], seqLoBytes[2])

        repo.writeCharacterData(
                "6E400002-B5A3-F393-E0A9-E50E24DCCA9E",
                "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
                bleDevice,
                sendData
        )

        mainHandler.removeMessages(MSG_NAK_SEQ)
        mainHandler.sendEmptyMessageDelayed(MSG_NAK_SEQ, BASE_OPT_TIME_OUT * 3)
    }

    /**
     * Retries a failed stop command with the same bytes and the same finish callback.
     */
    private fun onStopCmdResponse(model: GlobalViewModel, bleDevice: BleDevice, data: ByteArray, sta: Consumer<String>?, access: ByteArray) {
        model.repo.writeCharacterData("6E400002-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", bleDevice, data, sta)
    }

    /**
     * Sends the text as bytes, such as "C", with one retry on failure; sta runs when the write
     * reports back.
     */
    private fun sendTransferDataTrigger(data: String, bleDevice: BleDevice, sta: Consumer<String>? = null) {
        val sendData = data.toByteArray()
        repo.writeCharacterData("6E400002-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", bleDevice, sendData, sta,
                Consumer {
                    repo.writeCharacterData("6E400002-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", bleDevice, sendData, sta)
                }
        )
    }

    /**
     * Only logs, so a failed server query starts no downloads.
     */
    private fun onSyncRecordListFailed(model: GlobalViewModel, it: String) {
        LogHelper.logd(TAG, "syncFitFiles, get sync record state from server fail")
    }

    /**
     * the query sync state from server
     */
    private fun onSyncRecordListReady(isManualSync: Boolean, manualSyncFitRecord: FITRecord?, records: List<FITRecord>?, model: GlobalViewModel, it: String) {
        // Manual path: the target record is queued unless the server marked it SYNCED. Automatic
        // path: every record still NOT_SYNCED is queued.
        if (isManualSync && manualSyncFitRecord != null) {
            var manualAppend = true
            for (lr in records!!) {
                if (lr.name == manualSyncFitRecord.name) {
                    if (lr.state == SyncState.SYNCED) {
                        manualAppend = false
                        break;
                    }
                }
            }
            if (manualAppend) {
                syncFitFilesInternal(arrayListOf(manualSyncFitRecord), true)
            }
        } else {
            //find the record which not SYNCED state
            val fitRecordsPendingSync = ArrayList<FITRecord>()
            // records cannot be null here, because syncFitFiles returns early on a null or empty
            // list.
            for (r in records!!) {
                if (r.state == SyncState.NOT_SYNCED && r.state != SyncState.DELETED) {
                    fitRecordsPendingSync.add(r)
                }
            }
            syncFitFilesInternal(fitRecordsPendingSync, isManualSync)
        }
    }

    /**
     * Marks records pending, adds those not yet queued (matched by name) and starts the head of
     * the queue. With auto sync off, only manual requests get past the first check.
     */
    private fun syncFitFilesInternal(fitRecordsPendingSync: List<FITRecord>, isManualSync: Boolean) {
        if (!isManualSync && !isAutoSyncEnable) {
            LogHelper.loge(TAG, "syncFitFiles, auto sync not enable")
            fitRecords.postValue(fitRecords.value)
            return
        }
        // An automatic sync rebuilds the queue from scratch; a manual request appends to it.
        if (!isManualSync) {
            LogHelper.loge(TAG, "syncFitFiles, clear download queue")
            mDownLoadQueue.clear()
        }

        // Records appended by hand (manualSync) get MANUAL_PENDING_SYNC; all others get
        // PENDING_SYNC.
        for (r in fitRecordsPendingSync) {
            if (r.manualSync) {
                r.state = SyncState.MANUAL_PENDING_SYNC
            } else {
                r.state = SyncState.PENDING_SYNC
            }
            val exist = mDownLoadQueue.firstOrNull { fr -> fr.name == r.name }
            if (exist == null) {
                mDownLoadQueue.add(r)
            }
        }
        fitRecords.postValue(fitRecords.value)

        // Automatic syncs start the head at once. A manual append starts it only when no file is
        // transferring; otherwise it waits its turn.
        if (!isManualSync || currentTransferFileName == "") {
            if (mDownLoadQueue.isEmpty()) {
                LogHelper.logd(TAG, "syncFitFiles, all files has been synced")
            } else {
                LogHelper.loge(TAG, "syncFitFiles, list file: ")
                for (q in mDownLoadQueue) {
                    LogHelper.loge(TAG, "   " + q.name)
                }
                if (!mDownLoadQueue.isEmpty()) {
                    val r: FITRecord = mDownLoadQueue.removeAt(0)
                    syncFitRecord(r)
                }
            }

        } else {
            LogHelper.logd(TAG, "syncFitFiles, manual append record, sync is ongoing")
        }
    }

    /**
     * Starts one record's download. It checks the link, auto-sync permission and the target path,
     * resets every transfer field, sends the status query and arms the STEP0 timeout.
     */
    private fun syncFitRecord(r: FITRecord) {
        if (!stopWatchConnected()) {
            LogHelper.loge(TAG, "syncFitRecord, device disconnected")
            return
        }

        // manualSync is cleared further down, so a manual request allows exactly this one start.
        if (isAutoSyncEnable || r.manualSync) {
        } else {
            LogHelper.loge(TAG, "syncFitRecord, auto sync not enable and clear download queue")
            mDownLoadQueue.clear()
            syncingFit.postValue(SyncState.NOT_SYNCED)
            return
        }

        val downloadSaveFolder = File(File(BleConfig.BASE_DIR_PATH), "fits/")
        val targetFile = File(downloadSaveFolder, r.name)
        // Names come from the device's list, so the canonical path must stay inside fits/. A name
        // such as ../x resolves outside and fails the record without any transfer.
        if (!isInsideFolder(downloadSaveFolder, targetFile)) {
            LogHelper.loge(TAG, "syncFitRecord, invalid fit file name: " + r.name)
            r.state = SyncState.SYNC_FAIL
            fitRecords.postValue(fitRecords.value)
            return
        }

        LogHelper.logd(TAG, "begin to download fit file: " + r.name)
        syncingFit.postValue(SyncState.SYNCING)

        // init the save file thread.
        if (!saveFileThreadStarted) {
            // The save thread starts on first use and runs until exitFitSync quits it.
            saveFileThreadStarted = true
            LogHelper.logd(TAG, "start file save thread")
            saveFileThread = HandlerThread("saveFileThread")
            saveFileThread!!.start()
            initHandler()
        }

        // The link of the stored bike computer becomes the transfer device for every reply of this
        // file.
        val bleDevice = mStopWatchDevice.value!!.device!!

        r.state = SyncState.SYNCING
        // badFit is cleared so each download is judged afresh at EOT.
        r.manualSync = false
        r.badFit = false

        retryCount = DEFAULT_RETRY_COUNT
        dataPacketCounter = 0
        receivedByteCount = 0
        totalByteCount = 0
        receivedPacketCount = 0
        receivedFileSizeByteCount = 0
        currentTransferDevice = bleDevice
        currentTransferFitRecord = r
        currentTransferFileName = r.name

        currentTransferState = FileReceiveState.STEP0_GET_DEVICE_STATUS
        // The status query comes first; STEP0 needs the idle reply (0x04) before the file can be
        // requested.
        sendCommand(0xFF, "", bleDevice)

        if (!downloadSaveFolder.exists()) downloadSaveFolder.mkdirs()
        receivedFile = targetFile

        // Any earlier copy is deleted, because the save thread only appends.
        if (receivedFile!!.exists()) receivedFile!!.delete()
        receivedFile!!.createNewFile()

        mainHandler.removeCallbacks(downloadFitErrorTimer)
        // Three units for the status reply; after that, downloadFitErrorTimer stops the device and
        // restarts the record.
        mainHandler.postDelayed(downloadFitErrorTimer, BASE_OPT_TIME_OUT * 3)
    }

    /**
     * The separator is appended so that a sibling such as fits2/ does not pass as fits/.
     */
    private fun isInsideFolder(folder: File, file: File): Boolean {
        val basePath = folder.canonicalPath + File.separator
        return file.canonicalPath.startsWith(basePath)
    }

    /**
     * Uploads a downloaded FIT file, as type 1 for bike computers or 2 for power meters. Success
     * marks the record SYNCED at 100 %, deletes the local file and posts UploadFitEvent. Failure
     * marks SYNC_FAIL and shows a toast chosen from the error.
     */
    private fun uploadRecordFile(accessToken: String, path: String, listener: Consumer<Record>) {
        val recordFile = File(path)
        val recordFileName: String = recordFile.name
        deviceRepo.syncRecordFile(
                if (isPowerMeter) 2 else 1,
                null,
                accessToken,
                mStopWatchDevice.value?.deviceType?.deviceTypeName,
                path,
                {
                    if (it.data != null) {
                        val recordList = fitRecords.value
                        if (recordList != null) {
                            for (record in recordList) {
                                if (record.name == recordFileName) {
                                    record.uploadProgress = 100
                                    record.state = SyncState.SYNCED
                                    syncFitProgress.postValue(SyncFitFileProgress(100, recordFileName))
                                    LogHelper.logd(TAG, "upload normal fit success , record name = ${record.name}, state = ${record.state}, fileName = $recordFileName")
                                    if (recordFile.exists()) {
                                        val succeedDeleteLocalFitFile = recordFile.delete()
                                        LogHelper.logd(TAG, "upload normal fit success, delete local fit file: $recordFileName isDelSucceed:$succeedDeleteLocalFitFile")
                                    }
                                    // For names longer than six characters, the first four and the
                                    // next two characters are parsed as numbers for the event; a
                                    // non-numeric name only prints the exception.
                                    if (record.name.length > 6) {
                                        try {
                                            val fragement = record.name.substring(0, 4).toInt()
                                            val month = record.name.substring(4, 6).toInt()
                                            post(UploadFitEvent(fragement, month))
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            }
                        }
                        fitRecords.postValue(fitRecords.value)
                        listener.accept(it.data)
                    }
                },
                {
                    val recordList = fitRecords.value
                    if (recordList != null) {
                        for (record in recordList) {
                            if (record.name == recordFileName) {
                                record.state = SyncState.SYNC_FAIL
                                LogHelper.logd(TAG, "upload normal fit fail , record name = ${record.name}, msg = ${it.errorMessage}")
                            }
                        }
                    }

                    fitRecords.postValue(fitRecords.value)

                    // Error code 1006004 selects the parse-failure text, an empty message the
                    // unknown-error text, and anything else the server-failure text.
                    val hitMsg = if (it.errorCode == "1006004") {
                        ResUtil.getString(R.string.fit_parse_fail)
                    } else if (it.errorMessage.isEmpty()) {
                        ResUtil.getString(R.string.code_unknown)
                    } else {
                        ResUtil.getString(R.string.global_viewmodel_save_fit_server_fail)
                    }
                    mainHandler.post {
                        ToastUtil.showShort(hitMsg)
                    }
                },
                {
                    // Upload progress maps onto 75 to 100, so 40 % uploaded gives 75 + 10 = 85.
                    // Only records still SYNCING and below 100 are updated.
                    val uploadProgress = (75 + (it * 0.25).roundToInt())
                    val recordList = fitRecords.value
                    if (recordList != null) {
                        for (record in recordList) {
                            if (record.name == recordFileName && record.state == SyncState.SYNCING && record.uploadProgress < 100) {
                                record.uploadProgress = uploadProgress
                                LogHelper.logd(TAG, "upload progress = $uploadProgress, fileName = $recordFileName")
                                syncFitProgress.postValue(SyncFitFileProgress(uploadProgress, recordFileName))
                            }
                        }
                    }
                })
    }

    /**
     * Uploads a file flagged badFit. Even a successful upload leaves the record SYNC_FAIL at 100
     * %, and the local file is not deleted.
     */
    private fun uploadErrorFitFile(accessToken: String, path: String, listener: Consumer<Record>) {
        val recordFileName: String = File(path).name
        deviceRepo.syncErrorFitFile(
                accessToken,
                path,
                {
                    if (it.data != null) {
                        val recordList = fitRecords.value
                        if (recordList != null) {
                            for (record in recordList) {
                                if (record.name == recordFileName) {
                                    record.uploadProgress = 100
                                    record.state = SyncState.SYNC_FAIL
                                    syncFitProgress.postValue(SyncFitFileProgress(100, recordFileName))
                                    LogHelper.logd(TAG, "upload bad fit success , record name = ${record.name}, state = ${record.state}, fileName = $recordFileName")
                                }
                            }
                        }
                        listener.accept(it.data)
                    }
                },
                {
                    val recordList = fitRecords.value
                    if (recordList != null) {
                        for (record in recordList) {
                            if (record.name == recordFileName) {
                                record.state = SyncState.SYNC_FAIL
                                LogHelper.logd(TAG, "upload bad fit fail , record name = ${record.name}, msg = ${it.errorMessage}")
                            }
                        }
                    }

                    fitRecords.postValue(fitRecords.value)

                    mainHandler.post {
                        ToastUtil.showShort(ResUtil.getString(R.string.global_viewmodel_save_bad_fit_server_fail))
                    }
                },
                {
                    val uploadProgress = (75 + (it * 0.25).roundToInt())
                    val recordList = fitRecords.value
                    if (recordList != null) {
                        for (record in recordList) {
                            if (record.name == recordFileName && record.state == SyncState.SYNCING && record.uploadProgress < 100) {
                                record.uploadProgress = uploadProgress
                                LogHelper.logd(TAG, "upload bad fit progress = $uploadProgress, fileName = $recordFileName")
                                syncFitProgress.postValue(SyncFitFileProgress(uploadProgress, recordFileName))
                            }
                        }
                    }
                })
    }

    private fun onSyncTimeResult(it: String) {
    }

    /**
     * Records whose name is exactly 18 characters come first, in descending name order; the rest
     * follow in their original order. Names of 18, 10 and 18 characters give both 18-character
     * names first, larger string first, then the 10-character one.
     */
    private fun sortFitRecordList(remoteRecords: List<FITRecord>): List<FITRecord> {

        val recordListNotManual = ArrayList<FITRecord>()
        val recordListIsManual = ArrayList<FITRecord>()
        for (r in remoteRecords) {
            if (r.name.length != 18) {
                recordListNotManual.add(r)
            } else {
                recordListIsManual.add(r)
            }
        }

        val result = ArrayList<FITRecord>()
        result.addAll(recordListIsManual.sortedByDescending { it.name })
        result.addAll(recordListNotManual)

        return result
    }

    /**
     * Queues one record on user request unless it is transferring or already queued. If the list
     * already has server states, the record is appended directly; otherwise the whole list is
     * checked with the server first, and only this record is queued.
     */
    fun appendFitRecord(fitRecord: FITRecord) {
        LogHelper.logd(TAG, "appendFitRecord by manual: ${fitRecord.name}")
        if (currentTransferFileName == fitRecord.name) {
            LogHelper.logd(TAG, "appendFitRecord by manual, this record is syncing now")
            return
        }
        mDownLoadQueue.firstOrNull { it.name == fitRecord.name }?.let {
            LogHelper.logd(TAG, "appendFitRecord by manual, record has also in download queue")
            return
        }
        val fitList = fitRecords.value ?: return
        fitRecord.manualSync = true
        // A non-null state means the server query already ran for this list.
        if (fitList.any { it.state != null }) {
            syncFitFiles(arrayListOf(fitRecord), false, true)
        } else {
            syncFitFiles(fitList, true, true, fitRecord)
        }
    }

    /**
     * Writes str as UTF-8 into a fixed-size field, cut to size bytes or padded with zeros; "abc"
     * in 5 bytes gives 61 62 63 00 00. A cut can split a multi-byte character.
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
     * Sends P6 command 17 and waits, within runCatchingWithTimeout's limit, for parseExtraInfo.
     * Returns true only when the reply reports zero FIT files.
     */
    suspend fun clearAllFits(device: BleDevice): Boolean {
        return runCatchingWithTimeout {
            val data = P6Helper.buildSendData(17, byteArrayOf(1))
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

    /**
     * Empties the current list in place, then posts null.
     */
    fun clearFitRecords() {
        fitRecords.value?.clear()
        fitRecords.postValue(null)
    }

    fun closeBluetooth() {
        _bikeComputerState.value = false
    }

    /**
     * Turns Bluetooth on first if needed and tries again after two seconds. The second argument
     * becomes connectDeviceWrapper's rescan and the third its forceUpdate.
     */
    fun connectDevice(device: Device, disconnectLastDevice: Boolean = false, deleteDevice: Boolean = false) {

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

    /** The device page's reconnect: the stored bike computer is looked for again and connected. */
    fun scanAndConnect() {
        // Passing true as the second argument makes the connect rescan for the stored address
        // first.
        mStopWatchDevice.value?.let { connectDevice(it, true) }
    }

    /**
     * Sets hasDeleteStopWatchDevice before disconnecting, so the disconnect and failure callbacks
     * no longer publish this device. It then removes the saved device, posts null and signals page
     * 2.
     */
    fun deleteStopWatchDevice() {

        LogHelper.logd(TAG, "deleteStopWatchDevice----------")
        getRepo().stopSearch()

        hasDeleteStopWatchDevice = true
        SpUtils.removeDefaultPref(ContextProvider.getApplicationContext(), Constant.CONNECTED_DEVICE)

        mStopWatchDevice.value?.let {
            disconnectDevice(it)
        }

        mStopWatchDevice.postValue(null)

        switchDeviceDetailPage.postValue(2)
    }

    /**
     * Stops scanning, then disconnects each of the three stored devices that is CONNECTED and
     * publishes DISCONNECTED for it.
     */
    fun disconnectAllDevice() {

        getRepo().stopSearch()

        reconnectCount = 0

        mStopWatchDevice.value?.let {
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

    /**
     * Zeroes reconnectCount and asks the repository to disconnect; the status change arrives
     * through the disconnect callback.
     */
    fun disconnectDevice(device: Device) {
        reconnectCount = 0

        device.device?.let {
            getRepo().disconnectDevice(it)
        }
    }

    /**
     * Downloads url, then sends the file to the bike computer through FileTransferScheduler. It
     * reports 10 after the download, the scheduler's progress during the send, and 100 before
     * onComplete. A download error reports DownloadFailed; a missing device or a failed send
     * reports SendFailed.
     */
    fun downloadAndSend(url: String, listener: DownloadAndSendListener) = viewModelScope.launch {
        val filePath = try {
            downloadFile(url)
        } catch (e: Exception) {
            LogHelper.loge(TAG, "downloadAndSend download failed ${e.message}")
            listener.onFailed(DownloadAndSendListener.DownloadFailed)
            return@launch
        }
        listener.onProgressUpdate(10)

        try {
            val device = mStopWatchDevice.value?.device ?: throw RuntimeException("device is null")
            // A Failed state is thrown, so it is reported as SendFailed below instead of ending in
            // onComplete.
            FileTransferScheduler.default().submit(
                FileTransferScheduler.SendTask(device, filePath)
            ).onEach {
                if (it is FileTransferScheduler.FileTransferState.Failed) throw it.throwable
            }.getProgress().collect { progress ->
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

    /**
     * Ends the FIT sync: a stop command if connected, the current file and queue cleared,
     * NOT_SYNCED and a blank failure posted, and the save thread quit. unregisterNotify also drops
     * both listeners; exitSyncAndReset also empties fitRecords.
     */
    fun exitFitSync(
        unregisterNotify: Boolean,
        exitSyncAndReset: Boolean = false
    ) {
        LogHelper.logd(TAG, "exitFitSync.")
        mStopWatchDevice.value?.device?.let { device ->
            if (stopWatchConnected()) {
                sendStopCmd(device)
            }
        }
        // Clearing receivedFile makes an already queued timeout do nothing.
        receivedFile = null
        currentTransferFitRecord = null
        currentTransferFileName = ""

        if (exitSyncAndReset) {
            clearFitRecords()
        }
        syncingFit.postValue(SyncState.NOT_SYNCED)
        downLoadFitFail.postValue(DownLoadFitFileResult("", "", false))
        mDownLoadQueue.clear()
        getSyncStatus = false

        // quitSafely lets messages already queued finish, such as a pending MESSAGE_COMPLETE; the
        // next transfer then starts a new thread.
        if (saveFileThreadStarted) {
            if (saveFileThread?.isAlive == true) {
                LogHelper.logd(TAG, "exitFitSync： exit save file thread")
                saveFileThread?.quitSafely()
                saveFileHandler = null
                saveFileThreadStarted = false
                saveFileThread = null
            }
        }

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

        mainHandler.removeCallbacks(downloadFitErrorTimer)
    }

    /** The list fetch tried again: its name, left set, would read as a sync already running (isSyncingFit). */
    private fun fetchFitListAgain(device: BleDevice) {
        currentTransferFileName = ""
        fetchFitRecordsFromDevice(device)
    }

    /**
     * Starts a full sync by fetching the device's file list. It is refused while a device-list or
     * device-settings page is on top, noting the pause for resumeSyncFitFiles, and while a sync is
     * already running.
     */
    fun fetchFitRecordsFromDevice(device: BleDevice) {
        if (ActivityManager.getInstance().topActivity != null && (ActivityManager.getInstance().topActivity is AntDeviceListActivity || ActivityManager.getInstance().topActivity is DeviceSettingActivity)) {
            LogHelper.logd(
                TAG,
                "User has paged in AntDeviceListActivity or DeviceSettingActivity, pause sync fit file"
            )
            prevSyncingStatus = true
            return
        }

        if (isSyncingFit) {
            LogHelper.logd(
                TAG,
                "fetchFitRecordsFromDevice, syncing, fileName = $currentTransferFileName"
            )
            return
        }

        // Setting the list name first makes isSyncingFit true before notify registration finishes,
        // so a second call returns early.
        currentTransferFileName = FIT_LIST_FILE_NAME
        registerNotify(device, {
            LogHelper.logd(TAG, "fetchFitRecordsFromDevice, notify registered: $it")
            startFitListTransfer(device, it)
        })
    }

    /**
     * The bike computer's link, but only while its status is CONNECTED.
     */
    val connectedBikeComputer: BleDevice?
        get() = if (stopWatchConnected()) mStopWatchDevice.value?.device
        else null

    val course: CourseModel? get() = mCourseModel.value

    /**
     * 根据硬件版本判断是否支持星历
     */
    fun isSupportEphemeris(hardwareVersionStr: String): Boolean {
        // M1 and ROCK_M1 need hardware "04" and M2 needs "03". The other listed models always
        // support it; unlisted or absent types never do.
        return when (mStopWatchDevice.value?.deviceType?.type) {

            DeviceType.M1, DeviceType.ROCK_M1 -> {
                "04" == hardwareVersionStr
            }

            DeviceType.M2 -> {
                "03" == hardwareVersionStr
            }

            DeviceType.M3, DeviceType.M1PRO, DeviceType.M6,
            DeviceType.M50, DeviceType.M7 -> {
                true
            }

            DeviceType.M5 -> {
                true
            }

            else -> {
                false
            }
        }
    }

    val isSupportNote: Boolean get() = isM5Series

    val isSupportPageConfig: Boolean get() = isM3OrM1PROType() || isM5Series

    val isSupportANTListAndSetting: Boolean get() = isM3OrM1PROType()

    val isFastSendMode: Boolean get() = isM5Series

    /**
     * Power meters never auto-sync; other devices follow the global setting.
     */
    val isAutoSyncEnable: Boolean
        get() {
            if (isPowerMeter) {
                return false
            }

            return GlobalValue.autoSyncEnable
        }

    /**
     * 星历
     */
    fun getGNSSInfo(succeed: Consumer<GetGNSSInfoResp?>, fail: Consumer<String>) {
        // Requests ephemeris info for the stored bike computer; on failure, the server's error
        // message is passed to fail.
        val type = ephemerisType

        deviceRepo.getGNSSInfo(null, type, stopWatchDeviceName, { onGNSSInfoSuccess(succeed, it) }, { onGNSSInfoFailed(this, fail, it) })
    }

    val stopWatchDeviceName: String
        get() {
            return mStopWatchDevice.value?.deviceName ?: ""
        }

    fun stopWatchConnected(): Boolean {
        return mStopWatchDevice.value?.status == ConnectState.CONNECTED
    }

    fun rideStationConnected(): Boolean {
        return mRideStationDevice.value?.status == ConnectState.CONNECTED
    }

    /**
     * 是否连接了名称含DC1的骑行台
     */
    val isRideStationDC1Connected: Boolean
        get() {
            return mRideStationDevice.value?.let { device ->
                return@let device.status == ConnectState.CONNECTED && device.deviceName.contains("DC1")
            } ?: false
        }

    fun heartRateConnected(): Boolean {
        return mHeartRateDevice.value?.status == ConnectState.CONNECTED
    }

    /**
     * M5系列
     */
    val isM5Series: Boolean
        get() {
            return DeviceTypeHelper.isM5Series(mStopWatchDevice.value)
        }

    val isP2Type: Boolean
        get() {
            val type = mStopWatchDevice.value?.deviceType?.type

            return type == DeviceType.P2
        }

    val isP6Type: Boolean
        get() {
            val type = mStopWatchDevice.value?.deviceType?.type

            return type == DeviceType.P6
        }

    val isPowerMeter: Boolean
        get() {
            return isP6Type || isP2Type
        }

    /**
     * True during the list fetch, the server state query or a file download.
     * fetchFitRecordsFromDevice, pauseSyncFitFiles and runWithFitSyncHandling all rely on it.
     */
    val isSyncingFit: Boolean
        get() = currentTransferFileName == FIT_LIST_FILE_NAME || getSyncStatus || syncingFit.value == SyncState.SYNCING

    /**
     * Adds the record at the tail if its name is new, without changing its state or starting a
     * download.
     */
    fun insertRecordToDownLoadQueue(record: FITRecord) {
        if (null == mDownLoadQueue.firstOrNull {
                it.name == record.name
            }) {
            LogHelper.logd(TAG, "insert fit record to download queue directly, name = ${record.name}")
            mDownLoadQueue.add(record)
        }
    }

    /**
     * 为已连接的码表注册上报
     */
    suspend fun registerReport() {
        // Registers the 04 report for a connected bike computer; errors are logged, not thrown.
        val bikeComputer = connectedBikeComputer ?: return
        try {
            register04Report(bikeComputer)
        } catch (e: Exception) {
            LogHelper.loge(TAG, "registerReport error: ${Log.getStackTraceString(e)}")
        }
    }

    /**
     * Reads the standard GATT Battery Level characteristic (0x2A19 in service 0x180F). It returns
     * the first byte as 0 to 255, or null on failure or empty data.
     */
    suspend fun readBattery(bluetoothDevice: BleDevice): Int? {
        return suspendCancellableCoroutine<Int?> { cancellableContinuation ->
            getRepo().readCharacterData("00002a19-0000-1000-8000-00805f9b34fb", "0000180F-0000-1000-8000-00805F9B34FB", bluetoothDevice, { data -> cancellableContinuation.resume(data?.firstOrNull()?.toInt()?.and(0xFF)) }, { cancellableContinuation.resume(null) } )
        }
    }

    /**
     * Public entry for syncing a FIT list. incremental asks the server first; async is passed on
     * as the manual flag, and targetFile is the one record to queue on the manual path.
     */
    fun syncFitFiles(
        records: List<FITRecord>?,
        incremental: Boolean = true,
        async: Boolean = false,
        targetFile: FITRecord? = null
    ) {
        if (!this.stopWatchConnected()) {
            LogHelper.loge(TAG, "syncFitFiles, device disconnected")
            return
        }
        if (records.isNullOrEmpty()) {
            LogHelper.loge(TAG, "syncFitFiles, fit list is empty")
            return
        }
        if (incremental) {
            val name = mStopWatchDevice.value!!.deviceName
            val fitNames = ArrayList<String>(records.size)
            records.iterator().forEach {
                fitNames.add(it.name)
            }

            // 筛选出未同步的fit名字
            getSyncRecordList(records, name, fitNames, { onSyncRecordListReady(async, targetFile, records, this, it) }, { onSyncRecordListFailed(this, it) })
        } else {
            this.syncFitFilesInternal(records, async)
        }
    }

    /**
     * If a sync is running, notes it for resume and sends the stop command; finish runs only after
     * that write reports back. With no sync running, or no device link, finish is never called.
     */
    fun pauseSyncFitFiles(finish: Consumer<String?>?) {
        LogHelper.logi(TAG, "-----------------------pauseSyncFitFiles, isSyncingFit = $isSyncingFit")
        if (isSyncingFit) {
            prevSyncingStatus = true

            mStopWatchDevice.value?.device?.let { bleDevice ->
                sendStopCmd(bleDevice, { onPauseStopCmdFinished(this, finish, it) })
            }
        }
    }

    /**
     * Needs bikeComputerState to be true. After 500 ms it restarts from the file list, but only if
     * a pause was noted.
     */
    fun resumeSyncFitFiles() {
        if (!bikeComputerState.value) {
            LogHelper.logd(TAG, "resumeSyncFitFiles return, stopWatchConnected: false")
            return
        }
        LogHelper.logi(
            TAG,
            "-----------------------resumeSyncFitFiles, prevSyncingStatus = $prevSyncingStatus, isSyncingFit = $isSyncingFit"
        )
        // 延时500ms后恢复同步
        mainHandler.postDelayed({ resumeSyncFitFilesDelayed(this) }, 500)
    }

    /**
     * Runs action at once when no sync is running; during a sync it runs only after the pause
     * completes.
     */
    fun runWithFitSyncHandling(action: () -> Unit) {
        if (isSyncingFit) {
            pauseSyncFitFiles({ onFitSyncPausedForAction(action, it) })
        } else {
            action()
        }
    }

    var currentCourse: CourseModel?
        get() = mCourseModel.value
        set(courseModel) {
            mCourseModel.value = courseModel
        }

    /**
     * Writes the single 0x1F stop byte on the UART write characteristic. finish runs when the
     * write reports back, and a failure is retried once through onStopCmdResponse.
     */
    fun sendStopCmd(device: BleDevice, finish: Consumer<String>? = null) {
        val sendCmd =
            byteArrayOf(
                0x1F
            )
        getRepo().writeCharacterData("6E400002-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", device,
            sendCmd, finish, { onStopCmdResponse(this, device, sendCmd, finish, it) })
    }

    fun syncTime(bleDevice: BleDevice) {
        LogHelper.logd(TAG, "syncTime start")
        // syn time
        val sendCmd = ByteArray(12) { 0 }
        // 12-byte frame: two marker bytes, then the current Unix time in seconds as 8
        // little-endian bytes at indices 2 to 9, then the same markers in reverse order.
        sendCmd[0] = 82
        sendCmd[1] = 75
        var byteArray =
            ByteUtil.longTo8ByteArrayLittleEndian(System.currentTimeMillis() / 1000)
        for (i in 0..7) {
            sendCmd[i + 2] = byteArray[i]
        }
        sendCmd[10] = 75
        sendCmd[11] = 82

        getRepo().writeCharacterData(
            "6E400002-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", bleDevice,
            sendCmd, { onSyncTimeResult(it) }
        )
    }

    /**
     * Connects without publishing CONNECTING first and without rescanning; isReconnect is passed
     * as false.
     */
    fun reConnectDevice(device: Device) {
        LogHelper.logd(TAG, "---------------reConnectDevice ${device.deviceName}")

        connectDeviceInternal(device, false)
    }

    /**
     * Stores the status on the device and publishes the device to the LiveData that matches its
     * type.
     */
    fun updateDeviceConnectStatus(
        device: Device,
        status: ConnectState,
        disconnected: Boolean = false,
    ) {
        LogHelper.logd(
            TAG,
            "updateDeviceConnectStatus, status = $status, deviceName = ${device.deviceName}"
        )
        device.status = status

        // Types not listed below only get the status field set; nothing is published for them.
        when (device.deviceType.type) {
            DeviceType.M1, DeviceType.ROCK_M1, DeviceType.M2, DeviceType.M3, DeviceType.M1PRO, DeviceType.M5, DeviceType.M6, DeviceType.M50, DeviceType.M7, DeviceType.P6, DeviceType.P2 -> {  // 码表
                // After a delete, bike computer updates are dropped so the cleared
                // mStopWatchDevice is not filled again.
                if (hasDeleteStopWatchDevice) {
                    LogHelper.logd(TAG, "updateDeviceConnectStatus, device has been deleted, no need to notify")
                } else {
                    LogHelper.logd(TAG, "mStopWatchDevice status = ${device.status}")
                    mStopWatchDevice.postValue(device)
                    // 码表连接状态
                    _bikeComputerState.value =
                        status == ConnectState.CONNECTED
                }
            }

            // Every heart-rate update, whatever its status, also reports the analytics event.
            DeviceType.H1, DeviceType.H2, DeviceType.HeartRateBelt -> {
                EventReportHelper.onEvent("室内骑行_成功连接心率带")
                mHeartRateDevice.postValue(device)
            }

            DeviceType.T1, DeviceType.T2, DeviceType.T3, DeviceType.T7, DeviceType.T20, DeviceType.RideStation -> {
                mRideStationDevice.postValue(device)
            }
        }
    }

    /**
     * 登出
     */
    fun logout() {
        // Runs the cleanup, then restarts at SplashActivity in a new, cleared task.
        clearUserInfo()
        ContextProvider.getApplicationContext().let {
            val intent = Intent(it, SplashActivity::class.java)
            intent.flags =
                (Intent.FLAG_ACTIVITY_CLEAR_TASK
                        or Intent.FLAG_ACTIVITY_NEW_TASK)
            it.startActivity(intent)
        }
    }

    fun openBluetooth() {
        getRepo().openBluetooth()
    }

    // ---- members the parts call but none defines, written from their call sites

    @JvmName("bleRepo")
    private fun getRepo(): BLERepo = repo

    /**
     * Asks the server which FIT files of the current list are synced, through syncFitFiles.
     */
    private fun getSyncedFits() = syncFitFiles(fitRecords.value)

    /**
     * Connection state as the BLE library reports it, separate from the ConnectState fields.
     */
    private fun BleDevice.isConnected(): Boolean = BleManager.getInstance().isConnected(this)

    private fun isConnected(): Boolean = mStopWatchDevice.value?.device?.isConnected() == true

    /**
     * A null device counts as not connected.
     */
    private fun checkConnect(device: BleDevice?): Boolean = device?.isConnected() == true

    /**
     * Same unregistering as exitFitSync's unregisterNotify branch, but without ending the sync.
     */
    private fun unregisterNotify(switchDevice: Boolean, needResumeSettings: Boolean) {
        mStopWatchDevice.value?.device?.let { device ->
            mReadWriteNotify?.let { getRepo().unregisterNotify("6E400004-B5A3-F393-E0A9-E50E24DCCA9E", device, it) }
            mUartNotify?.let { getRepo().unregisterNotify("6E400003-B5A3-F393-E0A9-E50E24DCCA9E", device, it) }
        }
        mUartNotify = null
        mReadWriteNotify = null
    }

    private fun onGNSSInfoSuccess(succeed: Consumer<GetGNSSInfoResp?>, response: BaseResponse<GetGNSSInfoResp>) {
        succeed.accept(response.data)
    }

    private fun onGNSSInfoFailed(model: GlobalViewModel, fail: Consumer<String>, e: CustomException) {
        LogHelper.loge(TAG, "getGNSSInfo fail ${e.errorMessage}")
        fail.accept(e.errorMessage)
    }

    /**
     * Runs once the stop command of pauseSyncFitFiles is written: the sync is left with the notify
     * listeners kept, finish runs, and interrupted records wait for the resume.
     */
    private fun onPauseStopCmdFinished(model: GlobalViewModel, finish: Consumer<String?>?, result: String?) {
        // exitFitSync(false) keeps the listeners, so the resumed sync can use them again.
        exitFitSync(false)
        finish?.accept(result)
        // records interrupted by the pause go back to the pending queue
        fitRecords.value?.forEach { record ->
            if (record.state == SyncState.SYNCING) {
                record.state = SyncState.PENDING_SYNC
                record.uploadProgress = 0
            }
        }
    }

    /**
     * Resumes only when a pause was noted and nothing is syncing. The flag is cleared first, so a
     * second delayed call does nothing.
     */
    private fun resumeSyncFitFilesDelayed(model: GlobalViewModel) {
        if (prevSyncingStatus && !isSyncingFit) {
            prevSyncingStatus = false
            mStopWatchDevice.value?.device?.let {
                LogHelper.logd(TAG, "******** settings update success, resume auto sync ********")
                fetchFitRecordsFromDevice(it)
            }
        }
    }

    private fun onFitSyncPausedForAction(action: () -> Unit, result: String?) {
        action()
    }

    /**
     * Starts the next queued download.
     */
    private val downloadFitRunnable = Runnable {
        // Takes the head of the queue, if there is one, and starts it.
        if (mDownLoadQueue.isNotEmpty()) syncFitRecord(mDownLoadQueue.removeAt(0))
    }

    /**
     * Callbacks of downloadAndSend, called from its viewModelScope coroutine.
     */
    interface DownloadAndSendListener {
        fun onProgressUpdate(progress: Int)

        fun onComplete()

        sealed interface FailureReason
        data object DownloadFailed : FailureReason
        data object MergeFailed : FailureReason
        data object SendFailed : FailureReason

        fun onFailed(reason: FailureReason)
    }
}
