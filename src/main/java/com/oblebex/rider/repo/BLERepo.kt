/*
 * Wraps the FastBle BleManager singleton to scan for devices, connect to them, and read, write,
 * notify and indicate on GATT characteristics, handing results back through Consumer or lambda
 * callbacks. A scan filters on the union of service UUIDs from the given DeviceTypeInfo list, then
 * classifies each advert by the first name pattern that matches. Connecting runs a fixed chain:
 * record a start event, drop any existing connection, connect, read one fixed characteristic for
 * tracking, request MTU 247, and only then report success. Every tracked event of one attempt goes
 * to DeviceRepo under a shared batch id. writeDataSuspend turns the callback write into a
 * coroutine that returns a Result.
 */
package com.oblebex.rider.repo

import android.bluetooth.BluetoothGatt
import androidx.core.util.Consumer
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.oblebex.rider.base.BaseMarker
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.entity.ConnectState
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.DeviceTypeInfo
import com.oblebex.rider.extensions.className
import com.oblebex.rider.extensions.resumeWithExceptionWhenActive
import com.oblebex.rider.model.DeviceType
import com.oblebex.rider.utils.ByteUtil
import com.oblebex.rider.utils.LogHelper
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleIndicateCallback
import com.clj.fastble.callback.BleMtuChangedCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleReadCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.scan.BleScanRuleConfig
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.UUID
import java.util.regex.Pattern
import kotlin.coroutines.resume

/**
 * Holds no BLE state of its own apart from deviceRepo; every operation forwards to
 * BleManager.getInstance(), so connections and callbacks live in that singleton.
 */
class BLERepo : BaseMarker {
    /**
     * Used only by trackConnectEvent to record connection attempts.
     */
    private val deviceRepo = RepositoryFactory.getRepository(DeviceRepo::class.java)

    /**
     * status is the integer passed to DeviceRepo.trackConnection, so changing these numbers
     * changes what gets recorded.
     */
    enum class ConnectEvent(val status: Int) {
        START_CONNECT(1),
        CONNECT_SUCCESS(2),
        CONNECT_FAILED(3)
    }

    fun openBluetooth() {
        (BleManager.getInstance()).enableBluetooth()
    }

    /**
     * Picks a display name for the device model and forwards it, the event's status code and the
     * optional param to deviceRepo under batchId, so every event from one connectDevice call
     * shares an id.
     */
    private fun trackConnectEvent(batchId: String, device: Device, event: ConnectEvent, param: String? = null) {
        // Specific model names are only derived for HeartRateBelt and RideStation. Each regex must
        // match the whole name, and the first match wins: "OBLEBEX DC1 12" gives "DC1", "R200_A"
        // gives "R200", and a bare "H1" gives "H1".
        val trackName = when (device.deviceType.type) {
            // Any other name in these two types falls back to the type name; for example "R300_X"
            // matches none of the patterns and is tracked as deviceTypeName.
            DeviceType.HeartRateBelt, DeviceType.RideStation ->
                when {
                    "^(OBLEBEX DC1 \\d+|DC1_DFU \\d+\\.\\d+\\.\\d+)".toRegex().matches(device.deviceName) ->
                        "DC1"
                    "R100[ _](.*)".toRegex().matches(device.deviceName) ->
                        "R100"
                    "R200[ _](.*)".toRegex().matches(device.deviceName) ->
                        "R200"
                    "T6[ _](.*)".toRegex().matches(device.deviceName) ->
                        "T6"
                    "H1(.*)".toRegex().matches(device.deviceName) ->
                        "H1"
                    "OBLEBEX H2(.*)".toRegex().matches(device.deviceName) ->
                        "H2"
                    else -> device.deviceType.deviceTypeName
                }
            else -> device.deviceType.deviceTypeName
        }
        deviceRepo.trackConnection(
            batchId,
            event.status,
            device.deviceName,
            trackName,
            param
        )
    }

    /**
     * Scans for up to timeout milliseconds, 60000 by default, calling onNext for each advert whose
     * name matches a known type and onComplete once the scan finishes.
     */
    fun searchDevice(
        deviceTypeInfoList: List<DeviceTypeInfo>,
        timeout: Long = 60 * 1000,
        onNext: Consumer<Device>,
        onComplete: Consumer<Int>
    ) {
        // autoConnect is false, so the scan only reports devices and never connects on its own.
        val scanRuleBuilder = BleScanRuleConfig.Builder()
            .setAutoConnect(false)
            .setScanTimeOut(timeout)

        // Collects service UUIDs from all type infos without duplicates; two infos that both list
        // the same UUID add it once, and infos whose list is null add nothing.
        val searchServiceList = mutableListOf<String>()
        deviceTypeInfoList.forEach { item ->
            item.searchUUIDList?.let { addList ->
                addList.forEach { uuid ->
                    if (!searchServiceList.contains(uuid)) {
                        searchServiceList.add(uuid)
                    }
                }
            }
        }

        // With no UUIDs at all, no service filter is set, so every advert reaches onScanning and
        // only the name patterns decide. UUID.fromString throws IllegalArgumentException on a
        // malformed string, which stops the scan before it starts.
        if (searchServiceList.isNotEmpty()) {
            scanRuleBuilder.setServiceUuids(
                searchServiceList.map { uuidStr ->
                    UUID.fromString(uuidStr)
                }.toTypedArray()
            )
        }

        val scanRule = scanRuleBuilder.build()

        // The rule must be set before scan() because the scan uses whatever rule the manager
        // currently holds.
        BleManager.getInstance().initScanRule(scanRule)
        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanStarted(success: Boolean) {
            }

            override fun onScanning(bleDevice: BleDevice) {
                bleDevice.let { device ->
                    if (device.rssi == 127) {
                        return
                    }

                    // get device real type
                    for (deviceTypeInfo in deviceTypeInfoList) {
                        // Pattern.matches needs the whole name to match, a null name is tested as
                        // an empty string, and the break means the first matching type in list
                        // order wins.
                        if (Pattern.matches(deviceTypeInfo.searchNamePattern, device.name ?: "")) {
                            LogHelper.logd(this@BLERepo.className(), device.name)
                            // The Device starts in ConnectState.INIT and keeps the raw BleDevice,
                            // which the read, write and notify methods below take as their device
                            // argument.
                            onNext.accept(
                                Device(
                                    device.rssi,
                                    device.name,
                                    device.mac,
                                    deviceTypeInfo,
                                    ConnectState.INIT,
                                    device
                                )
                            )
                            break
                        }
                    }
                }
            }

            override fun onScanFinished(scanResultList: List<BleDevice>) {
                // Always passes 0; the library's scanResultList is ignored, so callers only know
                // the scan ended.
                onComplete.accept(0)
            }
        })
    }

    /**
     * The characteristic UUID comes before the service UUID here, the reverse of writeDataSuspend.
     * On failure the exception is only logged and fail receives an empty string.
     */
    fun readCharacterData(
        characterUUId: String,
        serviceUUID: String,
        device: BleDevice,
        dataCallback: Consumer<ByteArray>,
        fail: Consumer<String>? = null
    ) {
        (BleManager.getInstance()).read(
            device,
            serviceUUID,
            characterUUId,
            object : BleReadCallback() {
                override fun onReadSuccess(data: ByteArray) {
                    data.let {
                        LogHelper.logd(
                            this@BLERepo.className(),
                            "<---readCharacterData $characterUUId data： ${ByteUtil.byteArrayToHexString(
                                data
                            )}"
                        )
                        dataCallback.accept(data)
                    }
                }

                override fun onReadFailure(exception: BleException) {
                    LogHelper.logd(this@BLERepo.className(), "<---readCharacterData $characterUUId fail")
                    fail?.accept("")
                }
            }
        )
    }

    /**
     * Returns the callback it registers so the caller can later remove exactly this listener
     * through unregisterNotify or clearNotify.
     */
    fun registerNotify(
        characterUUId: String,
        serviceUUID: String,
        device: BleDevice,
        dataCallback: Consumer<ByteArray>? = null,
        notifySuccess: Consumer<String>? = null,
        notifyFail: Consumer<String>? = null,
        forceEnable: Boolean = false
    ): BleNotifyCallback {

        val callback = object : BleNotifyCallback() {
            override fun onNotifyFailure(exception: BleException) {
                LogHelper.logd(
                    this@BLERepo.className(),
                    "onNotifyFailure, $characterUUId, ${exception.description}, just disconnect device directly"
                )
                // A failed subscription tears down the whole connection first; notifyFail runs
                // afterwards with the exception text.
                disconnectDevice(device)
                notifyFail?.accept(exception.toString())
            }

            override fun onCharacteristicChanged(data: ByteArray) {
                dataCallback?.accept(data)
            }

            override fun onNotifySuccess() {
                LogHelper.logd(this@BLERepo.className(), "onNotifySuccess, $characterUUId")
                notifySuccess?.accept("")
            }
        }

        (BleManager.getInstance()).notify(
            device,
            serviceUUID,
            characterUUId,
            forceEnable,
            callback
        )

        return callback
    }

    /**
     * Unlike registerNotify, a failure here does not disconnect the device and the callback is not
     * returned. The exception may be null, in which case fail receives the string "null".
     */
    fun registerIndicate(
        characterUUId: String,
        serviceUUID: String,
        device: BleDevice,
        dataCallback: Consumer<ByteArray>,
        fail: Consumer<String>? = null,
        forceEnable: Boolean = false
    ) {
        (BleManager.getInstance()).indicate(
            device,
            serviceUUID,
            characterUUId,
            forceEnable,
            object : BleIndicateCallback() {
                override fun onIndicateSuccess() {
                    LogHelper.logd(this@BLERepo.className(), "onIndicateSuccess, $characterUUId")
                }

                override fun onIndicateFailure(exception: BleException?) {
                    LogHelper.logd(
                        this@BLERepo.className(),
                        "onIndicateFailure, $characterUUId, ${exception?.description}"
                    )
                    fail?.accept(exception.toString())
                }

                override fun onCharacteristicChanged(data: ByteArray) {
                    dataCallback.accept(data)
                }
            }
        )
    }

    /**
     * Stops notification for the characteristic as a whole, whereas the next two methods only
     * detach one callback.
     */
    fun unRegisterNotify(characterUUId: String, serviceUUID: String, device: BleDevice) {
        (BleManager.getInstance()).stopNotify(device, serviceUUID, characterUUId)
    }

    /**
     * clearNotify below does the same removal with the same arguments.
     */
    fun unregisterNotify(characterUUId: String, device: BleDevice, bleNotifyCallback: BleNotifyCallback) {
        (BleManager.getInstance()).removeNotifyCallback(device, characterUUId, bleNotifyCallback)
    }

    fun clearNotify(characterUUId: String, device: BleDevice, bleNotifyCallback: BleNotifyCallback) {
        (BleManager.getInstance()).removeNotifyCallback(device, characterUUId, bleNotifyCallback)
    }

    /**
     * Logs the payload as hex before sending; success receives an empty string and fail receives
     * the original data array, not an error message.
     */
    fun writeCharacterData(
        characterUUId: String,
        serviceUUID: String,
        device: BleDevice,
        data: ByteArray,
        success: Consumer<String>? = null,
        fail: Consumer<ByteArray>? = null,
        forceEnable: Boolean = false
    ) {
        LogHelper.logd(
            className(),
            "--->writeCharacterData length = ${data.size} send： ${ByteUtil.byteArrayToHexString(
                data
            )}"
        )
        (BleManager.getInstance()).write(
            device,
            serviceUUID,
            characterUUId,
            data,
            forceEnable,
            object : BleWriteCallback() {
                // current and total are ignored; each call of this callback simply triggers
                // success.
                override fun onWriteSuccess(
                    current: Int,
                    total: Int,
                    justWrite: ByteArray
                ) {
                    LogHelper.logd(this@BLERepo.className(), "--->writeCharacterData success")
                    success?.accept("")
                }

                override fun onWriteFailure(exception: BleException) {
                    LogHelper.logd(this@BLERepo.className(), "--->writeCharacterData fail, ${exception.description}")
                    fail?.accept(data)
                }
            }
        )
    }

    fun requestConnectionPriority(bleDevice: BleDevice, priority: Int) {
        (BleManager.getInstance()).requestConnectionPriority(
            bleDevice,
            priority
        )
    }

    /**
     * Also called from onNotifyFailure and from the MTU failure path in connectDevice.
     */
    fun disconnectDevice(device: BleDevice) {
        LogHelper.logd(className(), "disconnectDevice, device = ${device.name}, mac = ${device.mac}")
        (BleManager.getInstance()).disconnect(device)
    }

    /**
     * Reports through success only after both connection and MTU negotiation succeed; fail covers
     * a failed connect and a failed MTU request, and disconnect is forwarded for every later
     * disconnection.
     */
    fun connectDevice(
        device: Device,
        success: (device: BleDevice, gatt: BluetoothGatt) -> Unit,
        fail: (device: BleDevice) -> Unit,
        disconnect: (bleDevice: BleDevice, gatt: BluetoothGatt, isActiveDisconnect: Boolean) -> Unit
    ) {
        LogHelper.logd(className(), "connect device, address = ${device.deviceAddress}")
        // Millisecond timestamp that ties the START, SUCCESS or FAILED events of this one attempt
        // together.
        val batchId = System.currentTimeMillis().toString()
        trackConnectEvent(batchId, device, ConnectEvent.START_CONNECT)
        // The check uses the address, but the disconnect uses the stored BleDevice, so
        // device.device must belong to the same address.
        if ((BleManager.getInstance())
                .isConnected(device.deviceAddress)
        ) {
            LogHelper.loge(className(), "this device has been connected: ${device.deviceName}, just disconnect directly")
            (BleManager.getInstance())
                .disconnect(device.device)
        }

        (BleManager.getInstance()).connect(
            device.deviceAddress,
            object : com.clj.fastble.callback.BleGattCallback() {
                // The exception is dropped; only the CONNECT_FAILED event and the BleDevice reach
                // the caller.
                override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                    trackConnectEvent(batchId, device, ConnectEvent.CONNECT_FAILED)
                    fail(bleDevice)
                }

                // Success is not tracked yet; the fixed characteristic is read first so its value
                // can go along with the CONNECT_SUCCESS event.
                override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                    LogHelper.logd(this@BLERepo.className(), "${bleDevice.name} connect success $status")
                    (BleManager.getInstance()).read(bleDevice,
                            "0000180A-0000-1000-8000-00805F9B34FB",
                            "00002a25-0000-1000-8000-00805f9b34fb",
                            object : BleReadCallback() {
                                override fun onReadSuccess(data: ByteArray?) {
                                    // Bytes are decoded with Kotlin's default UTF-8 charset; null
                                    // data gives a null param.
                                    val param = data?.let {
                                        String(it)
                                    }
                                    trackConnectEvent(batchId, device, ConnectEvent.CONNECT_SUCCESS, param)
                                    setMtu(bleDevice, gatt)
                                }

                                // A failed read still counts as a successful connection, just
                                // without param, so MTU setup continues either way.
                                override fun onReadFailure(exception: BleException?) {
                                    trackConnectEvent(batchId, device, ConnectEvent.CONNECT_SUCCESS)
                                    setMtu(bleDevice, gatt)
                                }
                            }
                        )
                }

                override fun onStartConnect() {
                }

                // status is ignored; isActiveDisconnect tells the caller whether the library
                // reports the disconnect as requested by the app.
                override fun onDisConnected(
                    isActiveDisconnect: Boolean,
                    bleDevice: BleDevice,
                    gatt: BluetoothGatt,
                    status: Int
                ) {
                    disconnect(bleDevice, gatt, isActiveDisconnect)
                }

                // A member of the anonymous callback, so it can reach fail and success but is
                // callable only from within this connect flow.
                fun setMtu(bleDevice: BleDevice, gatt: BluetoothGatt) {
                    LogHelper.logd(this@BLERepo.className(), "${bleDevice.name} set mtu to 247")
                    (BleManager.getInstance()).setMtu(bleDevice, 247, object : BleMtuChangedCallback() {
                        override fun onSetMTUFailure(exception: BleException?) {
                            LogHelper.logd(this@BLERepo.className(), "set mtu fail, request mtu is 247")
                            // CONNECT_SUCCESS has already been tracked at this point, so a failed
                            // MTU request records no failure event even though the caller gets
                            // fail.
                            fail(bleDevice)
                            disconnectDevice(bleDevice)
                        }

                        override fun onMtuChanged(mtu: Int) {
                            LogHelper.logd(this@BLERepo.className(), "on mtu set success, mtu = $mtu")
                            // The negotiated mtu may differ from 247; it is only logged, and
                            // success fires regardless.
                            success(bleDevice, gatt)
                        }
                    })
                }
            }
        )
    }

    fun stopSearch() {
        LogHelper.logd(className(), "stop search device")
        (BleManager.getInstance()).cancelScan()
    }

    /**
     * Takes the service UUID before the characteristic UUID, the reverse of writeCharacterData,
     * and swaps them back when calling it. No cancellation handler is registered, so cancelling
     * the coroutine leaves the write running.
     */
    suspend fun writeDataSuspend(
        serviceUUID: String,
        characterUUId: String,
        device: BleDevice?,
        data: ByteArray
    ): Result<Unit> = suspendCancellableCoroutine { continuation ->
        if (device != null) {
            writeCharacterData(
                characterUUId,
                serviceUUID,
                device,
                data,
                Consumer<String> {
                    // The isActive checks make the first outcome resume the coroutine and drop any
                    // later callback or one arriving after cancellation.
                    if (continuation.isActive) {
                        continuation.resume(Result.success(Unit))
                    }
                },
                Consumer<ByteArray> {
                    if (continuation.isActive) {
                        // A write failure comes back as a Result holding a message-less
                        // RuntimeException, not as a thrown exception.
                        continuation.resume(Result.failure(RuntimeException()))
                    }
                }
            )
        } else {
            // A null device does not produce a failed Result; it is handed to
            // resumeWithExceptionWhenActive with a RuntimeException instead.
            continuation.resumeWithExceptionWhenActive(RuntimeException())
        }
    }
}
