/*
 * Drives a BLE device from the UI layer: it checks the server for firmware updates, downloads and
 * flashes firmware, reads version and battery values, and moves setting, page-config and ANT
 * device XML files to and from the device over one write characteristic and one notify
 * characteristic. Outgoing files are serialized to XML, announced by a header packet carrying size
 * and CRC, then sent in 99-byte chunks. Each chunk is released by the next device notification and
 * guarded by a 3-second retry timer. Incoming chunks are appended to a file by a background
 * HandlerThread, then trimmed and parsed into LiveData. A single currentSettingState field routes
 * every notification, so registerNotify must be active before a transfer starts, and only one
 * transfer at a time is tracked.
 */
package com.oblebex.rider.model.devices

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import android.util.Xml
import androidx.core.util.Consumer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.clj.fastble.callback.BleNotifyCallback as NotifyCallback
import cn.leancloud.AVFile
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.BaseViewModel
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.base.livedata.UnPeekLiveData
import com.oblebex.rider.entity.AntDevice
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.entity.DeviceConfigInfo
import com.oblebex.rider.entity.DeviceConfigPageInfo
import com.oblebex.rider.entity.DeviceSettingsInfo
import com.oblebex.rider.entity.DeviceTypeInfo
import com.oblebex.rider.entity.ServerDeviceSoftware
import com.oblebex.rider.entity.request.DeviceReq
import com.oblebex.rider.entity.resp.UpdateResult
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.resumeWhenActive
import com.oblebex.rider.extensions.safeToInt
import com.oblebex.rider.repo.BLERepo
import com.oblebex.rider.repo.BleConfig
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.service.DfuService
import com.oblebex.rider.utils.ByteUtil
import com.oblebex.rider.utils.DeviceTypeHelper
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil
import com.oblebex.rider.utils.toHexString
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import no.nordicsemi.android.dfu.DfuLogListener
import no.nordicsemi.android.dfu.DfuProgressListener
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Most state below (transfer device, byte buffer, chunk index, retry count, state) is shared
 * between the public entry points, the notify callback, the main-thread retry timer and the
 * save-file thread, so a new transfer overwrites whatever the previous one left.
 */
class M1ViewModel : BaseViewModel() {

    private val bleRepo: BLERepo = RepositoryFactory.getRepository(BLERepo::class.java)

    private val deviceRepo = RepositoryFactory.getRepository(DeviceRepo::class.java)

    /**
     * Filled by handleM5UpdateResults or handleNormaUpdateResults from the chosen update entry,
     * and later passed to downloadFile; it stays null until a check reports an update.
     */
    var avFileSoftware: AVFile? = null
    /**
     * Size reported by the server for the chosen update entry, stored alongside avFileSoftware.
     */
    var softwareFileSize = 0L

    /**
     * Routes each UART notification in parseUartData; it is changed by the fetch/update entry
     * points, by parseUartData itself and by sendSettingsInfoPacket and sendSettingsInfoFail.
     */
    private var currentSettingState = SettingsInfoState.STATE_IDLE

    /**
     * Starts at -1 and is replaced by the first byte of a successful readBattery read.
     */
    var battery = MutableLiveData<Int>(-1)
    val softwareVersion = UnPeekLiveData<String>()
    var newSoftwareVersion = UnPeekLiveData<String>()
    var softwareVersionInfo = ""
    /**
     * Receives UpgradeResult values from the DFU progress listener, with states taken from the
     * companion constants.
     */
    val upgradeState = MutableLiveData<UpgradeResult>()
    val downloadProgress = MutableLiveData<Int>()
    /**
     * Holds 10..100, rescaled from the DFU percentage in onProgressChanged.
     */
    val upgradeProgress = MutableLiveData<Int>()
    val deviceSettingInfo = MutableLiveData<DeviceSettingsInfo>()
    val mDeviceConfigInfo = MutableLiveData<DeviceConfigInfo>()
    val antDeviceList = MutableLiveData<List<AntDevice>>()
    val connectAntDeviceResult = MutableLiveData<Boolean>()
    val updateSettingResult = MutableLiveData<Boolean>()
    /**
     * Holds the beta firmware entry found by fetchBetaFirmware; a failed fetch leaves the previous
     * value in place, so clearBetaInfo is the only way back to null.
     */
    val betaUpdateInfo = MutableStateFlow<UpdateResult?>(null)


    /**
     * Asks the server whether the device needs new firmware and records the matching package in
     * the fields above. Returns data.isUpdate on a successful response; any other outcome ends in
     * an exception, either rethrown after logging or the generic one at the end, so callers must
     * catch.
     */
    suspend fun checkSoftwareVersion(
        deviceType: String,
        hardware: String,
        sn: String
    ): Boolean {
        try {
            // The serial number and device type are split into the three codes the request needs.
            val (snCH, deviceTypeCode, deviceCode) = DeviceTypeHelper.getVersions(deviceType, sn)

            val isM5Series = DeviceTypeHelper.isM5Series(deviceType)

            val param = DeviceReq(
                snCH, deviceType, hardware, deviceTypeCode, deviceCode
            )

            // Runs before the normal check and never throws out, so a beta failure cannot stop the
            // regular update check.
            fetchBetaFirmware(param)

            val result =
                deviceRepo.hardwareIsUpdate(null, param)
            val data = result.data
            if (result.isSuccess && data != null) {
                // 解析结果
                val updateResults = data.updateResults
                data.run {
                    // An update flag with an empty result list returns true without touching
                    // newSoftwareVersion or avFileSoftware, so those keep their earlier values.
                    if (isUpdate && !updateResults.isNullOrEmpty()) {
                        if (isM5Series) {
                            handleM5UpdateResults(updateResults)
                        } else {
                            handleNormaUpdateResults(updateResults)
                        }
                    }
                }
                return data.isUpdate
            }
        } catch (ex: Exception) {
            LogHelper.loge(TAG, Log.getStackTraceString(ex))
            throw ex
        }
        // Reached when the call succeeded but returned no data or a failure flag.
        throw Exception("checkSoftwareVersion error")
    }

    /**
     * Looks up a beta build on the IO dispatcher. require throws when no update is offered, and
     * first throws when no entry of the wanted type exists; both, like a null list, are caught by
     * runCatching and only logged.
     */
    private suspend fun fetchBetaFirmware(req: DeviceReq) = withContext(Dispatchers.IO) {
        runCatching {
            val updateInfo = deviceRepo.fetchBetaFirmware(req)
            require(updateInfo.isUpdate)
            // M5-series devices take the "pkgB" package, all others the "dfu" package, the same
            // split used by the two handle functions below.
            val type = if (DeviceTypeHelper.isM5Series(req.hardwareType)) "pkgB" else "dfu"
            updateInfo.updateResults!!.first { it.type == type }
        }.apply {
            if (this.isSuccess) {
                betaUpdateInfo.value = getOrNull()
            }
            exceptionOrNull()?.let {
                LogHelper.loge(TAG, "fetchBetaFirmware failed:" + it.stackTraceToString())
            }
        }
    }

    fun clearBetaInfo() {
        betaUpdateInfo.value = null
    }

    fun clearData() {
        deviceSettingInfo.postValue(null)
    }

    fun clearSoftVersion() {
        softwareVersion.value = ""
    }

    /**
     * Picks the "pkgB" entry for M5-series devices. If several entries share that type, each
     * overwrites the fields, so the last one wins.
     */
    private fun handleM5UpdateResults(updateResults: List<UpdateResult>) {
        for (result in updateResults) {
            when (result.type) {
                "pkgB" -> {
                    newSoftwareVersion.value = result.version
                    softwareVersionInfo = result.info ?: ""
                    softwareFileSize = result.fileSize
                    avFileSoftware = AVFile(result.name, result.url)
                }
            }
        }
    }

    /**
     * Same as handleM5UpdateResults but for "dfu" entries; other types in the list are ignored.
     */
    private fun handleNormaUpdateResults(updateResults: List<UpdateResult>) {
        for (result in updateResults) {
            when (result.type) {
                "dfu" -> {
                    newSoftwareVersion.value = result.version
                    softwareVersionInfo = result.info ?: ""
                    softwareFileSize = result.fileSize
                    avFileSoftware = AVFile(result.name, result.url)
                }
            }
        }
    }


    /**
     * Requests a file from the device and prepares to receive it. Order matters: the save thread
     * and its handler must exist, and the target file must be emptied, before the request goes
     * out, because parseUartData forwards incoming chunks to that handler and they are appended,
     * not overwritten.
     */
    fun fetchDeviceSettingInfo(
        device: BleDevice,
        fileName: String,
        receiveFileType: Int
    ) {
        LogHelper.loge(TAG, "begin to download setting info")
        // Stored before the request so parseUartData can reject notifications for other file
        // types.
        mReceiveFileType = receiveFileType

        // A HandlerThread can be started only once, so this flag keeps later fetches from starting
        // it again.
        if (!startHandlerThread) {
            startHandlerThread = true
            LogHelper.loge(TAG, "start save settings file thread")
            saveFileThread.start()
            initHandler()
        }

        val baseDir = File(BleConfig.BASE_DIR_PATH)
        val fitsDir = File(baseDir, "fits/")
        if (!fitsDir.exists()) {
            fitsDir.mkdirs()
        }
        val file = File(fitsDir, fileName)
        // The save-thread handler writes to this field, and on completion the file name decides
        // which XML parser runs.
        settingsFile = file

        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()

        currentTransferDevice = device
        // With this state the first matching reply gets an ACK and moves the flow to
        // STATE_RECEIVING_SETTING.
        currentSettingState = SettingsInfoState.STATE_BEGIN_RECEIVE_SETTING
        // The request is three bytes: BB AA followed by the file type the device should send.
        val data = byteArrayOf(
            0xBB.toByte(),
            0xAA.toByte(),
            receiveFileType.toByte()
        )
        // 写入成功后延时 200ms 再写一次同样的请求
        bleRepo.writeCharacterData(
            "6E400002-B5A3-F393-E0A9-E50E24DCCA9E",
            "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
            device,
            data,
            null,
            {
                // Posted on the main looper; this is the same request sent a second time with no
                // callbacks.
                mainHandler.postDelayed({
                    bleRepo.writeCharacterData(
                        "6E400002-B5A3-F393-E0A9-E50E24DCCA9E",
                        "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
                        device,
                        data
                    )
                }, 200)
            }
        )
    }

    /**
     * Serializes the settings into a "setting" XML document and starts an upload. The tag names
     * match those parseSettingsXML reads, so a downloaded file can be edited and sent back. The
     * buffer, index 0 and retry count 3 must be set before the header goes out, because the
     * device's answer to it triggers the first chunk.
     */
    fun updateDeviceSettingInfo(settingsInfo: DeviceSettingsInfo, device: BleDevice) {
        currentTransferDevice = device
        val serializer = Xml.newSerializer()
        val outputStream = ByteArrayOutputStream()
        serializer.setOutput(outputStream, "UTF-8")

        serializer.startDocument("UTF-8", true)
        serializer.startTag(null, "sections")
        serializer.attribute(null, "category", "setting")
        serializer.startTag(null, "wheel_size")
        serializer.text(settingsInfo.wheelSize.toString())
        serializer.endTag(null, "wheel_size")

        serializer.startTag(null, "time_zone")
        serializer.text(settingsInfo.timeZone)
        serializer.endTag(null, "time_zone")

        serializer.startTag(null, "unit_speed")
        serializer.text(settingsInfo.speedUnit)
        serializer.endTag(null, "unit_speed")

        serializer.startTag(null, "unit_temp")
        serializer.text(settingsInfo.tempUnit)
        serializer.endTag(null, "unit_temp")

        serializer.startTag(null, "total_dis")
        serializer.text(settingsInfo.totalMileage)
        serializer.endTag(null, "total_dis")

        serializer.endTag(null, "sections")
        serializer.endDocument()
        outputStream.flush()
        // The whole upload is sent from this buffer; chunk N covers bytes (N-1)*99 up to N*99.
        settingInfoByteArray = outputStream.toByteArray()
        settingInfoByteArrayIndex = 0
        uploadDeviceFileErrorRetryCount = 3
        outputStream.close()

        currentTransferDevice = device
        // The next notification that passes the AA BB/BB AA filter is treated as the answer to the
        // header.
        currentSettingState = SettingsInfoState.STATE_BEGIN_SEND_SETTING
        sendSettingsInfoHeaderPacket(device, FILE_TYPE_SETTINGS)
    }

    /**
     * Builds a "config" XML with four pages of four sections each and uploads it like the settings
     * file. pageInfos must hold at least four entries, or indexing throws before anything is sent;
     * any extra entries are not written.
     */
    fun updateDeviceConfigInfo(deviceConfigInfo: DeviceConfigInfo, device: BleDevice) {
        currentTransferDevice = device
        val serializer = Xml.newSerializer()
        val outputStream = ByteArrayOutputStream()
        serializer.setOutput(outputStream, "UTF-8")

        serializer.startDocument("UTF-8", true)
        serializer.startTag(null, "sections")
        serializer.attribute(null, "category", "config")

        serializer.startTag(null, "page_one")
        serializer.startTag(null, "section_one")
        serializer.text(deviceConfigInfo.pageInfos[0].sectionOne)
        serializer.endTag(null, "section_one")
        serializer.startTag(null, "section_two")
        serializer.text(deviceConfigInfo.pageInfos[0].sectionTwo)
        serializer.endTag(null, "section_two")
        serializer.startTag(null, "section_three")
        serializer.text(deviceConfigInfo.pageInfos[0].sectionThree)
        serializer.endTag(null, "section_three")
        serializer.startTag(null, "section_four")
        serializer.text(deviceConfigInfo.pageInfos[0].sectionFour)
        serializer.endTag(null, "section_four")
        serializer.endTag(null, "page_one")

        serializer.startTag(null, "page_two")
        serializer.startTag(null, "section_one")
        serializer.text(deviceConfigInfo.pageInfos[1].sectionOne)
        serializer.endTag(null, "section_one")
        serializer.startTag(null, "section_two")
        serializer.text(deviceConfigInfo.pageInfos[1].sectionTwo)
        serializer.endTag(null, "section_two")
        serializer.startTag(null, "section_three")
        serializer.text(deviceConfigInfo.pageInfos[1].sectionThree)
        serializer.endTag(null, "section_three")
        serializer.startTag(null, "section_four")
        serializer.text(deviceConfigInfo.pageInfos[1].sectionFour)
        serializer.endTag(null, "section_four")
        serializer.endTag(null, "page_two")

        serializer.startTag(null, "page_three")
        serializer.startTag(null, "section_one")
        serializer.text(deviceConfigInfo.pageInfos[2].sectionOne)
        serializer.endTag(null, "section_one")
        serializer.startTag(null, "section_two")
        serializer.text(deviceConfigInfo.pageInfos[2].sectionTwo)
        serializer.endTag(null, "section_two")
        serializer.startTag(null, "section_three")
        serializer.text(deviceConfigInfo.pageInfos[2].sectionThree)
        serializer.endTag(null, "section_three")
        serializer.startTag(null, "section_four")
        serializer.text(deviceConfigInfo.pageInfos[2].sectionFour)
        serializer.endTag(null, "section_four")
        serializer.endTag(null, "page_three")

        serializer.startTag(null, "page_four")
        serializer.startTag(null, "section_one")
        serializer.text(deviceConfigInfo.pageInfos[3].sectionOne)
        serializer.endTag(null, "section_one")
        serializer.startTag(null, "section_two")
        serializer.text(deviceConfigInfo.pageInfos[3].sectionTwo)
        serializer.endTag(null, "section_two")
        serializer.startTag(null, "section_three")
        serializer.text(deviceConfigInfo.pageInfos[3].sectionThree)
        serializer.endTag(null, "section_three")
        serializer.startTag(null, "section_four")
        serializer.text(deviceConfigInfo.pageInfos[3].sectionFour)
        serializer.endTag(null, "section_four")
        serializer.endTag(null, "page_four")

        serializer.endTag(null, "sections")
        serializer.endDocument()
        outputStream.flush()
        settingInfoByteArray = outputStream.toByteArray()
        settingInfoByteArrayIndex = 0
        uploadDeviceFileErrorRetryCount = 3
        outputStream.close()

        currentTransferDevice = device
        currentSettingState = SettingsInfoState.STATE_BEGIN_SEND_SETTING
        sendSettingsInfoHeaderPacket(device, FILE_TYPE_PAGE_CONFIG)
    }


    /**
     * Starts the Nordic DFU service for a zip package. Progress and results reach this ViewModel
     * only through the listeners added by registerDfuListener, so that call should come first.
     */
    fun startFirmwareUpgrade(file: File, macAddress: String) {
        val starter = DfuServiceInitiator(macAddress)
            .setDisableNotification(true)
            .setZip(Uri.fromFile(file), file.path)
            .setKeepBond(false)
            .setForeground(false)
            .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
        starter.start(ContextProvider.applicationContext, DfuService::class.java)
    }

    /**
     * Must be paired with unRegisterDfuListener; the listeners are fields of this ViewModel and
     * write its LiveData.
     */
    fun registerDfuListener() {
        DfuServiceListenerHelper.registerProgressListener(
            ContextProvider.applicationContext,
            dfuProgressListener
        )

        DfuServiceListenerHelper.registerLogListener(
            ContextProvider.applicationContext, dfuLogListener
        )

    }

    /**
     * Runs M5UpgradeBlock in viewModelScope, so the work is cancelled when the ViewModel is
     * cleared.
     */
    fun startM5Upgrade(device: BleDevice, file: File) {
        viewModelScope.launch(block = M5UpgradeBlock(device, file, this@M1ViewModel))
    }


    fun unRegisterDfuListener() {
        DfuServiceListenerHelper.unregisterProgressListener(
            ContextProvider.applicationContext,
            dfuProgressListener
        )
        DfuServiceListenerHelper.unregisterLogListener(
            ContextProvider.applicationContext,
            dfuLogListener
        )
    }

    /**
     * Reads the software revision string. M5-series values are kept as read. Others lose every "V"
     * and "." and then get a dot between each remaining character: "V1.2.3" becomes "123" and then
     * "1.2.3", while "V1.10" becomes "1.1.0". The result goes to softwareVersion and to the
     * callback.
     */
    fun readVersion(device: BleDevice, deviceType: DeviceTypeInfo, success: Consumer<String>) {
        bleRepo.readCharacterData(
            "00002a28-0000-1000-8000-00805f9b34fb",
            "0000180A-0000-1000-8000-00805F9B34FB",
            device,
            dataCallback = {
                val softwareVersion = String(it)
                LogHelper.logd(TAG, "readVersion Version $softwareVersion")
                val stringBuilder = StringBuilder()
                if (DeviceTypeHelper.isM5Series(deviceType)) {
                    stringBuilder.append(softwareVersion)
                } else {
                    var newSoftwareVersion = softwareVersion
                    newSoftwareVersion = newSoftwareVersion.replace("V", "")
                    newSoftwareVersion = newSoftwareVersion.replace(".", "")
                    val length = newSoftwareVersion.length
                    for (i in 0 until length) {
                        stringBuilder.append(newSoftwareVersion[i])
                        if (i < newSoftwareVersion.length - 1) {
                            stringBuilder.append(".")
                        }
                    }
                }
                val stringBuilderString = stringBuilder.toString()
                this.softwareVersion.value = stringBuilderString
                success.accept(stringBuilderString)
            })
    }

    /**
     * Reads the hardware revision. If the read fails, a device whose name starts with "M2" is
     * reported as "1.0" through success, and any other device calls fail with an empty string.
     */
    fun readHardWareVersion(device: BleDevice, success: Consumer<String>, fail: Consumer<String>) {
        bleRepo.readCharacterData(
            "00002a27-0000-1000-8000-00805f9b34fb",
            "0000180A-0000-1000-8000-00805F9B34FB", device, dataCallback = {
                val hardwareVersion = String(it)
                LogHelper.logd(TAG, "HardWareVersion $hardwareVersion")
                success.accept(hardwareVersion)
            }, fail = {
                val hardwareVersion = device.name
                if (!hardwareVersion.isNullOrEmpty() && device.name.startsWith("M2")) {
                    val defaultHardwareVersion = "1.0"
                    LogHelper.logd(
                        TAG,
                        "M2 default HardWareVersion $defaultHardwareVersion"
                    )
                    success.accept(defaultHardwareVersion)
                } else {
                    fail.accept("")
                }
            }
        )
    }

    /**
     * Suspends until the battery byte is read, converts the first byte with safeToInt, stores it
     * in battery and resumes with it. On failure it resumes with -1 and leaves battery unchanged.
     */
    suspend fun readBattery(device: BleDevice): Int =
        suspendCancellableCoroutine { cont ->
            bleRepo.readCharacterData(
                "00002a19-0000-1000-8000-00805f9b34fb",
                "0000180F-0000-1000-8000-00805F9B34FB",
                device,
                dataCallback = {
                    battery.value = safeToInt(it[0])
                    cont.resumeWhenActive(safeToInt(it[0]))
                },
                fail = ReadBatteryFailure(cont)
            )
        }

    /**
     * Subscribes to the UART notify characteristic that carries every reply of the transfer
     * protocol. The returned callback is kept so unRegisterNotify can remove it.
     */
    fun registerNotify(device: BleDevice, success: Consumer<String>) {
        LogHelper.loge(TAG, "M1ViewModel register stop watch notify: ${device.name}")
        uartNotify = bleRepo.registerNotify(
            "6E400003-B5A3-F393-E0A9-E50E24DCCA9E", "6E400001-B5A3-F393-E0A9-E50E24DCCA9E", device,
            dataCallback = {
                if (it.size <= 2) {
                    // Payloads of two bytes or fewer are dropped before any prefix check.
                    return@registerNotify
                }
                val one = toHexString(it[0]).uppercase()
                val two = toHexString(it[1]).uppercase()
                if ((one == "AA" && two == "BB") || (one == "BB" && two == "AA")) {
                    LogHelper.loge(TAG, "notify data = ${ByteUtil.byteArrayToString(it)}")
                    // Only frames starting AA BB or BB AA reach the state machine; everything else
                    // is silently ignored.
                    parseUartData(it)
                }
            },
            notifySuccess = {
                LogHelper.loge(TAG, "M1ViewModel register stop watch notify success: ${device.name}")
                success.accept("")
            }
        )
    }


    /**
     * Handles one device reply according to currentSettingState. Byte 2 carries the file type and
     * byte 3 the status: 0x06 means ok, 0x15 means failure or CRC error, 0x04 means transfer end,
     * and other values carry data. Any state not listed falls to the last branch, which reads
     * replies to the ANT connect, disconnect and ignore commands.
     */
    private fun parseUartData(data: ByteArray) {
        when (currentSettingState) {
            SettingsInfoState.STATE_BEGIN_SEND_SETTING -> {
                if (currentTransferDevice != null) {
                    currentSettingState = SettingsInfoState.STATE_SENDING_SETTING
                    // Index goes from 0 to 1 so the first chunk covers bytes 0..98;
                    // sendSettingsInfoPacket treats the index as one-based.
                    settingInfoByteArrayIndex++

                    // 开始发送设置内容
                    sendSettingsInfoPacket()
                }
            }

            SettingsInfoState.STATE_SENDING_SETTING -> {
                if (currentTransferDevice != null) {
                    currentSettingState = SettingsInfoState.STATE_SENDING_SETTING
                    // Any status other than 0x15 counts as an ACK. On 0x15 the index is kept, so
                    // the same chunk is sent again.
                    when (safeToInt(data[3])) {
                        0x15 -> {
                            // crc fail
                            LogHelper.loge(
                                TAG,
                                "send settings info packet, device crc check fail, resend the last packet"
                            )
                        }

                        else -> {
                            settingInfoByteArrayIndex++
                        }
                    }

                    // Called in both cases: after an ACK it sends the next chunk, after a CRC
                    // error it resends the current one. Once the data is used up it sends the end
                    // packet instead.
                    sendSettingsInfoPacket()
                }
            }

            SettingsInfoState.STATE_SEND_SETTING_COMPLETE -> {
                // 0x06 transfer complete success
                if (safeToInt(data[3]) == 0x06) {
                    // Success resets to idle, so later 0x06 replies go to the ANT branch again.
                    currentSettingState = SettingsInfoState.STATE_IDLE
                    settingInfoByteArrayIndex = 0
                    updateSettingResult.postValue(true)
                    LogHelper.loge(TAG, "send setting info, success， crc verify ok")
                }

                // 0x15 transfer complete fail
                if (safeToInt(data[3]) == 0x15) {
                    // Unlike success, the state stays in STATE_SENDING_SETTING_FAIL, which is
                    // handled by the final else branch until a new transfer starts.
                    currentSettingState = SettingsInfoState.STATE_SENDING_SETTING_FAIL
                    settingInfoByteArrayIndex = 0
                    updateSettingResult.postValue(false)
                    LogHelper.loge(
                        TAG,
                        "send setting info, device crc verify fail, retry send setting info"
                    )
                }
            }

            SettingsInfoState.STATE_BEGIN_RECEIVE_SETTING -> {
                // Replies for another file type leave the state unchanged, so the flow keeps
                // waiting for the expected type.
                if (safeToInt(data[2]) != receiveFileType) {
                    LogHelper.logd(
                        TAG,
                        "STATE_BEGIN_RECEIVE_SETTING not excepted fileType, expect $receiveFileType, " +
                                "but received ${safeToInt(data[2])}"
                    )
                    return
                }
                // The ACK and the state change both need a transfer device; without one the flow
                // stays in BEGIN_RECEIVE.
                currentTransferDevice?.apply {
                    sendACK(this, receiveFileType)
                    currentSettingState = SettingsInfoState.STATE_RECEIVING_SETTING
                }
            }

            SettingsInfoState.STATE_RECEIVING_SETTING -> {
                // Same file-type guard as in the begin state.
                if (safeToInt(data[2]) != receiveFileType) {
                    LogHelper.logd(
                        TAG,
                        "STATE_RECEIVING_SETTING not excepted fileType, expect $receiveFileType, " +
                                "but received ${safeToInt(data[2])}"
                    )
                    return
                }
                // 0x04 transfer complete
                if (safeToInt(data[3]) == 0x04) {
                    // Set at once, on the notify thread, so later notifications are no longer
                    // treated as data even before the posted ACK runs.
                    currentSettingState = SettingsInfoState.STATE_IDLE
                    LogHelper.loge(TAG, "********* received download setting info all packet *********")
                    mainHandler.post {
                        // 收到 0x04 命令，回复确认收到
                        currentTransferDevice?.apply {
                            sendACK(this, receiveFileType)

                            // 结束接收数据
                            saveFileHandler?.obtainMessage()?.apply {
                                // Sent through the same handler as the data messages, so it is
                                // processed after every chunk queued before it.
                                this.what = MESSAGE_SETTINGS_COMPLETE
                                saveFileHandler?.sendMessage(this)
                            }

                            downloadSettingFileStatus.postValue(true)
                        }
                    }
                } else if (safeToInt(data[3]) == 0x15) {
                    // 0x15 transfer complete fail
                    LogHelper.loge(
                        TAG,
                        "received download setting file fail : ${settingsFile?.name}"
                    )
                    // The state stays RECEIVING_SETTING on failure, so further data frames of the
                    // same type would still be appended.
                    downloadSettingFileStatus.postValue(false)
                } else {
                    // 0x08 receive setting info packet
                    LogHelper.loge(TAG, "received download setting info packet")
                    saveFileHandler?.obtainMessage()?.apply {
                        this.what = MESSAGE_SETTINGS_DATA
                        val bundle = Bundle()
                        // The first five bytes are header; the rest is file content. For example,
                        // a 20-byte frame yields 15 content bytes.
                        bundle.putByteArray("data", data.sliceArray(5..data.size - 1))
                        this.data = bundle
                        saveFileHandler?.sendMessage(this)

                        // 收到 0x08 命令，回复确认收到，准备接回下一个数据
                        currentTransferDevice?.apply {
                            // The ACK is what lets the device send the next chunk, so each chunk
                            // costs one round trip.
                            sendACK(this, receiveFileType)
                        }
                    }
                }
            }

            else -> {
                // Reached in idle, fail and send-complete states other than the 0x06/0x15 outcomes
                // handled above, and after a 0x04 completion.
                LogHelper.logi(TAG, "currentSettingState = ${currentSettingState.name}")
                if (safeToInt(data[3]) == 0x06) {
                    connectAntDeviceResult.postValue(true)
                } else if (safeToInt(data[3]) == 0x15) {
                    connectAntDeviceResult.postValue(false)
                }
            }
        }
    }

    /**
     * Does nothing if registerNotify never stored a callback.
     */
    fun unRegisterNotify(device: BleDevice) {
        LogHelper.logd(TAG, "unRegisterNotify")
        uartNotify?.apply {
            bleRepo.unregisterNotify(
                "6E400003-B5A3-F393-E0A9-E50E24DCCA9E",
                device, this
            )
        }
    }

    /**
     * Downloads an AVFile into the app cache under its own name and reports the file through
     * success. A null file triggers neither callback. The old cached copy is deleted first, so
     * success always refers to freshly written bytes.
     */
    fun downloadFile(file: AVFile?, success: (File) -> Unit, error: (Throwable) -> Unit) {
        file?.apply {
            LogHelper.logd(TAG, "Download file url: $url")

            val localFile =
                File(ContextProvider.applicationContext.cacheDir, name)
            if (localFile.exists()) {
                localFile.delete()
            }

            // DownloadFileCallback writes the bytes, calls success and records the modification
            // time; errors from the stream or from writing go to error.
            dataInBackground.subscribe(
                DownloadFileCallback(
                    success, localFile, this@M1ViewModel, this, error
                )
            )
        }
    }

    val downloadSettingFileStatus = MutableLiveData<Boolean>()

    /**
     * Message codes that let the save-thread handler tell a data chunk from the completion signal.
     */
    private val MESSAGE_SETTINGS_DATA = 333
    private val MESSAGE_SETTINGS_COMPLETE = 444

    /**
     * Runs file appends and XML parsing off the main thread; started lazily by
     * fetchDeviceSettingInfo.
     */
    private val saveFileThread: HandlerThread = HandlerThread("saveFileThread")

    private var saveFileHandler: Handler? = null

    /**
     * Main-thread handler used for the upload retry timer, the delayed repeat request and the
     * final ACK of a download.
     */
    private var mainHandler = Handler(Looper.getMainLooper())

    override fun onCleared() {
        super.onCleared()
        // Stops the save thread after pending messages are handled.
        saveFileThread.quitSafely()
    }

    /**
     * Must run after saveFileThread.start(), since the handler is bound to that thread's looper.
     */
    private fun initHandler() {
        saveFileHandler = Handler(saveFileThread.looper) { message ->
            val what = message.what

            // Data messages append the chunk to settingsFile, opening it in append mode each time
            // and closing it in finally, so chunks land in arrival order.
            if (what == MESSAGE_SETTINGS_DATA) {
                val bytes = message.data.getByteArray("data")
                bytes?.apply {
                    var fileOutputStream: FileOutputStream? = null
                    try {
                        settingsFile?.apply {
                            fileOutputStream = FileOutputStream(this, true)

                            fileOutputStream?.write(bytes)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        fileOutputStream?.close()
                    }
                }
            } else if (what == MESSAGE_SETTINGS_COMPLETE) {
                // On completion the whole file is read back, stripped of leading and trailing NUL
                // characters and parsed by file name; a name matching none of the three constants
                // is read but not parsed.
                settingsFile?.apply {
                    try {
                        val rowContent = readText()
                        // 过滤头尾\u0000
                        var start = 0
                        var end = rowContent.length - 1
                        var ignoreStart = true
                        while (start <= end) {
                            if (rowContent[if (ignoreStart) start else end] == '\u0000') {
                                if (ignoreStart) {
                                    start++
                                    continue
                                }
                                end--
                            } else if (ignoreStart)
                                ignoreStart = false
                            else
                                break
                        }
                        val content = rowContent.subSequence(start, end + 1).toString()
                        LogHelper.loge(TAG, content)
                        // The name comparison relies on fetchDeviceSettingInfo using one of these
                        // constants as the file name.
                        if (name == FILE_NAME_SETTINGS) {
                            parseSettingsXML(content)
                        } else if (name == FILE_NAME_PAIRING) {
                            parseAntDeviceXML(content)
                        } else if (name == FILE_NAME_CONFIG) {
                            parseDeviceConfigXML(content)
                        }
                    } catch (xmlPullParserException: Exception) {
                        LogHelper.loge(
                            TAG,
                            "解析xml失败:${Log.getStackTraceString(xmlPullParserException)}"
                        )
                    }
                }
            }
            true
        }
    }

    /**
     * Rebuilds DeviceConfigInfo from the "config" XML. A page start tag creates a new page object,
     * section tags fill it, and the page end tag appends it, so pages appear in document order.
     * Sections before the first page have no object to go into and are dropped.
     */
    private fun parseDeviceConfigXML(content: String) {
        val config = DeviceConfigInfo()
        var configPageInfo: DeviceConfigPageInfo? = null
        val pageInfos = mutableListOf<DeviceConfigPageInfo>()
        val pullParser = XmlPullParserFactory.newInstance().newPullParser()
        val inputStream = ByteArrayInputStream(content.toByteArray(charset("UTF-8")))
        pullParser.setInput(
            inputStream,
            "UTF-8"
        )

        var eventType = pullParser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            val nodeName = pullParser.name
            // Section end tags are never seen here, because nextText below already moves the
            // parser onto them.
            if (eventType == XmlPullParser.END_TAG && nodeName != null) {
                when (nodeName) {
                    "page_one", "page_two", "page_three", "page_four" -> {
                        configPageInfo?.apply {
                            pageInfos.add(this)
                        }
                    }
                }
            } else if (eventType == XmlPullParser.START_TAG && nodeName != null) {
                when (nodeName) {
                    "page_one", "page_two", "page_three", "page_four" -> {
                        configPageInfo = DeviceConfigPageInfo()
                    }
                    "section_one" -> {
                        // nextText reads the text and leaves the parser on the closing tag, so the
                        // next() at the bottom moves past it.
                        configPageInfo?.sectionOne = pullParser.nextText()
                    }
                    "section_two" -> {
                        configPageInfo?.sectionTwo = pullParser.nextText()
                    }
                    "section_three" -> {
                        configPageInfo?.sectionThree = pullParser.nextText()
                    }
                    "section_four" -> {
                        configPageInfo?.sectionFour = pullParser.nextText()
                    }
                }
            }
            eventType = pullParser.next()
        }
        inputStream.close()
        pageInfos.forEach {
            LogHelper.logd(
                TAG,
                "sectionOne:${it.sectionOne}, sectionTwo:${it.sectionTwo}, sectionThree:${it.sectionThree}, sectionFour:${it.sectionFour}"
            )
        }
        config.pageInfos = pageInfos
        // postValue is used because this runs on the save thread.
        mDeviceConfigInfo.postValue(config)
    }

    /**
     * Parses the pairing list: each "d" element becomes one AntDevice holding n (name), t (type),
     * i (signal) and a (connect state). Fields missing inside a "d" keep the defaults set when it
     * started. A non-numeric i or a throws, which the handler catches, so no list is posted.
     */
    private fun parseAntDeviceXML(content: String) {
        var device: AntDevice? = null
        val deviceList = mutableListOf<AntDevice>()
        val pullParser = XmlPullParserFactory.newInstance().newPullParser()
        pullParser.setInput(
            ByteArrayInputStream(content.toByteArray(charset("UTF-8"))),
            "UTF-8"
        )

        var eventType = pullParser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (pullParser.eventType) {
                XmlPullParser.START_TAG -> {
                    val nodeName = pullParser.name
                    nodeName?.apply {
                        when (this) {
                            "d" -> device =
                                AntDevice("", "", 0, ConnectState.INIT)
                            "n" -> device?.apply {
                                this.name = pullParser.nextText() ?: ""
                            }
                            "t" -> device?.apply {
                                this.deviceType = pullParser.nextText() ?: ""
                            }
                            "i" -> device?.apply {
                                this.signal = (pullParser.nextText() ?: "0").toInt()
                            }
                            "a" -> device?.apply {
                                // Known codes are mapped as listed; any other number falls back to
                                // INIT.
                                this.state = when ((pullParser.nextText() ?: "0").toInt()) {
                                    0 -> ConnectState.INIT
                                    1 -> ConnectState.CONNECTED
                                    2 -> ConnectState.DISCONNECTED
                                    else -> ConnectState.INIT
                                }
                            }
                        }
                    }
                }

                XmlPullParser.END_TAG -> {
                    val nodeName = pullParser.name
                    when (nodeName) {
                        "d" -> device?.apply {
                            // A device is added only when its "d" element closes, so one left open
                            // at the end of the text is not included.
                            deviceList.add(this)
                        }
                    }
                }

                else -> {

                }
            }
            eventType = pullParser.next()
        }

        // Posted even when empty, so observers can tell an empty list apart from no reply.
        antDeviceList.postValue(deviceList)
    }

    /**
     * Reads the "setting" XML into DeviceSettingsInfo. Tags that are missing keep the defaults of
     * a new instance, and unknown tags are skipped. A non-integer wheel_size throws.
     */
    private fun parseSettingsXML(content: String) {
        val settings = DeviceSettingsInfo()
        val pullParser = XmlPullParserFactory.newInstance().newPullParser()
        pullParser.setInput(
            ByteArrayInputStream(content.toByteArray(charset("UTF-8"))),
            "UTF-8"
        )

        var eventType = pullParser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (pullParser.eventType) {
                XmlPullParser.START_TAG -> {
                    val nodeName = pullParser.name
                    nodeName?.apply {
                        when (this) {
                            "wheel_size" -> {
                                settings.wheelSize = (pullParser.nextText() ?: "0").toInt()
                            }
                            "time_zone" -> {
                                settings.timeZone = pullParser.nextText() ?: ""
                            }
                            "unit_speed" -> {
                                settings.speedUnit = pullParser.nextText() ?: ""
                            }
                            "unit_temp" -> {
                                settings.tempUnit = pullParser.nextText() ?: ""
                            }
                            "total_dis" -> {
                                settings.totalMileage = pullParser.nextText() ?: "0"
                            }
                        }
                    }
                }
                else -> Unit
            }
            eventType = pullParser.next()
        }

        deviceSettingInfo.postValue(settings)
    }


    /**
     * Set by every entry point that starts a transfer. The send paths use !! on it, so they must
     * run after one of those entry points.
     */
    private var currentTransferDevice: BleDevice? = null

    private var settingInfoByteArray: ByteArray? = null

    /**
     * One-based chunk number while sending; 0 means the header has been sent but no chunk yet.
     */
    private var settingInfoByteArrayIndex = 0

    private var settingsFile: File? = null

    /**
     * Guards saveFileThread.start(), which may run only once per thread.
     */
    private var startHandlerThread = false

    /**
     * Payload bytes per chunk; each chunk adds a five-byte header, so a full packet is 104 bytes.
     */
    private val packetLen = 99

    private var uartNotify: NotifyCallback? = null

    /**
     * Read-only view of mReceiveFileType used by parseUartData and the ACKs during a download.
     */
    private val receiveFileType: Int
        get() = mReceiveFileType
    private var mReceiveFileType = FILE_TYPE_SETTINGS

    /**
     * Set in sendSettingsInfoHeaderPacket so every chunk and the end packet carry the same type as
     * the header.
     */
    private val sendFileType: Int
        get() = mSendFileType
    private var mSendFileType = FILE_TYPE_SETTINGS

    /**
     * Sends the chunk chosen by settingInfoByteArrayIndex, or the end packet when no bytes remain.
     * Example with a 250-byte file: index 1 leaves 250 and sends bytes 0..98; index 2 leaves 151
     * and sends 99..197; index 3 leaves 52 and sends a 57-byte packet with bytes 198..249; index 4
     * leaves -47 and sends the end packet.
     */
    private fun sendSettingsInfoPacket() {
        settingInfoByteArray?.apply {
            // Bytes not yet sent, counted from the start of the current chunk.
            val leftSize = this.size - (settingInfoByteArrayIndex - 1) * packetLen
            LogHelper.loge(TAG, "sendSettingsInfoPacket total size = ${this.size}, leftSize = $leftSize, settingInfoByteArrayIndex = $settingInfoByteArrayIndex")
            if (leftSize <= 0) {
                // 所有数据包已发送，通知设备传输结束
                val data = byteArrayOf(
                    0xAA.toByte(), 0xBB.toByte(), sendFileType.toByte(), 0x04.toByte()
                )

                // The end packet is AA BB, the file type and 0x04; the device's 0x06 or 0x15 reply
                // is handled in STATE_SEND_SETTING_COMPLETE.
                bleRepo.writeCharacterData(
                    "6E400002-B5A3-F393-E0A9-E50E24DCCA9E",
                    "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
                    currentTransferDevice!!,
                    data,
                    fail = {

                    }
                )

                // No retry timer is needed after the end packet; the reply arrives through the
                // notify callback.
                mainHandler.removeCallbacks(uploadDeviceFileErrorTimer)
                currentSettingState = SettingsInfoState.STATE_SEND_SETTING_COMPLETE
                uploadDeviceFileErrorRetryCount = 3

                LogHelper.loge(TAG, "send setting info complete, all packet done, leftSize = $leftSize, settingInfoByteArrayIndex = $settingInfoByteArrayIndex")
                return
            } else if (leftSize > packetLen) {
                // 还没到最后一个包, 剩余大小 > packetLen
                val packet = ByteArray(packetLen + 5)
                // Chunk header: AA BB, file type, 0x08 for data, then the chunk number as a single
                // byte, so numbers above 255 wrap.
                packet[0] = 0xAA.toByte()
                packet[1] = 0xBB.toByte()
                packet[2] = sendFileType.toByte()
                packet[3] = 0x08.toByte()
                packet[4] = settingInfoByteArrayIndex.toByte()
                System.arraycopy(
                    settingInfoByteArray!!,
                    (settingInfoByteArrayIndex - 1) * packetLen,
                    packet,
                    5,
                    packetLen
                )

                // Full 99-byte payload; the device's notification, not this write's callback,
                // drives the next chunk.
                bleRepo.writeCharacterData(
                    "6E400002-B5A3-F393-E0A9-E50E24DCCA9E",
                    "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
                    currentTransferDevice!!,
                    packet,
                    {

                    },
                    null,
                    false
                )
            } else {
                // Last chunk, sized to the remaining bytes only.
                val packet = ByteArray(5 + leftSize)
                packet[0] = 0xAA.toByte()
                packet[1] = 0xBB.toByte()
                packet[2] = sendFileType.toByte()
                packet[3] = 0x08.toByte()
                packet[4] = settingInfoByteArrayIndex.toByte()
                System.arraycopy(
                    settingInfoByteArray!!,
                    (settingInfoByteArrayIndex - 1) * packetLen,
                    packet,
                    5,
                    leftSize
                )
                bleRepo.writeCharacterData(
                    "6E400002-B5A3-F393-E0A9-E50E24DCCA9E",
                    "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
                    currentTransferDevice!!,
                    packet,
                    {

                    },
                    null,
                    false
                )
            }

            // Restarts the 3-second timer after every chunk. If no notification sends the next
            // chunk in time, the timer resends the current one.
            mainHandler.removeCallbacks(uploadDeviceFileErrorTimer)
            mainHandler.postDelayed(uploadDeviceFileErrorTimer, 3000)
        }
    }

    /**
     * Announces an upload: AA BB, file type, size in two big-endian bytes, then the CRC of the
     * whole buffer in two big-endian bytes. A 250-byte file gives size bytes 0x00 0xFA. Sizes
     * above 65535 keep only the low 16 bits. settingInfoByteArray must already be filled.
     */
    private fun sendSettingsInfoHeaderPacket(bleDevice: BleDevice, fileType: Int) {
        val log = "begin send setting info, content = ${String(settingInfoByteArray!!)}"
        LogHelper.loge(TAG, log)
        // Stored here so later chunks reuse the header's file type.
        mSendFileType = fileType
        val size = settingInfoByteArray!!.size
        val crcCode = ByteUtil.getCRC(settingInfoByteArray!!)
        val data = byteArrayOf(
            0xAA.toByte(), 0xBB.toByte(), fileType.toByte(),
            ((size shr 8) and 0xFF).toByte(), (size and 0xFF).toByte(),
            ((crcCode shr 8) and 0xFF).toByte(), (crcCode and 0xFF).toByte()
        )

        bleRepo.writeCharacterData(
            "6E400002-B5A3-F393-E0A9-E50E24DCCA9E",
            "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
            bleDevice,
            data,
            fail = {

            }
        )
    }

    /**
     * Sends command 0x05 for an ANT device. The device name is parsed as a number and sent as two
     * big-endian bytes, followed by the numeric type as one byte: name "1234" gives 0x04 0xD2. A
     * non-numeric name or type throws before anything is written. The reply shows up in
     * connectAntDeviceResult only when no transfer state is active.
     */
    fun connectAntDevice(bleDevice: BleDevice, antDevice: AntDevice) {
        val number = antDevice.name.toInt()
        val data = byteArrayOf(
            0xAA.toByte(), 0xBB.toByte(), 0x05.toByte(),
            ((number shr 8) and 0xFF).toByte(), (number and 0xFF).toByte(),
            antDevice.deviceType.toInt().toByte()
        )

        bleRepo.writeCharacterData(
            "6E400002-B5A3-F393-E0A9-E50E24DCCA9E",
            "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
            bleDevice,
            data,
            fail = {

            }
        )
    }

    /**
     * Same frame as connectAntDevice with command byte 0x06.
     */
    fun disconnectAntDevice(bleDevice: BleDevice, antDevice: AntDevice) {
        val number = antDevice.name.toInt()
        val data = byteArrayOf(
            0xAA.toByte(), 0xBB.toByte(), 0x06.toByte(),
            ((number shr 8) and 0xFF).toByte(), (number and 0xFF).toByte(),
            antDevice.deviceType.toInt().toByte()
        )

        bleRepo.writeCharacterData(
            "6E400002-B5A3-F393-E0A9-E50E24DCCA9E",
            "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
            bleDevice,
            data,
            fail = {

            }
        )
    }

    /**
     * Same frame as connectAntDevice with command byte 0x07.
     */
    fun ignoreAntDevice(bleDevice: BleDevice, antDevice: AntDevice) {
        val number = antDevice.name.toInt()
        val data = byteArrayOf(
            0xAA.toByte(), 0xBB.toByte(), 0x07.toByte(),
            ((number shr 8) and 0xFF).toByte(), (number and 0xFF).toByte(),
            antDevice.deviceType.toInt().toByte()
        )

        bleRepo.writeCharacterData(
            "6E400002-B5A3-F393-E0A9-E50E24DCCA9E",
            "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
            bleDevice,
            data,
            fail = {

            }
        )
    }

    /**
     * Timeouts left for the current upload. Chunk ACKs do not refill it; only a new transfer, the
     * end packet or the fail path resets it to 3, so at most three timeouts in total are retried
     * per upload.
     */
    private var uploadDeviceFileErrorRetryCount = 3

    /**
     * Runs on the main looper after 3 s of silence. It resends the current chunk, which also
     * re-arms the timer inside sendSettingsInfoPacket, and uses up one retry. When none are left
     * it gives up through sendSettingsInfoFail.
     */
    private val uploadDeviceFileErrorTimer = Runnable {
        if (uploadDeviceFileErrorRetryCount > 0) {
            sendSettingsInfoPacket()
            uploadDeviceFileErrorRetryCount--
        } else {
            uploadDeviceFileErrorRetryCount = 3
            sendSettingsInfoFail()
        }
    }

    /**
     * Ends a stalled upload: it tells the device with a 0x15 frame carrying a CRC over its first
     * four bytes, stops the timer, resets index and retries, and posts false to
     * updateSettingResult.
     */
    private fun sendSettingsInfoFail() {
        val data = ByteArray(6) { 0 }
        data[0] = 0xAA.toByte()
        data[1] = 0xBB.toByte()
        data[2] = 0x04.toByte()
        data[3] = 0x15.toByte() // 0x15 crc校验失败，需要重发
        val crcCode = ByteUtil.getCRC(data.sliceArray(0..3))
        data[4] = ((crcCode shr 8) and 0xFF).toByte()
        data[5] = (crcCode and 0xFF).toByte()

        bleRepo.writeCharacterData(
            "6E400002-B5A3-F393-E0A9-E50E24DCCA9E",
            "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
            currentTransferDevice!!,
            data,
            fail = {

            }
        )

        mainHandler.removeCallbacks(uploadDeviceFileErrorTimer)

        // The fail state sends later notifications to the ANT-result branch instead of the send
        // flow.
        currentSettingState = SettingsInfoState.STATE_SENDING_SETTING_FAIL

        settingInfoByteArrayIndex = 0
        uploadDeviceFileErrorRetryCount = 3
        updateSettingResult.postValue(false)

        LogHelper.loge(TAG, "send setting info fail, retry $uploadDeviceFileErrorRetryCount times")
    }

    /**
     * Acknowledges a download step with BB AA, the file type and 0x06; the default UUIDs are the
     * same pair used by every other write here.
     */
    private fun sendACK(
        bleDevice: BleDevice,
        fileType: Int,
        failureCallback: Consumer<ByteArray>? = null,
        serviceUUID: String = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E",
        writeChar: String = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E"
    ) {
        val data = byteArrayOf(
            0xBB.toByte(), 0xAA.toByte(), fileType.toByte(), 0x06.toByte()
        )

        bleRepo.writeCharacterData(
            serviceUUID,
            writeChar,
            bleDevice,
            data,
            fail = failureCallback
        )
    }

    /**
     * Failure path of readBattery: resumes the suspended read with -1 so callers always get a
     * value.
     */
    private class ReadBatteryFailure(val cont: CancellableContinuation<Int>) : Consumer<String> {
        override fun accept(t: String) {
            cont.resumeWhenActive(-1)
        }
    }

    /**
     * Receives the downloaded bytes in one onNext call and writes them to localFile, overwriting
     * it. After success runs, it saves the file name and the file's modification time through
     * deviceRepo.
     */
    private class DownloadFileCallback(
        val success: (File) -> Unit,
        val localFile: File,
        val viewModel: M1ViewModel,
        val file: AVFile,
        val error: (Throwable) -> Unit
    ) : Observer<ByteArray> {
        override fun onSubscribe(d: Disposable) {
        }

        /**
         * An exception thrown by success or by the save call is also caught and sent to error, so
         * a caller may see both callbacks.
         */
        override fun onNext(data: ByteArray) {
            try {
                val fileOutputStream = FileOutputStream(localFile)
                fileOutputStream.write(data)
                fileOutputStream.flush()
                fileOutputStream.close()
                success.invoke(localFile)

                // 记录本地文件修改时间, 保存到数据库
                viewModel.deviceRepo.saveServerSoftwareFileVersion(
                    ServerDeviceSoftware(
                        fileName = file.name,
                        lastModifiedTime = localFile.lastModified()
                    )
                ) {

                }
            } catch (ex: Exception) {
                error.invoke(ex)
            }
        }

        override fun onError(e: Throwable) {
            error.invoke(e)
        }

        override fun onComplete() {
        }
    }

    /**
     * Maps Nordic DFU events onto upgradeState and upgradeProgress. It only receives events while
     * registered through registerDfuListener.
     */
    private val dfuProgressListener: DfuProgressListener = object : DfuProgressListener {
        override fun onDeviceConnected(deviceAddress: String) {
            LogHelper.logd(TAG, "DFU is connected")
        }

        override fun onDeviceConnecting(deviceAddress: String) {
            LogHelper.logd(TAG, "DFU connecting")
            ToastUtil.showShort(ResUtil.getString(com.oblebex.rider.lib_sdk_base.R.string.m1_viewmodel_dfu_connect_ing))
        }

        override fun onDeviceDisconnected(deviceAddress: String) {
            LogHelper.logd(TAG, "DFU has been disconnected")
        }

        override fun onDeviceDisconnecting(deviceAddress: String?) {
            LogHelper.logd(TAG, "DFU is disconnecting")
        }

        // An aborted DFU reports the same failure state as an error.
        override fun onDfuAborted(deviceAddress: String) {
            upgradeState.postValue(
                UpgradeResult(
                    state = UPGRADE_FAIL
                )
            )
            LogHelper.logd(TAG, "Upgrade error $deviceAddress")
        }

        override fun onDfuCompleted(deviceAddress: String) {
            LogHelper.logd(TAG, "Update successful")
            upgradeState.postValue(
                UpgradeResult(
                    state = UPGRADE_SUCCESS,
                    address = deviceAddress
                )
            )
            // The displayed version jumps to the version found by the last update check, without
            // reading it again from the device.
            softwareVersion.value = newSoftwareVersion.value
        }

        // Both the starting and the started event post UPGRADEING, so observers may see it twice.
        override fun onDfuProcessStarted(deviceAddress: String) {
            upgradeState.postValue(
                UpgradeResult(
                    state = UPGRADEING
                )
            )
            LogHelper.logd(TAG, "Upgrading $deviceAddress")
        }

        override fun onDfuProcessStarting(deviceAddress: String) {
            LogHelper.logd(TAG, "Start upgrading $deviceAddress")
            upgradeState.postValue(
                UpgradeResult(
                    state = UPGRADEING
                )
            )
        }

        override fun onEnablingDfuMode(deviceAddress: String) {
            LogHelper.logd(TAG, "Upgrade mode available $deviceAddress")
        }

        // The error code and type are logged only; observers just see UPGRADE_FAIL.
        override fun onError(
            deviceAddress: String,
            error: Int,
            errorType: Int,
            message: String?
        ) {
            upgradeState.postValue(
                UpgradeResult(
                    state = UPGRADE_FAIL
                )
            )
            LogHelper.logd(
                TAG,
                "Upgrade error $deviceAddress message:$message error:$error errorType:$errorType"
            )
        }

        override fun onFirmwareValidating(deviceAddress: String) {
            LogHelper.logd(TAG, "Upgrade verification $deviceAddress")
        }

        override fun onProgressChanged(
            deviceAddress: String,
            percent: Int,
            speed: Float,
            avgSpeed: Float,
            currentPart: Int,
            partsTotal: Int
        ) {
            // Scales DFU progress into 10..100: 0% gives 10, 50% gives 55 and 100% gives 100.
            upgradeProgress.postValue((percent * 0.9).toInt() + 10)
            LogHelper.logd(TAG, "Upgrade progress $deviceAddress $percent")
        }
    }

    /**
     * Prints DFU log lines to standard output; the log level argument is ignored.
     */
    private val dfuLogListener = DfuLogListener { deviceAddress, _, message ->
        println("[DFU] device:${deviceAddress} message:$message")
    }

    companion object {
        private const val TAG = "M1ViewModel"
        /**
         * Values for UpgradeResult.state posted by the DFU listener.
         */
        val UPGRADEING = 0
        val UPGRADE_SUCCESS = 1
        val UPGRADE_FAIL = 2
        val UPGRADEING_RECONNECT_SUCCESS = 3
    }
}
