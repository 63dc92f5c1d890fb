package com.oblebex.rider.model

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.util.Consumer
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.BuildConfig
import com.oblebex.rider.base.BaseViewModel
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.base.livedata.UnPeekLiveData
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.FITRecord
import com.oblebex.rider.entity.SyncState
import com.oblebex.rider.extensions.className
import com.oblebex.rider.extensions.readInt
import com.oblebex.rider.model.devices.FileReceiveState
import com.oblebex.rider.repo.BLERepo
import com.oblebex.rider.repo.network.BaseResponse
import com.oblebex.rider.repo.network.CustomException
import com.oblebex.rider.utils.ByteUtil
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.P6Helper
import com.oblebex.rider.utils.P6Helper.ExtraInfo
import com.oblebex.rider.utils.toHexString
import notify.NotifyHandle
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.experimental.xor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

class GlobalViewModel : BaseViewModel() {
    private val TAG = className()

    private val repo: BLERepo by lazy { RepositoryFactory.getRepository(BLERepo::class.java) }

    private val mStopWatchDevice = UnPeekLiveData<Device>()
    private val _wifiNameState = MutableStateFlow("")
    private val _chargeStatue = MutableStateFlow(0)
    private val _deviceTimeState = MutableStateFlow(0L)
    private var currentTransferState = FileReceiveState.STATE_INIT
    private val fitRecords = UnPeekLiveData<ArrayList<FITRecord>>()

    private fun isFastFitSyncMode(): Boolean {
        return isM3OrM1PROType() || isM5Series() || isPowerMeter()
    }

    fun isSyncingFit(): Boolean {
        return syncState == SyncState.SYNCING
    }

    private fun isM3OrM1PROType(): Boolean {
        return mStopWatchDevice.value?.deviceType?.type == DeviceType.M3 ||
            mStopWatchDevice.value?.deviceType?.type == DeviceType.M1PRO
    }

    fun fetchFitRecordsFromDevice(device: BleDevice) {
        // Only STOP allows a new fetch; SYNCING and PAUSE both refuse.
        if (syncState != SyncState.STOP) {
            LogHelper.logd(TAG, "host is syncing now, do not sync again")
            return
        }

        logdTag("CHKCHK", "fetchFitRecordsFromDevice")
        syncState = SyncState.SYNCING
        fitSyncCache = FITSyncCache.NONE
        if (isP6Standard()) {
            if (isPowerMeter()) {
                syncFitFiles(setOf()) { true }
            } else {
                readP6ExtraInfo(device) { setDeviceStorage(it.remainingBytes, P6Helper.FIT_DATA_MAX_SIZE) }
            }
        } else {
            getSyncedFits()
            clearFitInfo(device)
        }
    }

    private fun readP6ExtraInfo(device: BleDevice, onSuccess: (ExtraInfo) -> Unit) {
        // The 04 report notify must be enabled before the extra-info read so the reply has a
        // listener.
        validate(
            flow { emit(register04Report(device)) }

                .liftIn(this) {
                    failure { throwable ->
                        LogHelper.loge(TAG, "empty flow failed: $throwable")
                    }

                    constraint(2048) { uploadException ->
                        syncState = SyncState.STOP
                        uploadException.exception?.let {
                            LogHelper.loge(TAG, "exitFitMode failed.", it)
                        } ?: run {
                            LogHelper.logw(TAG, "exitFitMode timeout, error: $uploadException")
                        }
                    }
                }
                .flowReadP6ExtraInfo(TAG, device)
                .cancellable()
                .onEach {
                    onSuccess(it)
                }
                .launch(this) TODO@{
                    // Failure sets STOP so a later fetchFitRecordsFromDevice is not refused as
                    // already syncing.
                    failure { throwable ->
                        syncState = SyncState.STOP
                        LogHelper.loge(TAG, "readP6ExtraInfo failed.", throwable)
                    }

                    toast("readP6ExtraInfo failed 0x02")
                    return@TODO
                }
        )
    }

    private fun isS1Type(): Boolean {
        return mStopWatchDevice.value?.deviceType?.type == DeviceType.S1
    }

    private fun isP6Standard(): Boolean {
        return isPowerMeter() || isM5Series()
    }

    private var currentTransferFile: String? = null
    private var mSplitFileCount: Int = 0 // Track split files for current transfer
    private var prevSyncingStatus = false
    private var startSyncTime: Long = 0L
    private var fitSyncCache = FITSyncCache.NONE
    private var checkFileListDelay = 500L

    private suspend fun mergeFiles(fileNames: List<String>): String = withContext(Dispatchers.IO) {
        // Parts are joined in list order into "<first name>.tmp" in the cache dir, replacing any
        // earlier file. An empty list throws from first(), and a missing part throws when opened.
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

    private fun parseP2Info(buffer: ByteArray) {
        // Needs at least 26 bytes; a shorter buffer makes sliceArray throw. The value is scaled by
        // 1000, so 1000 becomes 1000000.
        _deviceTimeState.value = ByteUtil.getUnsigned32Bit(buffer.sliceArray(22..25)) * 1000
    }

    private fun parseP6Info(buffer: ByteArray) {
        // Needs at least 16 bytes, or sliceArray throws.
        _deviceTimeState.value = ByteUtil.getUnsigned32Bit(buffer.sliceArray(12..15)) * 1000
    }

    private fun parseM5WifiInfo(buffer: ByteArray) {
        // Byte 6 is the SSID length, and the SSID fills bytes 7..len+6. For example, len 4 reads
        // bytes 7 to 10. A length running past the buffer throws.
        val len = ByteUtil.getUnsigned8Bit(buffer[6])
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

    private fun handleP6Message(buffer: ByteArray) {
        logdTag(TAG, "P6 message:${buffer.byteArrayToString()}")
        val opcode = buffer[2]
        when (opcode) {
            P6Helper.OPCODE_C2_GET_DEVICE_INFO_FROM_P6 -> {
                LogHelper.logdTag("P609R", "P6 parseP6DeviceInfo, buffer size:${buffer.size}")
                parseP6Info(buffer)
            }
            P6Helper.OPCODE_C6_GET_GPS_INFO_FROM_P6 -> {
                parseP2Info(buffer)
            }
        }
        // The debug parsers get copies, so they cannot change the buffer.
        if (BuildConfig.DEBUG) {
            buffer.copyOf().parseP6StatusMessage()
            buffer.copyOf().parseP6SystemData()
        }
    }

    private fun onReceivedData(value: ByteArray) {
        // Any state not listed here drops the packet.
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

    private var mReadWriteNotify: NotifyHandle? = null
    private var mUartNotify: NotifyHandle? = null

    private fun registerNotify(device: BleDevice, callback: Consumer<String>) {
        // P6-standard devices need only the UART notify; the others need both handles. Either way
        // the callback fires once with "", right away if already registered.
        if (isP6Standard()) {
            if (mUartNotify != null) {
                LogHelper.logd(TAG, "GlobalViewModel stop watch notify has registered: ${device.e()}")
                callback.accept("")
                return
            }
        } else {
            if (mReadWriteNotify != null && mUartNotify != null) {
                LogHelper.logd(TAG, "GlobalViewModel stop watch notify has registered: ${device.e()}")
                callback.accept("")
                return
            }
        }

        LogHelper.logd(TAG, "GlobalViewModel register stop watch notify: ${device.e()}")
        mUartNotify = repo.registerNotify(
            "6E400003-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", device, { data ->
                if (data.size >= 2 && data[0].toHexString().uppercase() == "AA" && data[1].toHexString().uppercase() == "BB" && currentTransferState == FileReceiveState.STATE_INIT) {
                    // AA BB xx xx 00 00 6A 18 c4 7c 18 aa 85 fe, discard unknown data before  ACK
                } else if (data.size >= 2 && data[0].toHexString().uppercase() == "BB" && data[1].toHexString().uppercase() == "AA" && currentTransferState == FileReceiveState.STATE_INIT) {
                    // BB AA 2d bb 00 01 02 2d,  discard unknown data before ACK
                } else {
                    // Frames that pass the P6 validity check go to the P6 handler. Everything else
                    // drives the file-transfer state machine.
                    if (P6Helper.getP6DataValid(data)) {
                        handleP6Message(data)
                    } else {
                        LogHelper.logd(TAG, "notify data = ${ByteUtil.byteArrayToString(data)}")
                        onReceivedData(data)
                    }
                }
            }, {
                // The 04 notify is registered only after the 03 registration succeeds, so the
                // callback waits for both.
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
                            LogHelper.logd(TAG, "GlobalViewModel register stop watch notify success: ${device.e()}")
                            callback.accept("")
                        }
                    )
                } else {
                    LogHelper.logd(TAG, "GlobalViewModel register stop watch notify success: ${device.e()}")
                    callback.accept("")
                }
            })
    }

    private suspend fun register04Report(device: BleDevice) = suspendCancellableCoroutine<Unit> { cont ->
        repo.registerNotify(
            "6E400004-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
            device, {
                // Reports are routed by the device type current at arrival, not at registration.
                if (isPowerMeter()) {
                    handleP6Report(it)
                } else if (isM5Series()) {
                    handleM5Report(it)
                }
            }, {
                LogHelper.logd(TAG, "registerReport notify success")
                // The isActive checks stop a second resume, or a resume after cancellation, if the
                // callbacks fire late or more than once.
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

    private var readExtraInfoDeferred: CompletableDeferred<ExtraInfo>? = null

    private fun parseExtraInfo(data: ByteArray) = kotlin.runCatching {
        val offset = P6Helper.DATA_HEADER_SIZE + 2
        val buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).apply { position(offset) }
        // Fields sit after the header plus two bytes and are little-endian. The mask keeps
        // remainingBytes unsigned: bytes FF FF FF FF read as -1 and become 4294967295.
        ExtraInfo(
            fitCount = buffer.readInt(2),
            remainingBytes = buffer.int.toLong() and 0xffffffffL
        )
    }.onSuccess {
        LogHelper.logd(TAG, "parseExtraInfo $it")
        // Only a zero FIT count means the clear worked. Any other count, or a short buffer that
        // fails to parse, fails the pending deferred. If no deferred is set, nothing is completed.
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

    fun isPowerMeter(): Boolean {
        // With no device or device type this returns false.
        return mStopWatchDevice.value?.deviceType?.type?.let {
            when (it) {
                DeviceType.GEOID_1,
                DeviceType.GEOID_3,
                DeviceType.GEOID_4,
                DeviceType.GEOID_2,
                DeviceType.GEOID_1_P -> true
                else -> false
            }
        } == true
    }

    fun isM5Series(): Boolean {
        return mStopWatchDevice.value?.deviceType?.type?.let {
            when (it) {
                DeviceType.M5 -> true
                else -> false
            }
        } == true
    }

    /**
     * 0x15 and 0x06 are the ASCII NAK and ACK control bytes.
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

    private fun sendCommand(command: Int, query: String, device: BleDevice) {
        // An empty query still takes one payload byte (0x00), so every frame is at least three
        // bytes. A non-empty query is counted in UTF-8 bytes, not characters.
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

        // BCC is the XOR of every byte before the last slot, command included. With command 0xCE
        // and an empty query the frame is CE 00 CE; with 0xCC it is CC 00 CC.
        var dataBCC = value[0]
        for (i in 1..queryByteArrayLength) {
            dataBCC = dataBCC xor value[i]
        }
        value[queryByteArrayLength + 1] = dataBCC
        // P6-standard devices take commands on 6E400002, the others on 6E400004. The trailing
        // lambda sends the same bytes again with no further lambda, so one frame goes out at most
        // twice.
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

    fun exitFitSync(needResumeSettings: Boolean = true, switchDevice: Boolean = false) {
        /**
         * Quit sync mode, write 0xce  data (without parameters)
         */
        logdTag(TAG, "<<<<<exitFitMode>>>>>")
        mStopWatchDevice.value?.device?.let {
            syncState = SyncState.STOP
            if (isP6Standard()) {
                exitFit()
                unregisterNotify(
                    switchDevice = switchDevice,
                    needResumeSettings = needResumeSettings && prevSyncingStatus && isConnected()
                )
            } else {
                // Non-P6 devices leave sync mode with command 0xCE and no parameters.
                sendCommand(0xce, "", it)
            }
        }
    }

    fun resumeSyncFitFiles() {
        if (!isFastFitSyncMode()) return

        // Posting to the main looper runs the check and fetch on the main thread.
        Handler(Looper.getMainLooper()).post {
            if (prevSyncingStatus && !isSyncingFit()) {
                // The flag is cleared before fetching, so a repeated call does not start a second
                // sync.
                prevSyncingStatus = false
                mStopWatchDevice.value?.device?.apply {
                    LogHelper.logd(className(), "******** settings update success, resume auto sync ********")
                    fetchFitRecordsFromDevice(this)
                }
            }
        }
    }

    fun clearFitInfo(device: BleDevice? = null) {
        LogHelper.logd(TAG, "clear fit info call")

        if (isP6Standard()) {
            val serviceUUID = P6Helper.TRANSFER_DEVICE_UUID_SERVICE
            val writeWithoutResponseCharacterUUID = P6Helper.TRANSFER_DEVICE_UUID_WRITE_WITHOUT_RESPONSE
            if (checkConnect(device)) {
                // A fresh deferred is created before the write, so the reply handled in
                // parseExtraInfo completes this request and not an earlier one.
                readExtraInfoDeferred = CompletableDeferred()
                repo.writeCharacterData(
                    serviceUUID,
                    writeWithoutResponseCharacterUUID,
                    device,
                    P6Helper.buildReadClearFitData(confirm = false),
                    { },
                    onFailure = {
                        LogHelper.loge(TAG, "sending buildReadClearFitData(confirm = false). onSuccess status: ${it.isSuccess}, e: $it")
                    }
                )
            } else {
                LogHelper.loge(TAG, "clearFitInfo: device not connected")
            }
        } else {
            // Send command to I5 device to delete historical FIT data
            mStopWatchDevice.value?.device?.let {
                // This branch always uses the stored stop-watch device and ignores the device
                // argument.
                sendCommand(0xcc, "", it)
            }
        }
    }

    fun clearFitInfo(block: () -> Unit) {
        clearFitInfo()
    }

    private fun runWithFitSyncHandling(block: () -> Unit) {
        val stopWatch = mStopWatchDevice.value
        LogHelper.logd(TAG, "runWithFitSyncHandling: device:${stopWatch?.device?.key} connected:${isConnected()}")

        // The block runs at once unless the device is connected, uses fast sync and has not
        // stopped.
        stopWatch?.device
            ?.takeIf { it.isConnected() }
            ?.takeIf { isFastFitSyncMode() }
            ?.takeUnless { syncState == SyncState.STOP }
            ?.also { device ->
                Log.e(TAG, "runWithFitSyncHandling syncState: $syncState")
                (!prevSyncingStatus && isSyncingFit())
                    .also { prevSyncingStatus = it }
                    .takeIf { it }
                    ?.also {
                        logdTag(TAG, "******** pause sync when settings update ********")
                        // PAUSE is set before the pause starts. The block then runs from the pause
                        // callback, after exit has been sent.
                        syncState = SyncState.PAUSE
                        pauseSyncFitFiles { block() }
                    } ?: block()
            } ?: block()
    }

    fun pauseSyncFitFiles(callback: Consumer<String>? = null) {
        mStopWatchDevice.value?.device?.let { device ->
            registerNotify(device) {
                exitFitSync(switchDevice = false)
                callback?.accept("")
                // records interrupted by the pause go back to the pending queue
                fitRecords.value?.forEach { record ->
                    if (record.state == SyncState.SYNCING) {
                        /**
                         * Interrupted records restart from zero progress when sync resumes.
                         */
                        record.state = SyncState.PENDING_SYNC
                        record.uploadProgress = 0
                    }
                }
            }
        }
    }

    fun saveGNSSInfo(request: suspend () -> BaseResponse<String>, callback: Consumer<String>) {
        launchRequest(request, { response: BaseResponse<String> ->
            callback.accept(response.data)
        }, { error: CustomException ->
            LogHelper.loge(TAG, "saveGNSSInfo fail ${error.errorMessage}")
            // Success and failure both reach the same callback as a string, so the caller cannot
            // tell them apart by type.
            callback.accept(error.errorMessage)
        })
    }

    fun refreshStopWatchData() {
        LogHelper.logd(TAG, "refreshStopWatchData...")
        mStopWatchDevice.value?.device ?: return
    }
}
