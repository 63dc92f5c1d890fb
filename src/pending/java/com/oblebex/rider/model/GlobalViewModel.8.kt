package com.oblebex.rider.model

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.util.Consumer
import androidx.lifecycle.MutableLiveData
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.BaseViewModel
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.base.livedata.UnPeekLiveData
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.entity.CourseModel
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.FITRecord
import com.oblebex.rider.entity.SyncState
import com.oblebex.rider.extensions.className
import com.oblebex.rider.model.devices.DownLoadFitFileResult
import com.oblebex.rider.model.devices.FIT_LIST_FILE_NAME
import com.oblebex.rider.model.devices.SyncFitFileProgress
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.repo.network.api.entity.GetGNSSInfoResp
import com.oblebex.rider.ui.activity.SplashActivity
import com.oblebex.rider.utils.ByteUtil
import com.oblebex.rider.utils.DeviceTypeHelper
import com.oblebex.rider.utils.EventReportHelper
import com.oblebex.rider.utils.LogHelper
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.suspendCancellableCoroutine

class GlobalViewModel(
    private val deviceRepo: DeviceRepo
) : BaseViewModel() {
    private val TAG: String = className()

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
    val mStopWatchDevice = UnPeekLiveData<Device>()

    /**
     * 当前连接的骑行台
     */
    val mRideStationDevice = UnPeekLiveData<Device>()

    /**
     * 当前连接的心率设备
     */
    val mHeartRateDevice = UnPeekLiveData<Device>()

    /**
     * 码表是否已被删除
     */
    private var hasDeleteStopWatchDevice = false

    private var getSyncStatus = false

    private val _wifiNameState = MutableStateFlow<String?>(null)
    val wifiNameState: StateFlow<String?> = _wifiNameState

    fun setWifiNameState(wifiName: String) {
        _wifiNameState.value = wifiName
    }

    private val _chargeStatue = MutableStateFlow<Int>(0)
    fun setChargeState(chargeState: Int) {
        _chargeStatue.value = chargeState
    }

    //码表存储信息
    private val _deviceStorageState = MutableStateFlow<Pair<Long, Long>?>(null)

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
    private val _bikeComputerState = MutableStateFlow(false)
    val bikeComputerState: StateFlow<Boolean> = _bikeComputerState

    /**
     * 根据硬件版本判断是否支持星历
     */
    fun isSupportEphemeris(hardwareVersionStr: String): Boolean {
        // Returns false when no stopwatch is set. M1/ROCK_M1 need hardware "04" and M2 needs "03",
        // compared as exact strings.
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

    val isAutoSyncEnable: Boolean
        get() {
            // Power meters never auto-sync, whatever the global setting is.
            if (isPowerMeter) {
                return false
            }

            return GlobalValue.autoSyncEnable
        }

    /**
     * 星历
     */
    fun getGNSSInfo(succeed: Consumer<GetGNSSInfoResp?>, fail: Consumer<String>) {
        val type = getEphemerisType()

        deviceRepo.getGNSSInfo(null, type, getStopWatchDeviceName(), { onGNSSInfoSuccess(succeed, it) }, { onGNSSInfoFailed(this, fail, it) })
    }

    fun getStopWatchDeviceName(): String {
        // Empty string when no stopwatch is set.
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
            // Case-sensitive substring match. Returns false when there is no ride station.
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

    // 骑行文件列表更新
    val fitRecords = UnPeekLiveData<ArrayList<FITRecord>>()

    val syncFitProgress = UnPeekLiveData<SyncFitFileProgress>()

    val downLoadFitSuccess = UnPeekLiveData<DownLoadFitFileResult>()

    /**
     * 正在同步fit文件
     */
    val syncingFit = MutableLiveData(SyncState.NONE)

    private var currentTransferFileName: String = ""  // 当前同步fit文件

    // 标记同步中断前的同步状态
    private var prevSyncingStatus = false

    /**
     * True in any of three cases: the list file is being transferred, getSyncStatus is set, or
     * syncingFit is SYNCING.
     */
    val isSyncingFit: Boolean
        get() = currentTransferFileName == FIT_LIST_FILE_NAME || getSyncStatus || syncingFit.value == SyncState.SYNCING

    /**
     * Bound to the main looper, so the delayed resume runs on the main thread.
     */
    private var mainHandler = Handler(
        Looper.getMainLooper()
    )

    private var mDownLoadQueue = ArrayList<FITRecord>()

    fun insertRecordToDownLoadQueue(record: FITRecord) {
        // Records are deduplicated by name: a record whose name is already queued is dropped, and
        // the first one stays.
        if (null == mDownLoadQueue.firstOrNull {
                it.name == record.name
            }) {
            LogHelper.logd(TAG, "insert fit record to download queue directly, name = ${record.name}")
            mDownLoadQueue.add(record)
        }
    }

    interface DownloadAndSendListener {
        fun onProgressUpdate(progress: Int)

        fun onComplete()

        sealed interface FailureReason
        data object DownloadFailed : FailureReason
        data object MergeFailed : FailureReason
        data object SendFailed : FailureReason

        fun onFailed(reason: FailureReason)
    }

    /**
     * 为已连接的码表注册上报
     */
    suspend fun registerReport() {
        // Returns without registering when no bike computer is connected. Errors are logged and
        // not rethrown.
        val bikeComputer = getConnectedBikeComputer() ?: return
        try {
            register04Report(bikeComputer)
        } catch (e: Exception) {
            LogHelper.loge(TAG, "registerReport error: ${Log.getStackTraceString(e)}")
        }
    }

    suspend fun readBattery(bluetoothDevice: BleDevice): Int? {
        // Kotlin Byte is signed, so and(0xFF) maps -1 to 255. The result is null when the read
        // fails or returns no bytes.
        return suspendCancellableCoroutine<Int?> { cancellableContinuation ->
            getRepo().readCharacterData("00002a19-0000-1000-8000-00805f9b34fb", "0000180F-0000-1000-8000-00805F9B34FB", bluetoothDevice, { data -> cancellableContinuation.resume(data?.firstOrNull()?.toInt()?.and(0xFF)) }, { cancellableContinuation.resume(null) } )
        }
    }

    fun syncFitFiles(
        records: List<FITRecord>?,
        incremental: Boolean,
        async: Boolean,
        targetFile: FITRecord?
    ) {
        // Both checks only log and return, and no callback fires.
        if (!this.stopWatchConnected()) {
            LogHelper.loge(TAG, "syncFitFiles, device disconnected")
            return
        }
        if (records.isNullOrEmpty()) {
            LogHelper.loge(TAG, "syncFitFiles, fit list is empty")
            return
        }
        if (incremental) {
            // Relies on the connection check above having seen a non-null stopwatch device.
            val name = mStopWatchDevice.value!!.deviceName
            val fitNames = ArrayList<String>(records.size)
            records.iterator().forEach {
                fitNames.add(it.name)
            }

            // 筛选出未同步的fit名字
            getSyncRecordList(records, name, fitNames, { onSyncRecordListReady(async, targetFile, records, this, it) }, { onSyncRecordListFailed(this, it) })
        } else {
            // A non-incremental sync sends every record, with no filtering against records already
            // synced.
            this.syncFitFilesInternal(records, async)
        }
    }

    fun pauseSyncFitFiles(finish: Consumer<String?>?) {
        LogHelper.logi(TAG, "-----------------------pauseSyncFitFiles, isSyncingFit = $isSyncingFit")
        // Only a running sync is paused, and prevSyncingStatus records that for resume. finish is
        // not called when nothing is syncing or when there is no BLE device.
        if (isSyncingFit) {
            prevSyncingStatus = true

            mStopWatchDevice.value?.device?.let { bleDevice ->
                sendStopCmd(bleDevice, { onPauseStopCmdFinished(this, finish, it) })
            }
        }
    }

    fun resumeSyncFitFiles() {
        // A resume is ignored while the bike computer is not connected.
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
     * If a sync is running, action waits until the pause has finished; otherwise it runs right
     * away on the caller's thread.
     */
    fun runWithFitSyncHandling(action: () -> Unit) {
        if (isSyncingFit) {
            pauseSyncFitFiles({ onFitSyncPausedForAction(action, it) })
        } else {
            action()
        }
    }

    fun setCurrentCourse(courseModel: CourseModel) {
        mCourseModel.value = courseModel
    }

    val mCourseModel = UnPeekLiveData<CourseModel>()

    fun sendStopCmd(device: BleDevice, finish: Consumer<String?>?) {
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

    fun reConnectDevice(device: Device) {
        LogHelper.logd(TAG, "---------------reConnectDevice ${device.deviceName}")

        connectDeviceInternal(device, false)
    }

    fun updateDeviceConnectStatus(
        device: Device,
        status: ConnectState,
        disconnected: Boolean,
    ) {
        LogHelper.logd(
            TAG,
            "updateDeviceConnectStatus, status = $status, deviceName = ${device.deviceName}"
        )
        // The status is set on the caller's object, and that same instance is what gets posted.
        device.status = status

        when (device.deviceType.type) {
            // Power meters (P2, P6) are routed here too, so they are published as the stopwatch
            // device. postValue delivers later on the main thread, while the StateFlow below
            // changes at once, so bikeComputerState can be ahead of mStopWatchDevice.
            DeviceType.M1, DeviceType.ROCK_M1, DeviceType.M2, DeviceType.M3, DeviceType.M1PRO, DeviceType.M5, DeviceType.M6, DeviceType.M50, DeviceType.M7, DeviceType.P6, DeviceType.P2 -> {  // 码表
                // After the stopwatch is deleted, neither mStopWatchDevice nor bikeComputerState
                // is updated, so late callbacks cannot bring it back.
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
        // User info is cleared before the splash screen starts.
        clearUserInfo()
        ContextProvider.getApplicationContext().let {
            val intent = Intent(it, SplashActivity::class.java)
            // CLEAR_TASK removes the existing activities so the splash screen starts alone.
            // NEW_TASK is needed when starting from the application context.
            intent.flags =
                (Intent.FLAG_ACTIVITY_CLEAR_TASK
                        or Intent.FLAG_ACTIVITY_NEW_TASK)
            it.startActivity(intent)
        }
    }

    fun openBluetooth() {
        getRepo().openBluetooth()
    }
}
