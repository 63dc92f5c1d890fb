package com.oblebex.rider.model

import android.os.Bundle
import android.os.Handler
import com.oblebex.rider.base.BaseViewModel
import com.oblebex.rider.base.livedata.UnPeekLiveData
import com.oblebex.rider.entity.FITRecord
import com.oblebex.rider.entity.SyncState
import com.oblebex.rider.extensions.className
import com.oblebex.rider.extensions.safeToInt
import com.oblebex.rider.model.devices.DownLoadFitFileResult
import com.oblebex.rider.model.devices.FIT_LIST_FILE_NAME
import com.oblebex.rider.model.devices.FileReceiveState
import com.oblebex.rider.model.devices.SyncFitFileProgress
import com.oblebex.rider.utils.ByteUtil
import com.oblebex.rider.utils.LogHelper
import java.io.FileOutputStream
import java.util.Formatter
import kotlin.math.roundToInt

/**
 * Receives FIT files from the stopwatch device: link callbacks fill 1024-byte blocks, and a
 * background handler thread writes them to disk and parses the record list.
 */
class GlobalViewModel : BaseViewModel() {
    internal val TAG = this.className()

    private fun handleStep3ReceiveStxData(bs: ByteArray) {
        // A lone byte of 75 during a transfer is taken as the device starting a ride, so the link
        // is dropped rather than continuing the download.
        if(bs.size==1&&bs[0].safeToInt() == 75){
            LogHelper.loge(TAG,"fit transfer,but start ride, disconnect device")
            mStopWatchDevice.value?.let { disconnectDevice(it) }
            return
        }
        if (checkEOT(bs)) {
            handleReceiveEOT()
            return
        } else {
            // The counter is left at 1024 only after a block passed its CRC, so the next packet
            // first hands that block to the save thread. The copy is needed because
            // receivedByteData is overwritten below while the save thread may still be writing. A
            // block that failed its CRC was reset to 0 and is never flushed.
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
            if (dataPacketCounter == 0) {
                val pkgData = if (isFastFitSyncMode()) {
                    // The fast mode header is two marker bytes and a three-byte sequence number,
                    // so anything under 5 bytes cannot be a first packet.
                    if (bs.size < 5) {
                        LogHelper.loge(TAG, "received pkg too short, size = ${bs.size}")
                        return
                    }
                    val pkgHeader = bs.slice(0..1).toByteArray()
                    val pkgSeq = ByteUtil.getUnsignedThreeByteIntLittleEndian(
                        bs.slice(2..4).toByteArray()
                    )
                    // The sequence must be exactly one past the last block that passed its CRC, so
                    // a repeated or skipped block is rejected. For example, bytes 03 00 00 read
                    // little-endian give sequence 3, which is accepted only after two good blocks.
                    if (pkgHeader.contentEquals(byteArrayOf(0x55, 0xAA.toByte()))
                        && pkgSeq == receivedPacketCount + 1
                    ) {
                        mainHandler.removeMessages(MSG_NAK_SEQ)
                        LogHelper.logd(TAG, "received expected pkg header, pkgSeq = $pkgSeq, expected pkgSeq = ${receivedPacketCount + 1}")
                        bs.slice(5 until bs.size).toByteArray()
                    } else {
                        // A pending MSG_NAK_SEQ means a NAK for this sequence is already waiting
                        // on its timeout, so further mismatches send no duplicate NAK.
                        if (mainHandler.hasMessages(MSG_NAK_SEQ)) {
                            LogHelper.logd(TAG, "nak retry, ignore")
                        } else {
                            LogHelper.loge(TAG, "received unexpected pkg header, pkgHeader = ${ByteUtil.byteArrayToHexString(pkgHeader)}, pkgSeq = $pkgSeq, expected pkgSeq = ${receivedPacketCount + 1}")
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
                    // Outside fast mode the first packet carries a 3-byte header that is not part
                    // of the block.
                    bs.slice(3 until bs.size).toByteArray()
                }
                // The payload is copied to offset 0 of the block buffer, so it must fit in that
                // buffer.
                if (pkgData.size > receivedByteData.size) {
                    LogHelper.loge(TAG, "received pkg too long, size = ${pkgData.size}")
                    return
                }
                java.lang.System.arraycopy(pkgData, 0, receivedByteData, 0, pkgData.size)
                dataPacketCounter += pkgData.size

                LogHelper.logd(TAG, "received byte count: $dataPacketCounter， inc size 1 = ${pkgData.size}")
            } else if ((bs.size + dataPacketCounter) < 1024) {
                java.lang.System.arraycopy(bs, 0, receivedByteData, dataPacketCounter, bs.size)
                dataPacketCounter += bs.size
                LogHelper.logd(TAG, "received byte count: $dataPacketCounter， inc size 2 = ${bs.size}")
            } else if ((bs.size + dataPacketCounter) > 1024) {
                // 最后一个包

                val sl = 1024 - dataPacketCounter
                val lastPkgData = bs.slice(0 until sl).toByteArray()

                java.lang.System.arraycopy(lastPkgData, 0, receivedByteData, dataPacketCounter, sl)
                dataPacketCounter += lastPkgData.size
                LogHelper.logd(TAG, "received byte count: $dataPacketCounter， inc size 3 = ${lastPkgData.size}")
                // the two bytes after the block payload hold its CRC, high byte first
                val crcValid = bs.size >= sl + 2 &&
                        crcCheck(receivedByteData, (bs[sl].safeToInt().shl(8) + bs[sl + 1].safeToInt()))

                // A packet too short to hold both CRC bytes counts as a failed check.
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
                    // receivedPacketCount sets the sequence number expected next in fast mode, so
                    // it grows only for blocks that pass their CRC.
                    receivedPacketCount += 1
                    LogHelper.logd(TAG, "CRC check success, Send ACK --------------------------------------------------")
                    currentTransferDevice?.run {
                        // In fast mode the device keeps sending without a per-block ACK; only
                        // failures are answered, with a NAK.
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
        // Every packet that is accepted restores the retry budget and pushes the error watchdog
        // back.
        retryCount = DEFAULT_RETRY_COUNT
        mainHandler.removeCallbacks(downloadFitErrorTimer)
        mainHandler.postDelayed(downloadFitErrorTimer, BASE_OPT_TIME_OUT * 2)

    }

    private fun handleStep5Eot1(bs: ByteArray) {
        if (checkEOT(bs)) {
            LogHelper.logd(TAG, "receive eot1, enter STEP6_EOT2")
            currentTransferState = FileReceiveState.STEP6_EOT2
            currentTransferDevice?.run {
                sendACK(this)
                mainHandler.removeCallbacks(downloadFitErrorTimer)
                // The wait for the second EOT gets three base timeouts instead of the two used
                // between data packets.
                mainHandler.postDelayed(downloadFitErrorTimer, BASE_OPT_TIME_OUT * 3)
            }

        }
    }

    private fun handleStep6Eot2(bs: ByteArray) {
        val hex = ByteUtil.byteArrayToHexString(bs)
        // Only this exact byte sequence completes the transfer. Anything else is ignored and the
        // watchdog stays armed.
        if (hex == "0x040004") {
            LogHelper.logd(TAG, "receive eot2, receive succeed STEP6_EOT2")
            currentTransferState = FileReceiveState.STATE_INIT
            // Handler messages run in order, so the completion is handled after every data block
            // posted before it.
            val msg = saveFileHandler?.obtainMessage()
            msg?.let {
                it.what = MESSAGE_COMPLETE
                saveFileHandler?.sendMessage(it)
            }
            mainHandler.removeCallbacks(downloadFitErrorTimer)
        }
    }


    /**
     * Reset to DEFAULT_RETRY_COUNT whenever a packet is accepted.
     */
    var retryCount = 0

    val syncFitProgress = UnPeekLiveData<SyncFitFileProgress>()
    val downLoadFitSuccess = UnPeekLiveData<DownLoadFitFileResult>()
    val downLoadFitFail = UnPeekLiveData<DownLoadFitFileResult>()


    /**
     * All file writes and list parsing run on saveFileThread's looper, one message at a time, so
     * blocks reach the file in arrival order.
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
                                    // The file is opened in append mode for each block and closed
                                    // in finally, so each message adds to what earlier ones wrote.
                                    fileOutputStream =
                                        FileOutputStream(this, true)
                                    // Blocks are always 1024 bytes, but only totalByteCount bytes
                                    // are kept, so padding in the last block is dropped. For
                                    // example, total 2500 with 2048 already written leaves f = 452
                                    // of the final block. Once f reaches 0, extra blocks are
                                    // ignored.
                                    val f = totalByteCount - globalViewModel.receivedByteCount
                                    if (f > 0) {
                                        if (data.size <= f) {
                                            globalViewModel.receivedByteCount += data.size.toInt()
                                            fileOutputStream?.write(data)
                                        } else {
                                            globalViewModel.receivedByteCount += f
                                            fileOutputStream?.write(data.slice(0 until f).toByteArray())
                                        }

                                        // Percent of the file written, rounded. For example, 2048
                                        // of 2500 bytes gives 82.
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
                    msg.what == globalViewModel.MESSAGE_COMPLETE -> {
                        globalViewModel.receivedFile?.run {
                            if (globalViewModel.currentTransferFileName == FIT_LIST_FILE_NAME) {
                                try {

                                    // Cleared before parsing, so a parse failure still leaves no
                                    // transfer name set.
                                    globalViewModel.currentTransferFileName = ""
                                    val text = readText(Charsets.UTF_8)
                                    // The list file is padded with NUL bytes, which would
                                    // otherwise end up in the last entry.
                                    val readText = text.trim { c -> c == '\u0000' }
                                    LogHelper.logd(globalViewModel.TAG, "fit record list:\n$readText")
                                    val fitList = readText.split("\r\n")
                                    val recordList = ArrayList<FITRecord>()
                                    fitList.forEach {
                                        val f = it.split(" ")
                                        // Each line must be "name size" with exactly two fields.
                                        // The entry naming the list file itself is skipped.
                                        if (f.size == 2 && f[0] != com.oblebex.rider.model.devices.FIT_LIST_FILE_NAME) {
                                            // The size is shown in KB to one decimal place, so
                                            // "2048" becomes "2.0". A non-numeric size throws, and
                                            // the catch below abandons the whole list, so
                                            // syncFitFiles is not called.
                                            val size =
                                                Formatter().format("%.1f", f[1].toFloat() / 1024)
                                                    .toString()
                                            recordList.add(FITRecord(f[0], size, f[1].toInt()))
                                        }
                                    }

                                    val list = sortFitRecordList(recordList)
                                    recordList.clear()
                                    recordList.addAll(list)
                                    globalViewModel.fitRecords.postValue(recordList)

                                    LogHelper.loge(
                                        globalViewModel.TAG,
                                        "*** down load fit list success, begin to sync fit ***"
                                    )
                                    syncFitFiles(recordList)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                // An empty file counts as a failed download. The queue then moves
                                // on directly from this thread.
                                if (globalViewModel.receivedFile?.length() == 0L) {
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
                                } else {
                                    globalViewModel.downLoadFitSuccess.postValue(
                                        DownLoadFitFileResult(
                                            globalViewModel.currentTransferFileName,
                                            path,
                                            true
                                        )
                                    )
                                    globalViewModel.fitRecords.value?.forEach { record ->
                                        if (record.name == globalViewModel.currentTransferFileName) {
                                            /**
                                             * this is still the file captured by run, so clearing
                                             * receivedFile below does not change the path stored
                                             * here.
                                             */
                                            record.fitFilePath = this.path
                                            /**
                                             * Clearing the name inside the loop means only the
                                             * first record with a matching name is handled.
                                             */
                                            globalViewModel.currentTransferFileName = ""
                                            globalViewModel.currentTransferFitRecord = null
                                            globalViewModel.receivedFile = null

                                            val spendTime =
                                                System.currentTimeMillis() - globalViewModel.startSyncTime

                                            /**
                                             * Speed in KB/s. For example, 102400 bytes in 10000 ms
                                             * gives 100 KB over 10 s, which is 10 KB/s.
                                             */
                                            LogHelper.logd(
                                                globalViewModel.TAG,
                                                "success download fit file: ${record.name}， name = ${globalViewModel.mStopWatchDevice.value?.deviceName}, spendTime:$spendTime, speed= ${(globalViewModel.totalByteCount.toFloat() / 1024) / (spendTime / 1000f)}KB/s"
                                            )

                                            globalViewModel.mStopWatchDevice.value?.deviceName?.run {
                                                // Uploading and starting the next download are
                                                // posted to the main handler, so they run off the
                                                // save thread.
                                                globalViewModel.mainHandler.post {
                                                    // Records flagged isBadFit go to the error upload
                                                    // path, and nothing is kept from its result.
                                                    if(record.isBadFit){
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

                true
            }
        }

    }

}
