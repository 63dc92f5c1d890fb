package com.oblebex.rider.model

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

import androidx.core.util.Consumer
import androidx.lifecycle.MutableLiveData

import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.BaseViewModel
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.base.livedata.UnPeekLiveData
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.entity.CourseModel
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.FITRecord
import com.oblebex.rider.entity.SyncState
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.className
import com.oblebex.rider.extensions.safeToInt
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.devices.DownLoadFitFileResult
import com.oblebex.rider.model.devices.FileReceiveState
import com.oblebex.rider.model.devices.SyncFitFileProgress
import com.oblebex.rider.repo.BleConfig
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.repo.local.db.ObleBexDatabase
import com.oblebex.rider.repo.network.api.entity.GetGNSSInfoResp
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.P6Helper
import com.oblebex.rider.utils.SpUtils
import com.oblebex.rider.utils.ToastUtil

import ble.BleNotify

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class GlobalViewModel : BaseViewModel() {
    private val repo by lazy { RepositoryFactory.getRepository(BLERepo::class.java) }

    fun downloadFile(url: String
                     , succeed: Consumer<String?>, fail: Consumer<String?>
    ) {
        // The file name is the last path segment. For "dir/sub/eph.dat" the file is saved as
        // BASE_DIR_PATH + "/eph.dat".
        val fileNameArray = url.split("/")
        val fileName = if (fileNameArray.isEmpty()) "" else fileNameArray.last()
        val path: String = BleConfig.BASE_DIR_PATH + "/" + fileName
        deviceRepo.downloadFitFile(null, url, path, {
            // Success passes the local file path. Failure passes the source url instead.
            succeed.accept(path)
        }) {
            ToastUtil.showLongFail(ResUtil.getString(R.string.download_fit_file_fail))
            LogHelper.loge("download", "下载星历文件失败, url=${url}, ${path}")
            fail.accept(url)
        }
    }

    fun saveGNSSInfo(succeed: Consumer<GetGNSSInfoResp>
                     , fail: Consumer<String?>
    ) {
        deviceRepo.saveGNSSInfo(null, ephemerisType, stopWatchDeviceName, {
            succeed.accept(it)
        }) {
            ToastUtil.showLongFail(ResUtil.getString(R.string.download_ephemeris_fail))
            fail.accept("")
        }
    }

    /**
     * A failed save surfaces here as a RuntimeException.
     */
    suspend fun saveGNSSInfo() = suspendCancellableCoroutine<GetGNSSInfoResp> { cont ->
        saveGNSSInfo({
            cont.resume(it)
        }, {
            cont.resumeWithException(RuntimeException(it))
        })
    }

    /**
     * Cancelling this call does not stop the repository download. A callback arriving after
     * cancellation resumes a cancelled continuation and is dropped.
     */
    suspend fun downloadFile(url: String) = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine<String?> { cont ->
            downloadFile(url, {
                cont.resume(it)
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
        // Returns false only for the single 0x12 marker, and true for every other packet. The
        // error timer is cancelled only when saveFileHandler exists, because it sits inside the
        // message null check.
        if (data.size == 1 && data[0].safeToInt() == 18) {
            LogHelper.logd(TAG, "device has no target file: $currentTransferFileName")
            currentTransferState = FileReceiveState.STATE_INIT
            val message: Message? = saveFileHandler?.obtainMessage()
            if (message != null) {
                // MESSAGE_COMPLETE lets the save thread finish this file even though no data
                // arrived.
                message.what = MESSAGE_COMPLETE
                saveFileHandler?.sendMessage(message)
                mainHandler.removeCallbacks(downloadFitErrorTimer)
            }
            return false
        }
        return true
    }

    /**
     * Devices are dropped first, then session values and stored preferences are reset. The
     * database tables are cleared afterwards on the io scheduler, so this returns before they are
     * empty.
     */
    private fun clearUserInfo() {
        deleteStopWatchDevice()
        disconnectAllDevice()
        GlobalValue.login = false
        GlobalValue.userToken = "token"
        GlobalValue.userWeight = 0.0f
        GlobalValue.unitType = 0
        val applicationContext = ContextProvider.applicationContext
        SpUtils.remove(applicationContext, Constant.AUTO_SYNC_FIT_FILE)
        SpUtils.remove(applicationContext, Constant.USE_SYSTEM_DEFAULT_TIMEZONE)
        SpUtils.remove(applicationContext, Constant.TOKEN)
        SpUtils.remove(applicationContext, Constant.UNIT_TYPE)
        SpUtils.remove(applicationContext, Constant.CONNECTED_DEVICE)
        SpUtils.remove(applicationContext, Constant.USER_INFO)
        SpUtils.remove(applicationContext, Constant.FTP)
        SpUtils.remove(applicationContext, Constant.MHR)
        // The emitted value is only a trigger for running the DAO clears off the main thread. A
        // failure is printed and not retried.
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
                LogHelper.logd(this.className, "clear database success")
            }, {
                it.printStackTrace()
            })
    }

    private fun connectDeviceInternal(device: Device, isReconnect: Boolean) {
        repo.connectDevice(device, { bleDevice, gatt ->
            LogHelper.logd(TAG, "---------------connect success = " + device.deviceName)
            device.device = bleDevice
            val scannedName: CharSequence? = bleDevice.name
            // Uses the scanned name when it is non-empty, otherwise keeps the stored name, and
            // falls back to "unknown_device" when both are empty.
            device.deviceName = if (scannedName != null && scannedName.length != 0) {
                bleDevice.name
            } else {
                device.deviceName.ifEmpty { "unknown_device" }
            }
            device.gatt = gatt
            updateDeviceConnectStatus(device, ConnectState.CONNECTED, isReconnect)
            // M5-series devices connect without the success toast.
            if (!isM5Series()) {
                ToastUtil.showShortSucceed(ResUtil.getString(R.string.common_connect_succeed))
            }
        }, {
            LogHelper.logd(TAG, "---------------connect fail = " + device.deviceName)
            // A failure on the saved stopwatch's address reports CONNECT_FAIL and stops here,
            // unless that device has been deleted.
            if (mStopWatchDevice.value != null) {
                if (mStopWatchDevice.value!!.deviceAddress == it.mac && !hasDeleteStopWatchDevice) {
                    updateDeviceConnectStatus(device, ConnectState.CONNECT_FAIL, isReconnect)
                    return@connectDevice
                }
            }
            if (isReconnect || device.deviceType.type != DeviceType.M1
                || device.deviceType.type != DeviceType.ROCK_M1
                || device.deviceType.type != DeviceType.M2
                || device.deviceType.type != DeviceType.M3
                || device.deviceType.type != DeviceType.M1PRO
                || device.deviceType.type != DeviceType.M5
                || device.deviceType.type != DeviceType.M6
                || device.deviceType.type != DeviceType.M50
                || device.deviceType.type != DeviceType.M7
                || device.deviceType.type != DeviceType.P6
                || device.deviceType.type != DeviceType.P2
            ) {
                updateDeviceConnectStatus(device, ConnectState.CONNECT_FAIL, isReconnect)
            }
        }, { _, _, _ ->
            LogHelper.logd(TAG, "---------------disconnect = " + device.deviceName)
            updateDeviceConnectStatus(device, ConnectState.DISCONNECTED, isReconnect)
        })
    }

    val TAG = this.className
    private val MSG_NAK_SEQ = 1

    private val deviceRepo: DeviceRepo = RepositoryFactory.getRepository(DeviceRepo::class.java)
    private  val RECONNECT_COUNT = 1                //重连次数
    /**
     * Starts at RECONNECT_COUNT, which allows one reconnect attempt.
     */
    private var reconnectCount = RECONNECT_COUNT

    private var getSyncStatus = false
    private var prevSyncingStatus = false
    private val mBLEStatus = UnPeekLiveData<BLEStatus>()
    private val switchDeviceDetailPage = UnPeekLiveData<Int>()
    private val mStopWatchDevice = UnPeekLiveData.Builder<Device?>().setAllowNullValue(true).create()
    private val mRideStationDevice = UnPeekLiveData<Device>()
    private val mHeartRateDevice = UnPeekLiveData<Device>()
    private val _wifiNameState = MutableStateFlow<String>("")
    val wifiNameState = _wifiNameState.asStateFlow()

    private val _chargeStatue: MutableStateFlow<Int> = MutableStateFlow(0)
    val chargeStatue = _chargeStatue.asStateFlow()

    private val _deviceTimeState = MutableStateFlow<Long?>(null)
    val deviceTimeState = _deviceTimeState.asStateFlow()

    private val _deviceStorageState = MutableStateFlow<Pair<Long, Long>?>(null)
    val deviceStorageState = _deviceStorageState.asStateFlow()

    private val _bikeComputerState = MutableStateFlow<Boolean>(false)
    val bikeComputerState = _bikeComputerState.asStateFlow()
    private val mCourseModel = UnPeekLiveData<CourseModel>()
    // ---- data
    private var currentTransferFileName = ""
    private var currentTransferState = FileReceiveState.STATE_INIT
    private var totalByteCount: Int = 0
    private var receivedFile: File? = null
    private var receivedPacketCount: Int = 0
    /**
     * These are fixed-size buffers (1024 and 128 bytes) that are reused across transfers.
     */
    private var receivedByteData: ByteArray = ByteArray(1024)

    private var receivedFileSizeByteCount: Int = 0
    private var receivedFileSizeByteData: ByteArray = ByteArray(128)
    private var dataPacketCounter: Int = 0
    private var startSyncTime: Long = 0L
    private var receivedByteCount: Int = 0
    /**
     * This is the delay in milliseconds before the next queued download starts after a failure.
     */
    private val BASE_OPT_TIME_OUT = 1000L
    private var DEFAULT_RETRY_COUNT = 5
    private var retryCount = DEFAULT_RETRY_COUNT
    private var readExtraInfoDeferred: CompletableDeferred<P6Helper.ExtraInfo>? = null
    private val MESSAGE_DATA = 111
    private val MESSAGE_COMPLETE = 222
    // ---- handler
    private var mainHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // A NAK is handled at once on the main thread by running the same path as the download
            // timeout.
            if (msg.what == MSG_NAK_SEQ) {
                downloadFitErrorTimer.run()
            }
        }
    }

    /**
     * Fails the record at the head of the queue, then schedules the next download 1000 ms later,
     * only while logged in. With an empty or null queue it does nothing, so it does not
     * reschedule.
     */
    private val downloadFitErrorTimer = Runnable {
        if (fitRecords.value?.isNotEmpty() == true) {
            // removeAt changes the list held by the LiveData itself, so the reads below already
            // see the shortened queue before postValue is delivered. The re-post only notifies
            // observers.
            val fitRecord: FITRecord? = fitRecords.value?.removeAt(0)
            fitRecords.postValue(fitRecords.value)
            fitRecord?.let{
                syncFitProgress.postValue(
                    SyncFitFileProgress(
                        1,
                        fitRecord,
                        if (fitRecords.value?.isNotEmpty() == true
                        ) fitRecords.value!![0] else null,
                        it.getFitSize(),
                    )
                )
                // The stored status is DATA_STATUS_DOWNLOAD_FAIL, while the posted fail event
                // carries DATA_STATUS_NOT_DOWNLOAD.
                repo.updateDownloadFile(it.fileName, it.getFitSize(), BleConfig.DATA_STATUS_DOWNLOAD_FAIL)
                downLoadFitFail.postValue(DownLoadFitFileResult(it.fileName, it.getFitSize(), BleConfig.DATA_STATUS_NOT_DOWNLOAD))
            }
            currentTransferFitRecord = null

            if (GlobalValue.login) {
                LogHelper.logd(TAG, "wakeup from timer")
                mainHandler.postDelayed(downloadFitRunnable, BASE_OPT_TIME_OUT)
            }
        }
    }

    private var mDownLoadQueue: ArrayList<FITRecord> = ArrayList<FITRecord>()
    private var currentTransferDevice: BleDevice? = null
    private var currentTransferFitRecord: FITRecord? = null
    private val fitRecords = UnPeekLiveData.Builder<ArrayList<FITRecord>?>().setAllowNullValue(true).create()


    private val syncFitProgress = UnPeekLiveData<SyncFitFileProgress>()      // 同步fit文件进度
    private var hasDeleteStopWatchDevice = false
    private val downLoadFitSuccess = UnPeekLiveData<DownLoadFitFileResult>()
    private val downLoadFitFail = UnPeekLiveData<DownLoadFitFileResult>()
    val syncingFit = MutableLiveData<SyncState>()
    private var saveFileHandler: Handler? = null
    private var saveFileThread: HandlerThread? = null
    private var mUartNotify: BleNotify? = null
    private var mReadWriteNotify: BleNotify? = null
    private var saveFileThreadStarted = false


}
