package com.oblebex.rider.model

import android.os.Handler
import android.os.HandlerThread
import androidx.core.util.Consumer
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.BaseViewModel
import com.oblebex.rider.base.livedata.UnPeekLiveData
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.FITRecord
import com.oblebex.rider.entity.Record
import com.oblebex.rider.entity.SyncState
import com.oblebex.rider.entity.event.UploadFitEvent
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.className
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.devices.FileReceiveState
import com.oblebex.rider.model.devices.SyncFitFileProgress
import com.oblebex.rider.repo.BleConfig
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.utils.ByteUtil
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil
import com.tlz.andbase.post
import java.io.File
import kotlin.math.roundToInt

class GlobalViewModel : BaseViewModel() {

    internal val TAG = className()


    private lateinit var mStopWatchDevice: UnPeekLiveData<Device>


    //transfer fit file name.
    private lateinit var currentTransferFileName: String
    private lateinit var currentTransferState: FileReceiveState

    private var receivedByteCount: Int = 0
    private var receivedFileSizeByteCount: Int = 0
    private var totalByteCount: Int = 0
    private var dataPacketCounter: Int = 0
    private var receivedPacketCount: Int = 0

    private lateinit var deviceRepo: DeviceRepo

    private var saveFileThreadStarted = false
    private var saveFileThread: HandlerThread? = null
    private var receivedFile: File? = null

    private val BASE_OPT_TIME_OUT: Long

    private val MSG_NAK_SEQ: Int

    private var currentTransferDevice: BleDevice? = null
    private var currentTransferFitRecord: FITRecord? = null

    private var DEFAULT_RETRY_COUNT: Int
    private var retryCount: Int

    private lateinit var mainHandler: Handler

    private lateinit var downloadFitErrorTimer: Runnable

    private fun sendNakCallback(model: GlobalViewModel, bleDevice: BleDevice, data: ByteArray, sta: Consumer<String>?, access: ByteArray) {
        model.repo.writeCharacterData("6E400002-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", bleDevice, data, sta)
    }

    private fun sendNAKWithSeqWithTimeOut(bleDevice: BleDevice, seq: Int) {
        val seqLoBytes = ByteUtil.intToUnsignedLittleEndian3Bytes(seq)
        // The frame is four bytes: 0x15 followed by the three bytes ByteUtil returns for seq.
        val sendData = byteArrayOf(0x15.toByte(), seqLoBytes[0], seqLoBytes[1], seqLoBytes[2])

        repo.writeCharacterData(
                "6E400002-B5A3-F393-E0A9-E50E24DCCA9E",
                "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
                bleDevice,
                sendData
        )

        // Each NAK re-arms a single MSG_NAK_SEQ timeout of three times BASE_OPT_TIME_OUT and drops
        // any earlier one.
        mainHandler.removeMessages(MSG_NAK_SEQ)
        mainHandler.sendEmptyMessageDelayed(MSG_NAK_SEQ, BASE_OPT_TIME_OUT * 3)
    }

    private fun sendStopCmdCallback(model: GlobalViewModel, bleDevice: BleDevice, data: ByteArray, sta: Consumer<String>?, access: ByteArray) {
        model.repo.writeCharacterData("6E400002-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", bleDevice, data, sta)
    }

    private fun sendTransferDataTrigger(data: String, bleDevice: BleDevice, sta: Consumer<String>? = null) {
        val sendData = data.toByteArray()
        // The trailing consumer repeats the identical write with the same callback. When it is
        // invoked is up to writeCharacterData.
        repo.writeCharacterData("6E400002-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", bleDevice, sendData, sta,
                Consumer {
                    repo.writeCharacterData("6E400002-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", bleDevice, sendData, sta)
                }
        )
    }

    private fun syncFitFilesErrorCallback(model: GlobalViewModel, it: String) {
        LogHelper.logd(TAG, "syncFitFiles, get sync record state from server fail")
    }

    /**
     * the query sync state from server
     */
    private fun syncFitFilesCallback(isManualSync: Boolean, manualSyncFitRecord: FITRecord?, records: List<FITRecord>?, model: GlobalViewModel, it: String) {
        // In a manual sync, the one record is queued unless the server list already has a record
        // with the same name in SYNCED state. Throws if records is null.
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
            // Only NOT_SYNCED records are queued. Throws if records is null.
            for (r in records!!) {
                if (r.state == SyncState.NOT_SYNCED && r.state != SyncState.DELETED) {
                    fitRecordsPendingSync.add(r)
                }
            }
            syncFitFilesInternal(fitRecordsPendingSync, isManualSync)
        }
    }

    private fun syncFitFilesInternal(fitRecordsPendingSync: List<FITRecord>, isManualSync: Boolean) {
        // With auto sync off, only a manual sync may proceed. The list is reposted unchanged so
        // observers still refresh.
        if (!isManualSync && !isAutoSyncEnable()) {
            LogHelper.loge(TAG, "syncFitFiles, auto sync not enable")
            fitRecords.postValue(fitRecords.value)
            return
        }
        if (!isManualSync) {
            LogHelper.loge(TAG, "syncFitFiles, clear download queue")
            // An auto sync rebuilds the queue from scratch, while a manual sync appends to what is
            // already queued.
            mDownLoadQueue.clear()
        }

        for (r in fitRecordsPendingSync) {
            if (r.manualSync) {
                r.state = SyncState.MANUAL_PENDING_SYNC
            } else {
                r.state = SyncState.PENDING_SYNC
            }
            // Duplicates are found by name. The state above is still changed for a record that is
            // already queued.
            val exist = mDownLoadQueue.firstOrNull { fr -> fr.name == r.name }
            if (exist == null) {
                mDownLoadQueue.add(r)
            }
        }
        fitRecords.postValue(fitRecords.value)

        // An auto sync always starts the next download. A manual append starts one only when
        // currentTransferFileName is empty; otherwise the record waits in the queue.
        if (!isManualSync || currentTransferFileName == "") {
            if (mDownLoadQueue.isEmpty()) {
                LogHelper.logd(TAG, "syncFitFiles, all files has been synced")
            } else {
                LogHelper.loge(TAG, "syncFitFiles, list file: ")
                for (q in mDownLoadQueue) {
                    LogHelper.loge(TAG, "   " + q.name)
                }
                if (!mDownLoadQueue.isEmpty()) {
                    // The queue is FIFO, and one file is transferred at a time.
                    val r: FITRecord = mDownLoadQueue.removeAt(0)
                    syncFitRecord(r)
                }
            }

        } else {
            LogHelper.logd(TAG, "syncFitFiles, manual append record, sync is ongoing")
        }
    }

    private fun syncFitRecord(r: FITRecord) {
        if (!stopWatchConnected()) {
            LogHelper.loge(TAG, "syncFitRecord, device disconnected")
            return
        }

        // A manually requested record goes ahead even with auto sync off. Otherwise the whole
        // queue is dropped.
        if (isAutoSyncEnable() || r.manualSync) {
        } else {
            LogHelper.loge(TAG, "syncFitRecord, auto sync not enable and clear download queue")
            mDownLoadQueue.clear()
            syncingFit.postValue(SyncState.NOT_SYNCED)
            return
        }

        val downloadSaveFolder = File(File(BleConfig.BASE_DIR_PATH), "fits/")
        val targetFile = File(downloadSaveFolder, r.name)
        // The record name becomes a file name under fits/, so any name that escapes that folder is
        // marked SYNC_FAIL before anything is deleted or created.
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
            saveFileThreadStarted = true
            LogHelper.logd(TAG, "start file save thread")
            saveFileThread = HandlerThread("saveFileThread")
            saveFileThread!!.start()
            initHandler()
        }

        // Throws if no stopwatch device is set.
        val bleDevice = mStopWatchDevice.value!!.device!!

        r.state = SyncState.SYNCING
        // The manual flag is cleared here, so if this record is queued again later it gets
        // PENDING_SYNC.
        r.manualSync = false
        r.badFit = false

        // All transfer counters are reset before the first command, so nothing carries over from
        // the previous file.
        retryCount = DEFAULT_RETRY_COUNT
        dataPacketCounter = 0
        receivedByteCount = 0
        totalByteCount = 0
        receivedPacketCount = 0
        receivedFileSizeByteCount = 0
        currentTransferDevice = bleDevice
        currentTransferFitRecord = r
        currentTransferFileName = r.name

        // The state is set before the command is sent, so it is already in place when the reply is
        // handled.
        currentTransferState = FileReceiveState.STEP0_GET_DEVICE_STATUS
        sendCommand(0xFF, "", bleDevice)

        if (!downloadSaveFolder.exists()) downloadSaveFolder.mkdirs()
        receivedFile = targetFile

        // Any earlier partial file is discarded, so the download always starts from an empty file.
        if (receivedFile!!.exists()) receivedFile!!.delete()
        receivedFile!!.createNewFile()

        // Removing the callback first leaves at most one error timer pending. It fires after three
        // times BASE_OPT_TIME_OUT.
        mainHandler.removeCallbacks(downloadFitErrorTimer)
        mainHandler.postDelayed(downloadFitErrorTimer, BASE_OPT_TIME_OUT * 3)
    }

    /**
     * The separator is appended so that a sibling such as "fits2/x" does not match the "fits/"
     * prefix. Canonical paths resolve "..", so a name like "../x.fit" is rejected because it
     * canonicalises to a file outside the folder.
     */
    private fun isInsideFolder(folder: File, file: File): Boolean {
        val basePath = folder.canonicalPath + File.separator
        return file.canonicalPath.startsWith(basePath)
    }

    private fun uploadRecordFile(accessToken: String, path: String, listener: Consumer<Record>) {
        val recordFile = File(path)
        val recordFileName: String = recordFile.name
        deviceRepo.syncRecordFile(
                if (isPowerMeter()) 2 else 1,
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
                                        // The local copy is removed only after a successful
                                        // upload. On failure the file stays on disk.
                                        val succeedDeleteLocalFitFile = recordFile.delete()
                                        LogHelper.logd(TAG, "upload normal fit success, delete local fit file: $recordFileName isDelSucceed:$succeedDeleteLocalFitFile")
                                    }
                                    // The first four characters and the next two are parsed as
                                    // integers. This needs at least six characters; a non-numeric
                                    // prefix throws and is caught, so no event is posted.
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
                        // The listener is called only when the response carries data; a null
                        // result does nothing here.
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

                    // One specific error code gets the parse-failure text. An empty error message
                    // gets the unknown-error text, and everything else gets the generic
                    // server-failure text.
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
                    // Upload progress fills the last quarter of the bar, from 75 to 100. For
                    // example, it = 50 gives 75 + 12.5 rounded = 88, and it = 100 gives 100.
                    val uploadProgress = (75 + (it * 0.25).roundToInt())
                    val recordList = fitRecords.value
                    if (recordList != null) {
                        for (record in recordList) {
                            // This only runs while the record is SYNCING and below 100, so a late
                            // progress event cannot pull a finished record back from 100.
                            if (record.name == recordFileName && record.state == SyncState.SYNCING && record.uploadProgress < 100) {
                                record.uploadProgress = uploadProgress
                                LogHelper.logd(TAG, "upload progress = $uploadProgress, fileName = $recordFileName")
                                syncFitProgress.postValue(SyncFitFileProgress(uploadProgress, recordFileName))
                            }
                        }
                    }
                })
    }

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
                                    // Even a successful upload of a bad fit leaves the record
                                    // SYNC_FAIL, and the local file is not deleted.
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

    private fun syncTimeCallback(it: String) {
    }

    private fun sortFitRecordList(remoteRecords: List<FITRecord>): List<FITRecord> {

        val recordListNotManual = ArrayList<FITRecord>()
        val recordListIsManual = ArrayList<FITRecord>()
        for (r in remoteRecords) {
            // Names of exactly 18 characters come first, sorted by name in descending order. All
            // other names follow in their input order.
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

}
